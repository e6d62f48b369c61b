/*
 * Binds MainInfo.RecommendBean entries into rows of a RecyclerView list built on ProBaseAdapter.
 * onCreateView inflates iten_main_jing and wraps it in VH, which looks up the five child views
 * once. onBindViewHolder then reads the bean at the given position from the inherited list. It
 * writes the price, the carat, the color and clarity text, a type badge and a rounded icon into
 * those views.
 */
package com.valtavia.wxl.lejianapp.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.lejianapp.info.MainInfo
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

class MainJingAdapter : ProBaseAdapter<MainInfo.RecommendBean> {

    constructor(context: Context, list: ArrayList<MainInfo.RecommendBean>) : super(
        context,
        list
    )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateView returning a VH for this adapter.
        val vh = holder as VH
        val bean = list[position]
        vh.text_main_price.text = bean.on_line_price
        // Appends a Ct suffix, so a carat of 0.5 shows as 0.5Ct.
        vh.text_main_title.text = bean.carat + "Ct"
        vh.text_main_content.text = "颜色" + bean.color + "  净度" + bean.clarity
        // Both branches set a background, so a recycled badge never keeps the previous row's
        // background. Code 1 gets the blue drawable, and any other code gets the grey one.
        if (bean.type.code == 1) {
            vh.text_main_type.setBackgroundResource(R.drawable.btn_blue_circle)
        } else {
            vh.text_main_type.setBackgroundResource(R.drawable.btn_grey1)
        }
        vh.text_main_type.text = bean.type.explain
        // The image URL is Config.IP_IMG followed by the bean's relative icon path.
        ImageUtil.getInstance().loadRoundCircleImage(
            context,
            vh.image_main_icon,
            Config.IP_IMG + bean.icon,
            0,
            1
        )
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.iten_main_jing, parent, false)
        return VH(view)
    }

    /**
     * Each child view is found once when the row is inflated, so binding only assigns values.
     */
    inner class VH : RecyclerView.ViewHolder {
        val image_main_icon: ImageView
        val text_main_type: TextView
        val text_main_title: TextView
        val text_main_content: TextView
        val text_main_price: TextView

        constructor(view: View) : super(view) {
            image_main_icon = view.findViewById(R.id.image_main_icon)
            text_main_type = view.findViewById(R.id.text_main_type)
            text_main_title = view.findViewById(R.id.text_main_title)
            text_main_content = view.findViewById(R.id.text_main_content)
            text_main_price = view.findViewById(R.id.text_main_price)
        }
    }

}
