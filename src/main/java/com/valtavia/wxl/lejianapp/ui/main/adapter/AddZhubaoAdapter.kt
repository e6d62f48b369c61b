/*
 * Inflates item_zhubao_goods rows for a list of MessageInfo items. onBindViewHolder reads the item
 * but writes nothing to the row, and onUpdateHolder is empty, so every row shows the layout
 * exactly as inflated. VH keeps no view references.
 */
package com.valtavia.wxl.lejianapp.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.lejianapp.info.MessageInfo
import java.util.ArrayList

class AddZhubaoAdapter(context: Context, list: ArrayList<MessageInfo>) :
    ProBaseAdapter<MessageInfo>(context, list) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val t = list[position]

    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_zhubao_goods, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {


    }
}
