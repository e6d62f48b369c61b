/*
 * Shows each MessageInfo1 as an item_message row with its content, its creation time and a
 * seen-state icon. onCreateView inflates the row into VH, which resolves its three views once, and
 * onBindViewHolder fills those views from list[position].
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
import com.valtavia.wxl.lejianapp.info.MessageInfo1

import java.util.ArrayList

class MessageAdapter(context: Context, list: ArrayList<MessageInfo1>) : ProBaseAdapter<MessageInfo1>(context, list) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view = inflater.inflate(R.layout.item_message,parent,false)
        return VH(view)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
     var vh = holder as VH
      var info = list[position]
        vh.text_message_content.text = info.content
        vh.text_message_time.text = info.create_time
        // Only a code of 0 selects msg_red, and any other code selects msg_grey. Both branches set
        // an image, so a recycled row never keeps the icon from its previous item.
        if (info.is_see.code == 0){
            vh.image_message_icon.setImageResource(R.drawable.msg_red)
        }else{
            vh.image_message_icon.setImageResource(R.drawable.msg_grey)
        }
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view){
        val text_message_time = view.findViewById(R.id.text_message_time) as TextView
        /**
         * This field is bound to the layout's text_message_title view, and onBindViewHolder writes
         * info.content into it.
         */
        val text_message_content = view.findViewById(R.id.text_message_title) as TextView
        val image_message_icon = view.findViewById(R.id.image_message_icon) as ImageView
    }
}
