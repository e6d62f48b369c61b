/*
 * Binds each sale order into an order card: the header shows the deposit amount, the order status
 * code decides which of seven action labels are visible, and a FlexboxLayout is refilled with one
 * goods row describing the order's diamond. Every action label shares the one click listener
 * passed to the constructor and carries its adapter position as its view tag, so the listener
 * reads the tag to find the order in the list. Views are looked up once in VH and reused across
 * binds, so each bind resets text, visibility and the goods container.
 */
package com.valtavia.wxl.lejianapp.ui.user.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.BaseAdapter
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.info.SaleOrderInfo
import com.wt.weiutils.utils.ImageUtil

/**
 * Row data and the shared click listener are handed to BaseAdapter, and this class reads them back
 * as list, click, context and inflater.
 */
class SaleOrderAdapter(context: Context, list: ArrayList<SaleOrderInfo.ListBean>, click: View.OnClickListener) : BaseAdapter<SaleOrderInfo.ListBean>(context, list, click) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflater.inflate(R.layout.item_order_sale, parent, false)
        return VH(itemView)
    }

    /**
     * A recycled holder still shows the order it was last bound to, so each bind rewrites every
     * piece of state that varies by order.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val info = list[position]
        holder.text_order_number.text = "保证金：RMB ${info.cash_deposit.cash_deposit}"

        // The tag is set again on each bind because a recycled holder still holds the previous
        // row's position; a listener reading the tag gets an Int index into list.
        holder.text_order_again.tag = position
        holder.text_order_again.setOnClickListener(click)
        holder.text_order_delete.tag = position
        holder.text_order_delete.setOnClickListener(click)
        holder.text_order_detail.tag = position
        holder.text_order_detail.setOnClickListener(click)
        holder.text_order_sure.tag = position
        holder.text_order_sure.setOnClickListener(click)
        holder.text_order_sale.tag = position
        holder.text_order_sale.setOnClickListener(click)
        holder.text_order_pay.tag = position
        holder.text_order_pay.setOnClickListener(click)
        holder.text_order_image.tag = position
        holder.text_order_image.setOnClickListener(click)

        //订单状态
        when(info.order_info.order_status.code) {
                //待发货
                2,4 -> {
                    // Codes 2 and 4 share one layout. The pay label is relabelled as the ship
                    // action and is the only visible button; for example, status 4 gets the "待发货"
                    // header and one button.
                    holder.text_order_type.text = "待发货"
                    holder.text_order_pay.text = "发货"

                    // Every branch sets the visibility of all seven labels, so no label keeps the
                    // visibility left by a previously bound order.
                    holder.text_order_again.visibility = View.GONE
                    holder.text_order_delete.visibility = View.GONE
                    holder.text_order_detail.visibility = View.GONE
                    holder.text_order_sure.visibility = View.GONE
                    holder.text_order_sale.visibility = View.GONE
                    holder.text_order_pay.visibility = View.VISIBLE
                    holder.text_order_image.visibility = View.GONE
                }
                9 -> {
                    // Code 9 and any other code both show the explain text from the server as the
                    // header, and only the detail label stays visible.
                    holder.text_order_type.text = info.order_info.order_status.explain

                    holder.text_order_again.visibility = View.GONE
                    holder.text_order_delete.visibility = View.GONE
                    holder.text_order_detail.visibility = View.VISIBLE
                    holder.text_order_sure.visibility = View.GONE
                    holder.text_order_sale.visibility = View.GONE
                    holder.text_order_pay.visibility = View.GONE
                    holder.text_order_image.visibility = View.GONE
                }
                //其他
                else -> {
                    holder.text_order_type.text = info.order_info.order_status.explain

                    holder.text_order_again.visibility = View.GONE
                    holder.text_order_delete.visibility = View.GONE
                    holder.text_order_detail.visibility = View.VISIBLE
                    holder.text_order_sure.visibility = View.GONE
                    holder.text_order_sale.visibility = View.GONE
                    holder.text_order_pay.visibility = View.GONE
                    holder.text_order_image.visibility = View.GONE
                }
        }

        //添加商品
        holder.type_flex_box.removeAllViews()
        // A new goods row is inflated on each bind. The removeAllViews call just before this keeps
        // the container at exactly one row when holders are reused.
        val vg = LayoutInflater.from(context).inflate(R.layout.item_order_goods, null)
        vg.apply {
            val image_goods_icon = findViewById<ImageView>(R.id.image_goods_icon)
            val text_goods_type = findViewById<TextView>(R.id.text_goods_type)
            val text_goods_name = findViewById<TextView>(R.id.text_goods_name)
            val text_goods_content = findViewById<TextView>(R.id.text_goods_content)
            val text_goods_price = findViewById<TextView>(R.id.text_goods_price)

            // The icon URL is Config.IP_IMG with the diamond's icon path appended.
            ImageUtil.getInstance().loadRoundCircleImage(this@SaleOrderAdapter.context, image_goods_icon, Config.IP_IMG + info.diamond.icon, 0, 1)

            text_goods_type.visibility = View.GONE

            // Cut is left out of the description when it is null or one of the two placeholder
            // values, so such a diamond shows only symmetry, polish and fluorescence; otherwise
            // cut comes first. Fields are separated by two spaces.
            if (info.diamond.cut == null || info.diamond.cut == "无" || info.diamond.cut == "None") {
                text_goods_content.text = "对称${info.diamond.symmetry}  抛光${info.diamond.polish}  荧光${info.diamond.fluo}"
            } else {
                text_goods_content.text = "切工${info.diamond.cut}  对称${info.diamond.symmetry}  抛光${info.diamond.polish}  荧光${info.diamond.fluo}"

            }
            // The price string is shown as received, with no formatting.
            text_goods_price.text = info.diamond.on_line_price

            // The name line joins carat weight (with a ct suffix), colour and clarity.
            text_goods_name.text = "重量${info.diamond.carat}ct  颜色${info.diamond.color}  净度${info.diamond.clarity}"
        }
        holder.type_flex_box.addView(vg)
    }

    /**
     * Partial payload updates are ignored; nothing is rebound here.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    /**
     * Looks up the card's views once per holder, so binds reuse these references instead of
     * calling findViewById each time.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val type_flex_box: FlexboxLayout = view.findViewById(R.id.type_flex_box)
        val text_order_detail: TextView = view.findViewById(R.id.text_order_detail)
        val text_order_delete: TextView = view.findViewById(R.id.text_order_delete)
        val text_order_pay: TextView = view.findViewById(R.id.text_order_pay)
        val text_order_sure: TextView = view.findViewById(R.id.text_order_sure)
        val text_order_again: TextView = view.findViewById(R.id.text_order_again)
        val text_order_image: TextView = view.findViewById(R.id.text_order_image)
        val text_order_sale: TextView = view.findViewById(R.id.text_order_sale)
        val text_order_type: TextView = view.findViewById(R.id.text_order_type)
        val text_order_reason: TextView = view.findViewById(R.id.text_order_reason)
        val text_order_number: TextView = view.findViewById(R.id.text_order_number)

    }


}
