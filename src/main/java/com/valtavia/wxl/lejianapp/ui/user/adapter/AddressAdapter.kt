/*
 * Shows saved delivery addresses in a RecyclerView, one item_address row for each AddressInfo,
 * with edit and delete buttons on every row. onCreateView inflates the row and wraps it in VH,
 * which looks up its six views once. onBindViewHolder then fills those views from the AddressInfo
 * at that position. Both buttons share the one click listener passed to the constructor, and each
 * button's tag holds the row position.
 */
package com.valtavia.wxl.lejianapp.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.BaseAdapter
import com.valtavia.wxl.lejianapp.info.AddressInfo

class AddressAdapter(
    context: Context,
    list: ArrayList<AddressInfo>,
    click: View.OnClickListener
) : BaseAdapter<AddressInfo>(context,list,click) {
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_address_mo = view.findViewById<TextView>(R.id.image_address_mo)
        val text_address_name = view.findViewById<TextView>(R.id.text_address_name)
        val text_address_phone = view.findViewById<TextView>(R.id.text_address_phone)
        val text_address_address = view.findViewById<TextView>(R.id.text_address_address)
        val text_address_edit = view.findViewById<TextView>(R.id.text_address_edit)
        val text_address_delete = view.findViewById<TextView>(R.id.text_address_delete)
    }
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_address,parent,false)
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
        val info = list[position]
        holder.text_address_address.text = info.full_address
        holder.text_address_name.text = info.username
        holder.text_address_phone.text = info.mobile
        // Only an is_default of 1 shows the marker. Both branches set visibility because a
        // recycled row may still carry the previous address's state.
        if(info.is_default == 1){
            holder.image_address_mo.visibility = View.VISIBLE
        }else{
            holder.image_address_mo.visibility = View.GONE
        }
        // The tag holds the position as of this bind, so it matches the list index only if rows
        // are rebound after items move or are removed.
        holder.text_address_edit.tag = position
        holder.text_address_edit.setOnClickListener(click)
        holder.text_address_delete.tag = position
        holder.text_address_delete.setOnClickListener(click)
    }
}
