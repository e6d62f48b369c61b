/*
 * Lists color options as plain text rows and marks each by its sort value: grey when sort is 0,
 * red for any other value. onCreateView inflates item_text into a VH that holds the title view.
 * onBindViewHolder fills the text and color for each position, and onUpdateHolder does nothing.
 */
package com.valtavia.wxl.lejianapp.ui.buy.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.lejianapp.info.XuanCanInfo

class ColorAdapter(context: Context, list: ArrayList<XuanCanInfo.ColorBean>) : ProBaseAdapter<XuanCanInfo.ColorBean>(context, list) {

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val bean = list[position]

        holder.text_title.text = bean.title

        // Both branches set a color because a recycled holder keeps the color from the row it
        // showed before; with sort 0 a reused red title turns back to grey.
        if (bean.sort == 0) {

            holder.text_title.setTextColor(context.resources.getColor(R.color.grey9))
        }else{
            holder.text_title.setTextColor(context.resources.getColor(R.color.red))

        }

    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = inflater.inflate(R.layout.item_text, parent, false)
        return VH(view)
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_title = view.findViewById<TextView>(R.id.text_title)
    }


}
