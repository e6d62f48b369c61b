/*
 * Lists browsed diamond goods, one item_footprint row for each XuanListInfo.ListBean, with
 * text_foot_delete and text_foot_car acting as buttons. onCreateView inflates the row into VH.
 * onBindViewHolder writes the type, the price and two spec lines, loads the image, and attaches
 * the constructor's click listener to both buttons with the row position as the tag. One listener
 * serves both buttons and receives the tapped view, so it can tell them apart by view id.
 */
package com.valtavia.wxl.lejianapp.ui.user.adapter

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

class FootprintAdapter(
    context: Context,
    list: ArrayList<XuanListInfo.ListBean>,
    click: View.OnClickListener
) : BaseAdapter<XuanListInfo.ListBean>(context,list,click) {
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_foot_icon = view.findViewById<ImageView>(R.id.image_foot_icon)
        val text_goods_type= view.findViewById<TextView>(R.id.text_goods_type)
        val text_foot_title= view.findViewById<TextView>(R.id.text_foot_title)
        val text_foot_content = view.findViewById<TextView>(R.id.text_foot_content)
        val text_foot_price = view.findViewById<TextView>(R.id.text_foot_price)
        val text_foot_delete = view.findViewById<TextView>(R.id.text_foot_delete)
        val text_foot_car = view.findViewById<TextView>(R.id.text_foot_car)
    }
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_footprint,parent,false)
        return VH(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val bean = list[position]
        holder.text_goods_type.text = bean.type.explain
        holder.text_foot_price.text = bean.on_line_price
        // The values are joined with two-space gaps, so a carat of "0.5", a color of "D" and a
        // clarity of "VS1" give "重量0.5ct  颜色D  净度VS1".
        holder.text_foot_title.text = "重量"+bean.carat+"ct"+"  颜色"+bean.color+"  净度"+bean.clarity
        // The second line follows the same pattern for cut, symmetry, polish and fluo, each after
        // its own label.
        holder.text_foot_content.text = "切工"+bean.cut+"  对称"+bean.symmetry+"  抛光"+bean.polish+"  荧光"+bean.fluo
        ImageUtil.getInstance().loadRoundCircleImage(context ,holder.image_foot_icon,Config.IP_IMG+bean.icon,0,1)
        // Both tags hold the position as of this bind, so they match the list index only if rows
        // are rebound after an item is removed.
        holder.text_foot_delete.tag= position
        holder.text_foot_delete.setOnClickListener(click)
        holder.text_foot_car.tag= position
        holder.text_foot_car.setOnClickListener(click)
    }

}
