/*
 * Shows wallet cards. On each bind, a card's FlexboxLayout is refilled with four amount rows
 * inflated from item_wallet. The first row uses the black3 colour with a negative amount, and the
 * other three use red with a positive amount; the text and colour are set inside the bind loop.
 */
package com.valtavia.wxl.lejianapp.ui.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.lejianapp.info.MessageInfo

class WalletAdapter(context: Context, list: ArrayList<MessageInfo>) : ProBaseAdapter<MessageInfo>(context, list) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.item_wallent, parent, false)
        return VH(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val info = list[position]
        // Clearing first keeps each card at four rows when a holder is recycled, instead of adding
        // four more on every bind.
        holder.type_flex_box.removeAllViews()
        // The range 0..3 is inclusive, so i takes 0, 1, 2 and 3: index 0 gets the minus style and
        // indexes 1 to 3 the plus style.
        for (i in 0..3) {
            val vg = LayoutInflater.from(context).inflate(R.layout.item_wallet, null)
            vg.apply {
                val text_wallet_price = findViewById<TextView>(R.id.text_wallet_price)
                if (i == 0) {
                    text_wallet_price.setTextColor(this@WalletAdapter.context.resources.getColor(R.color.black3))
                    text_wallet_price.text = "-100"
                } else {
                    text_wallet_price.setTextColor(this@WalletAdapter.context.resources.getColor(R.color.red))
                    text_wallet_price.text = "+100"
                }
            }
            holder.type_flex_box.addView(vg)
        }
    }

    /**
     * Payload-based partial updates do nothing here.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val type_flex_box: FlexboxLayout = view.findViewById(R.id.type_flex_box)

    }


}
