/*
 * Shows selectable XuanListInfo entries in a RecyclerView, built on BaseAdapter's list, inflater,
 * context and click listener. onCreateView wraps item_xuan_list in VH. onBindViewHolder styles a
 * type badge from type.code, formats the price to two decimals and writes the carat/color/clarity
 * and grading lines. It also loads the image and tags the two action views with the row index for
 * the shared listener. Unlike in DetailTuiAdapter, the type badge stays visible here.
 */
package com.valtavia.wxl.lejianapp.ui.buy.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.BaseAdapter
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.info.XuanListInfo
import com.wt.weiutils.utils.ImageUtil

import java.text.DecimalFormat

/**
 * 选货列表
 */
class XuanListAdapter(context: Context, list: ArrayList<XuanListInfo.ListBean>, click : View.OnClickListener) : BaseAdapter<XuanListInfo.ListBean>(context, list, click) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_xuan_list, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val bean = list[position]

        // Code 1 gets the blue rounded background and any other code the grey one. Both branches
        // set a background, so a recycled row never keeps an earlier color.
        if(bean.type.code == 1){
            holder.text_xuan_type.setBackgroundResource(R.drawable.btn_blue_circle)
        }else{
            holder.text_xuan_type.setBackgroundResource(R.drawable.btn_grey1)
        }
        // explain supplies the badge label text.
        holder.text_xuan_type.text = bean.type.explain
        // A new formatter is created on each bind. The pattern keeps exactly two decimals and adds
        // no digit grouping.
        val df = DecimalFormat("0.00")    //格式化小数
        // on_line_price arrives as a string and must parse as a number. For example, "1234.5"
        // becomes 1234.5 and is shown as "1234.50".
        val on_line_price = bean.on_line_price.toDouble()
        holder.text_xuan_price.text = df.format(on_line_price)
        holder.text_xuan_title.text = "重量" + bean.carat + "ct  颜色" + bean.color + "  净度" + bean.clarity
        // The same cut rule applies: null, "无" or "None" leaves the cut segment out, and the line
        // starts at symmetry.
        if(bean.cut != null && (bean.cut != "无") && (bean.cut != "None")){
            holder.text_xuan_content.text = "切工" + bean.cut + "  对称" + bean.symmetry + "  抛光" + bean.polish + "  荧光" + bean.fluo
        }else{
            holder.text_xuan_content.text = "对称" + bean.symmetry + "  抛光" + bean.polish + "  荧光" + bean.fluo
        }
        ImageUtil.getInstance().loadRoundCircleImage(context, holder.image_xuan_icon, Config.IP_IMG + bean.icon, 0, 1)
        // Position tags let the one click listener map a tap on either action view back to
        // list[position].
        holder.text_xuan_dui.tag = position
        holder.text_xuan_dui.setOnClickListener(click)
        holder.text_xuan_car.tag = position
        holder.text_xuan_car.setOnClickListener(click)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    /**
     * Holds the row's child views so that binding skips repeated findViewById lookups.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_xuan_icon = view.findViewById<ImageView>(R.id.image_xuan_icon)
        val text_xuan_type = view.findViewById<TextView>(R.id.text_xuan_type)
        val text_xuan_title = view.findViewById<TextView>(R.id.text_xuan_title)
        val text_xuan_content = view.findViewById<TextView>(R.id.text_xuan_content)
        val text_xuan_price = view.findViewById<TextView>(R.id.text_xuan_price)
        val text_xuan_dui = view.findViewById<TextView>(R.id.text_xuan_dui)
        val text_xuan_car = view.findViewById<TextView>(R.id.text_xuan_car)
    }
}
