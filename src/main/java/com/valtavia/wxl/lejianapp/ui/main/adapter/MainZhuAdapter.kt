/*
 * Lays out MainInfo.ShowBean entries as cards in a RecyclerView through ProBaseAdapter.
 * onCreateView inflates item_main_zhu into a VH. onBindViewHolder fills the nickname, title and
 * like count, sizes the cover image from the screen width and the cover's stored dimensions, then
 * loads the cover and a circular avatar. Like counts of 10000 or more go through formatNum, which
 * shortens them with 万 or 亿 units.
 */
package com.valtavia.wxl.lejianapp.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.Apps
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.lejianapp.info.MainInfo
import com.wt.weiutils.utils.ImageUtil

import java.math.BigDecimal
import java.util.ArrayList

class MainZhuAdapter : ProBaseAdapter<MainInfo.ShowBean> {
    constructor(context: Context, list: ArrayList<MainInfo.ShowBean>) : super(context, list)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val bean = list[position]
        vh.text_zhu_name.text = bean.nickname
        vh.text_zhu_title.text = bean.title
        // Counts below 10000 show all their digits, while 12345 passes through formatNum and shows
        // as 1.2万.
        if (bean.like_num>=10000){
            vh.text_zhu_number.text = formatNum(bean.like_num,true).toString()
        }else{
            vh.text_zhu_number.text = bean.like_num.toString()
        }
        var image_main_icon = vh.image_main_icon
        var layoutParams = image_main_icon.layoutParams
        // Card width is half of Apps.getPhoneWidth() minus the qb_px_35 dimension. It is a float
        // and is truncated when stored in the layout params.
        var wi = Apps.getPhoneWidth()/2 - context.resources.getDimension(R.dimen.qb_px_35)
        layoutParams.width = wi.toInt()
        // Height keeps the cover's aspect ratio. A 600×800 cover at width 500 gets height 666. A
        // cover without a width has no ratio, so its card is square.
        layoutParams.height = if (bean.cover_icon_width.toDouble() > 0) (wi * (bean.cover_icon_height.toDouble()/bean.cover_icon_width.toDouble())).toInt() else wi.toInt()
        // Assigning the params back makes the view request a new layout with the new size, which
        // editing the object alone does not do.
        image_main_icon.layoutParams = layoutParams

        ImageUtil.getInstance().loadCustRoundCircleImage(
            context,
            vh.image_main_icon,
            Config.IP_IMG + bean.cover_icon,
            0
        )

        ImageUtil.getInstance().loadCircleImage(
            context,
            vh.image_zhu_head,
            Config.IP_IMG + bean.head_icon,
            0
        )
    }

    /**
     * Scales the number by 10000 or 100000000 with exact BigDecimal division, keeps at most one
     * decimal digit by cutting the text rather than rounding, and appends the matching unit. For
     * example, 15000 gives 1.5 and then 1.5万. 10500 gives 1.05, and the zero digit is dropped,
     * leaving 1万. 123456789 gives 1.23456789 and then 1.2亿.
     */
    fun formatNum(number: Int, decimalPoint: Boolean): StringBuffer? {
        var floatString = ""
        var unit = ""
        var stringBuffer = java.lang.StringBuffer()
        val oneTenThousand = BigDecimal("10000")
        val unitTenThousand = "万"
        val oneHundredMillion = BigDecimal("100000000")
        val unitHundredMillion = "亿"
        var n = BigDecimal(number)
        // Values below 10000, negatives included, come back as plain digits without a unit.
        if (n.compareTo(oneTenThousand) == -1) { //<万
            floatString = n.toString()
        } else if (n.compareTo(oneHundredMillion) == -1) { //<亿
            floatString = n.divide(oneTenThousand).toString()
            unit = unitTenThousand
        } else if (n.compareTo(oneHundredMillion) == 0
            || n.compareTo(oneHundredMillion) == 1
        ) { //>=亿
            floatString = n.divide(oneHundredMillion).toString()
            unit = unitHundredMillion
        }
        if ("" != floatString) {
            // Division by a power of ten always terminates, so divide does not throw here, and any
            // dot is followed by at least one digit.
            val indexDecimal = floatString.indexOf(".")
            // keep at most one decimal digit, dropping it when it is zero
            if (indexDecimal == -1) stringBuffer.append(floatString) else if (floatString.substring(indexDecimal + 1, indexDecimal + 2) != "0") stringBuffer.append(
                floatString.substring(
                    0,
                    indexDecimal + 2
                )
            ) else stringBuffer.append(floatString.substring(0, indexDecimal))
            stringBuffer.append(unit)
        }
        if (stringBuffer.isEmpty()) stringBuffer.append("0")
        return stringBuffer
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_main_zhu, parent, false)
        return VH(view)
    }

    inner class VH : RecyclerView.ViewHolder {
        val image_main_icon: ImageView
        val text_zhu_title: TextView
        val image_zhu_head: ImageView
        val text_zhu_name: TextView
        val text_zhu_number: TextView

        constructor(view: View) : super(view) {
            image_main_icon = view.findViewById(R.id.image_main_icon)
            text_zhu_title = view.findViewById(R.id.text_zhu_title)
            image_zhu_head = view.findViewById(R.id.image_zhu_head)
            text_zhu_name = view.findViewById(R.id.text_zhu_name)
            text_zhu_number = view.findViewById(R.id.text_zhu_number)
        }
    }
}
