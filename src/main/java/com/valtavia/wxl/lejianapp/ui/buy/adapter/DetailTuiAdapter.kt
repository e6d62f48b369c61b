/*
 * Fills a RecyclerView with recommended ZuanDetailInfo entries, using the list, inflater, context
 * and click listener held by BaseAdapter. onCreateView builds a VH around item_detail_tui.
 * onBindViewHolder copies into it the price, a carat/color/clarity line, a grading line and an
 * image. It then tags the two action views with the row index before attaching the shared listener
 * to them.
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
import com.valtavia.wxl.lejianapp.info.ZuanDetailInfo
import com.wt.weiutils.utils.ImageUtil

/**
 * 详情推荐
 */
class DetailTuiAdapter(context: Context, list: ArrayList<ZuanDetailInfo.RecommendBean.ListBean>, click : View.OnClickListener) : BaseAdapter<ZuanDetailInfo.RecommendBean.ListBean>(context, list, click) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // With attachToRoot false, RecyclerView adds the row itself and the parent only supplies
        // layout params.
        val view = inflater.inflate(R.layout.item_detail_tui, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView only ever returns VH.
        holder as VH
        val bean = list[position]
        holder.text_xuan_price.text = bean.on_line_price
        holder.text_xuan_title.text = "重量" + bean.carat + "ct  颜色" + bean.color + "  净度" + bean.clarity
        // The cut segment is dropped when cut is null, "无" or "None". For example, cut "EX" gives
        // "切工EX  对称…", while "None" gives a line starting at "对称".
        if(bean.cut != null && (bean.cut != "无") && (bean.cut != "None")){
            holder.text_xuan_content.text = "切工" + bean.cut + "  对称" + bean.symmetry + "  抛光" + bean.polish + "  荧光" + bean.fluo
        }else{
            holder.text_xuan_content.text = "对称" + bean.symmetry + "  抛光" + bean.polish + "  荧光" + bean.fluo
        }
        ImageUtil.getInstance().loadRoundCircleImage(context, holder.image_xuan_icon, Config.IP_IMG + bean.icon, 0, 1)
        // The tag carries the adapter position, so the one listener shared by every row can tell
        // which item was tapped.
        holder.text_xuan_dui.tag = position
        holder.text_xuan_dui.setOnClickListener(click)
        holder.text_xuan_car.tag = position
        holder.text_xuan_car.setOnClickListener(click)
        // This is set on every bind, so recycled rows also keep the type label hidden.
        holder.text_goods_type.visibility = View.GONE
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    /**
     * Resolves the child views once per holder instead of on each bind.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_xuan_icon = view.findViewById<ImageView>(R.id.image_xuan_icon)
        val text_goods_type = view.findViewById<TextView>(R.id.text_xuan_type)
        val text_xuan_title = view.findViewById<TextView>(R.id.text_xuan_title)
        val text_xuan_content = view.findViewById<TextView>(R.id.text_xuan_content)
        val text_xuan_price = view.findViewById<TextView>(R.id.text_xuan_price)
        val text_xuan_dui = view.findViewById<TextView>(R.id.text_xuan_dui)
        val text_xuan_car = view.findViewById<TextView>(R.id.text_xuan_car)
    }
}
