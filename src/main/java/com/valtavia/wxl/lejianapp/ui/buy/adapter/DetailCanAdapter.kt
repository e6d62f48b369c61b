/*
 * Inflates item_detail_can rows and styles them by position only. Index 1 gets a red outline with
 * red title and body text, and every other row gets a white outline with grey51 text. No text from
 * the MessageInfo entries is set here.
 */
package com.valtavia.wxl.lejianapp.ui.buy.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.lejianapp.info.MessageInfo

class DetailCanAdapter(context: Context, list: ArrayList<MessageInfo>) : ProBaseAdapter<MessageInfo>(context, list) {
    /**
     * Empty, so payload updates change nothing in this adapter.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as VH
        val info = list[position]
        // Both branches set the background and both text colors, so a recycled holder never keeps
        // the red styling from index 1.
        if (position == 1) {
            h.linear_all.setBackgroundResource(R.drawable.btn_red_line)
            h.text_ying_title.setTextColor(context.getResources().getColor(R.color.red))
            h.text_ying_wen.setTextColor(context.getResources().getColor(R.color.red))
        } else {
            h.linear_all.setBackgroundResource(R.drawable.btn_white_line)
            h.text_ying_title.setTextColor(context.getResources().getColor(R.color.grey51))
            h.text_ying_wen.setTextColor(context.getResources().getColor(R.color.grey51))
        }
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_detail_can, parent, false))
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val linear_all = itemView.findViewById<LinearLayout>(R.id.linear_all)
        val text_ying_wen = itemView.findViewById<TextView>(R.id.text_ying_wen)
        val text_ying_title = itemView.findViewById<TextView>(R.id.text_ying_title)
    }
}
