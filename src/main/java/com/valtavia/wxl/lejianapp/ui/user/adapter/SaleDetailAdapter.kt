/*
 * Shows SaleDetailInfo.OrderProcessBean steps as a timeline of item_kuai rows through
 * ProBaseAdapter. onCreateView wraps each inflated row in VH, which caches six child views.
 * onBindViewHolder writes the step's description and create_time, then styles the row by position
 * using getItemViewTypes. Row 0 gets the red_yes dot, a red title and date tag, and a hidden top
 * line, so the timeline begins there. Every later row gets the red_close dot, grey title and tag,
 * and a visible top line.
 */
package com.valtavia.wxl.lejianapp.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.lejianapp.info.SaleDetailInfo

import java.util.ArrayList

class SaleDetailAdapter(context: Context, list: ArrayList<SaleDetailInfo.OrderProcessBean>) : ProBaseAdapter<SaleDetailInfo.OrderProcessBean>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = inflater.inflate(R.layout.item_kuai,parent,false)
        return VH(view)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var vh = holder as VH
        var info = list[position]
        vh.text_title.text = info.description
        // case_details shows the creation time here. date_tag only has its color changed, because
        // this adapter never sets its text.
        vh.case_details.text = info.create_time
        // Only type 0 is handled separately, and types 1 and 2 fall into else. Position 1 and
        // position 9 therefore look the same.
        when(getItemViewTypes(position)){
            0->{
                // Every property is reset in both branches because recycled holders keep their old
                // state. A view bound first at 0 and later at 4 must get its top line shown and
                // its red colors replaced.
                vh.top_line.visibility = View.INVISIBLE
                vh.time_dot.setImageResource(R.drawable.red_yes)
                vh.bottom_line.setBackgroundColor(context.resources.getColor(R.color.line))
                vh.date_tag.setTextColor(context.resources.getColor(R.color.red))
                vh.text_title.setTextColor(context.resources.getColor(R.color.red))
                vh.case_details.setTextColor(context.resources.getColor(R.color.black3))
            }
            else->{
                vh.bottom_line.setBackgroundColor(context.resources.getColor(R.color.line))
                vh.date_tag.setTextColor(context.resources.getColor(R.color.grey))
                vh.text_title.setTextColor(context.resources.getColor(R.color.grey))
                vh.case_details.setTextColor(context.resources.getColor(R.color.black3))
                vh.top_line.visibility = View.VISIBLE
                vh.time_dot.setImageResource(R.drawable.red_close)
            }
        }
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }
    /**
     * 用于在适配器中判断 当前的item类型
     *
     * @params: position 当前的index位置
     */
    fun getItemViewTypes(position: Int): Int {
        // Maps 0 to 0, 1 to 1 and any other index to 2, so position 4 gives 2. It is called only
        // from onBindViewHolder in this adapter.
        return when(position) {
            0 ->
                //当index == 0  时 类型为0
                0
            1 ->
                //当index == 1  时 类型为1
                1
            else -> 2
        }//说明默认类型为2
    }

    /**
     * Every id must exist in item_kuai with the cast widget type, or building the holder throws
     * when the row is created.
     */
    inner class VH(view: View): RecyclerView.ViewHolder(view){
        val text_title = view.findViewById(R.id.text_title) as TextView
        val case_details = view.findViewById(R.id.case_details) as TextView
        val date_tag: TextView = view.findViewById(R.id.date_tag) as TextView
        val top_line = view.findViewById(R.id.top_line) as TextView
        val time_dot = view.findViewById(R.id.time_dot) as ImageView
        val bottom_line = view.findViewById(R.id.bottom_line) as TextView
    }
}
