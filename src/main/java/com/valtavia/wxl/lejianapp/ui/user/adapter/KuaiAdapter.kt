/*
 * Shows a list of MessageInfo entries as a vertical timeline, with one item_wuliu row per entry,
 * using the ProBaseAdapter hooks. onCreateView inflates a row and wraps it in VH, which looks up
 * every child view once. onBindViewHolder then writes the entry's time, status and context into
 * the row and styles it by position through getItemViewTypes. The first row gets the wu_yes dot,
 * black3 text and a hidden top line, so the timeline starts at that dot; every later row gets the
 * wu_not dot, grey9 text and a visible top line.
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
import com.valtavia.wxl.lejianapp.info.MessageInfo

import java.util.ArrayList

class KuaiAdapter(context: Context, list: ArrayList<MessageInfo>) : ProBaseAdapter<MessageInfo>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the returned holder's view to parent
        // itself; parent is passed only for layout params.
        var view = inflater.inflate(R.layout.item_wuliu,parent,false)
        return VH(view)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var vh = holder as VH
        var info = list[position]
        vh.case_time.text = info.time
        vh.text_title.text = info.status
        vh.case_details.text = info.context
        // Only type 0 has its own branch, and types 1 and 2 share the else branch, so positions 1,
        // 2, 5 and so on all look alike.
        when(getItemViewTypes(position)){
            0->{
                // Both branches set the same properties because a recycled holder keeps what its
                // last binding left. For example, a view bound at position 0 and later rebound at
                // 3 must have its top line made visible again.
                vh.top_line.visibility = View.INVISIBLE
                vh.time_dot.setImageResource(R.drawable.wu_yes)
                vh.bottom_line.setBackgroundColor(context.resources.getColor(R.color.line))
                vh.text_title.setTextColor(context.resources.getColor(R.color.black3))
                vh.case_details.setTextColor(context.resources.getColor(R.color.black3))
            }
            else->{
                vh.bottom_line.setBackgroundColor(context.resources.getColor(R.color.line))
                vh.text_title.setTextColor(context.resources.getColor(R.color.grey9))
                vh.case_details.setTextColor(context.resources.getColor(R.color.grey9))
                vh.top_line.visibility = View.VISIBLE
                vh.time_dot.setImageResource(R.drawable.wu_not)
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
        // Maps 0 to 0, 1 to 1 and any other index to 2, so position 7 gives 2. In this adapter it
        // is called only from onBindViewHolder.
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
     * The casts run once for each inflated row. Each id must exist in item_wuliu with the matching
     * widget type, or building the holder throws.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_title = view.findViewById(R.id.text_title) as TextView
        val case_details = view.findViewById(R.id.case_details) as TextView
        val case_time = view.findViewById(R.id.case_time) as TextView
        val top_line = view.findViewById(R.id.top_line) as TextView
        val time_dot = view.findViewById(R.id.time_dot) as ImageView
        val bottom_line = view.findViewById(R.id.bottom_line) as TextView
    }


}
