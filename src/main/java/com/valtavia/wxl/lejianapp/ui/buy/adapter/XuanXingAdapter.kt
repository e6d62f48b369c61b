/*
 * Lists XuanCanInfo shape options in a RecyclerView via ProBaseAdapter, which supplies the list,
 * inflater and context but takes no click listener. Each row gets an outlined background chosen by
 * the bean's sort value. It also gets an image loaded from Config.IP_IMG joined with the bean's
 * icon.
 */
package com.valtavia.wxl.lejianapp.ui.buy.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.lejianapp.info.XuanCanInfo
import com.wt.weiutils.utils.ImageUtil

/**
 * 选货形状
 */
class XuanXingAdapter(context: Context, list: ArrayList<XuanCanInfo.ShapeBean>) : ProBaseAdapter<XuanCanInfo.ShapeBean>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_xuan_xing, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView only ever returns VH.
        holder as VH
        val bean = list[position]

        // sort == 1 gives the red outline and any other value the white one. Setting both cases
        // keeps recycled rows from showing a stale outline.
        if(bean.sort == 1){
            holder.relative_all.setBackgroundResource(R.drawable.btn_red_line)
        }else{
            holder.relative_all.setBackgroundResource(R.drawable.btn_white_line)
        }
        // The URL is plain string concatenation, so icon is appended directly after Config.IP_IMG.
        ImageUtil.getInstance().loadRoundCircleImage(context, holder.image_xuan_icon, Config.IP_IMG + bean.icon, 0, 1)

    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_xuan_icon = view.findViewById<ImageView>(R.id.image_xuan_icon)
        val relative_all = view.findViewById<RelativeLayout>(R.id.relative_all)
    }
}
