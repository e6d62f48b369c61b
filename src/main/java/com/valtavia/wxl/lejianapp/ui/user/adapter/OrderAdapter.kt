/*
 * Binds each order row in a list: the order number and paid price, a status label, action buttons
 * shown by payment status and status code, and a goods card each for a diamond and a ring set when
 * present. onCreateView inflates the row and wraps it in VH, which looks its views up once, and
 * onBindViewHolder then fills those views for one list entry. All buttons share the one click
 * listener passed in, and each button carries the row position as its tag, so the listener can
 * tell which entry was tapped. Because rows are recycled, every bind resets the texts, the
 * visibilities and the goods container.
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
import com.valtavia.wxl.lejianapp.info.OrderInfo
import com.wt.weiutils.utils.ImageUtil

class OrderAdapter(context: Context, list: ArrayList<OrderInfo.ListBean>, click: View.OnClickListener) : BaseAdapter<OrderInfo.ListBean>(context,list,click) {
    // 创建 ViewHolder 并且关联 Item layout 布局，并赋值给 VH 里的 View
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated against the parent but not attached (false), because the
        // RecyclerView adds the holder's view itself.
        val view = inflater.inflate(R.layout.item_order, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds only while every holder comes from onCreateView above, and any other
        // holder type would throw ClassCastException here.
        val vh = holder as VH
        // The position must be a valid index into list, or the read throws.
        val bean = list[position]
        vh.text_order_number.text = "订单编号：" + bean.order.order_number
        // The price string is shown as it arrives, with no label or formatting.
        vh.text_order_price.text = bean.order.pay_price

        // A recycled holder may have shown another row, so each button's tag is rewritten on every
        // bind, and a stale tag would send a click to the wrong order.
        vh.text_order_again.tag = position
        vh.text_order_again.setOnClickListener(click)
        vh.text_order_delete.tag = position
        vh.text_order_delete.setOnClickListener(click)
        vh.text_order_detail.tag = position
        vh.text_order_detail.setOnClickListener(click)
        vh.text_order_sure.tag = position
        vh.text_order_sure.setOnClickListener(click)
        vh.text_order_sale.tag = position
        vh.text_order_sale.setOnClickListener(click)
        vh.text_order_pay.tag = position
        vh.text_order_pay.setOnClickListener(click)
        vh.text_order_image.tag = position
        vh.text_order_image.setOnClickListener(click)



        //订单未支付
        if (bean.order.pay_status == 0) {
            // Unpaid orders (pay_status 0) split on code 14, and every branch below sets all seven
            // buttons and both texts, so nothing left from a recycled row stays visible. Code 14
            // shows sense as the title and explain as the reason, with the again and delete
            // buttons.
            if (bean.order.order_status.code == 14) {
                vh.text_order_type.text=bean.order.order_status.sense
                vh.text_order_reason.text=bean.order.order_status.explain
                vh.text_order_again.visibility=View.VISIBLE
                vh.text_order_delete.visibility=View.VISIBLE
                vh.text_order_detail.visibility=View.GONE
                vh.text_order_sure.visibility=View.GONE
                vh.text_order_sale.visibility=View.GONE
                vh.text_order_pay.visibility=View.GONE
                vh.text_order_image.visibility=View.GONE
            }else{
                // Any other unpaid code shows explain, clears the reason and offers delete and
                // pay.
                vh.text_order_type.text=bean.order.order_status.explain
                vh.text_order_reason.text=""
                vh.text_order_again.visibility=View.GONE
                vh.text_order_delete.visibility=View.VISIBLE
                vh.text_order_detail.visibility=View.GONE
                vh.text_order_sure.visibility=View.GONE
                vh.text_order_sale.visibility=View.GONE
                vh.text_order_pay.visibility=View.VISIBLE
                vh.text_order_image.visibility=View.GONE
            }

        } else {
            // Paid orders choose buttons by status code, and the first matching branch wins. Codes
            // 0 and 1 show the detail and pay buttons.
            if (bean.order.order_status.code == 0 || bean.order.order_status.code == 1) {
                vh.text_order_type.text=bean.order.order_status.explain
                vh.text_order_reason.text=""
                vh.text_order_again.visibility=View.GONE
                vh.text_order_delete.visibility=View.GONE
                vh.text_order_detail.visibility=View.VISIBLE
                vh.text_order_sure.visibility=View.GONE
                vh.text_order_sale.visibility=View.GONE
                vh.text_order_pay.visibility=View.VISIBLE
                vh.text_order_image.visibility=View.GONE
            }else if (bean.order.order_status.code == 3 || bean.order.order_status.code == 3) {
                // Code 3 leaves only the delete button.
                vh.text_order_type.text=bean.order.order_status.explain
                vh.text_order_reason.text=""
                vh.text_order_again.visibility=View.GONE
                vh.text_order_delete.visibility=View.VISIBLE
                vh.text_order_detail.visibility=View.GONE
                vh.text_order_sure.visibility=View.GONE
                vh.text_order_sale.visibility=View.GONE
                vh.text_order_pay.visibility=View.GONE
                vh.text_order_image.visibility=View.GONE
            }else if (bean.order.order_status.code == 7||bean.order.order_status.code == 2||bean.order.order_status.code == 6||bean.order.order_status.code == 8||bean.order.order_status.code == 9||bean.order.order_status.code == 10) {
                // Codes 2, 6, 7, 8, 9 and 10 show the status text with every button hidden.
                vh.text_order_type.text=bean.order.order_status.explain
                vh.text_order_reason.text=""
                vh.text_order_again.visibility=View.GONE
                vh.text_order_delete.visibility=View.GONE
                vh.text_order_detail.visibility=View.GONE
                vh.text_order_sure.visibility=View.GONE
                vh.text_order_sale.visibility=View.GONE
                vh.text_order_pay.visibility=View.GONE
                vh.text_order_image.visibility=View.GONE
            }else if (bean.order.order_status.code == 13) {
                // Code 13 uses sense as the title and offers detail, sale and image.
                vh.text_order_type.text=bean.order.order_status.sense
                vh.text_order_reason.text=""
                vh.text_order_again.visibility=View.GONE
                vh.text_order_delete.visibility=View.GONE
                vh.text_order_detail.visibility=View.VISIBLE
                vh.text_order_sure.visibility=View.GONE
                vh.text_order_sale.visibility=View.VISIBLE
                vh.text_order_pay.visibility=View.GONE
                vh.text_order_image.visibility=View.VISIBLE
            }else if (bean.order.order_status.code == 12) {
                // Code 12 has the same layout as code 13.
                vh.text_order_type.text=bean.order.order_status.sense
                vh.text_order_reason.text=""
                vh.text_order_again.visibility=View.GONE
                vh.text_order_delete.visibility=View.GONE
                vh.text_order_detail.visibility=View.VISIBLE
                vh.text_order_sure.visibility=View.GONE
                vh.text_order_sale.visibility=View.VISIBLE
                vh.text_order_pay.visibility=View.GONE
                vh.text_order_image.visibility=View.VISIBLE
            }else if (bean.order.order_status.code == 14||bean.order.order_status.code == 15) {
                // On a paid order, codes 14 and 15 show sense with delete only, unlike the unpaid
                // code 14 branch.
                vh.text_order_type.text=bean.order.order_status.sense
                vh.text_order_reason.text=""
                vh.text_order_again.visibility=View.GONE
                vh.text_order_delete.visibility=View.VISIBLE
                vh.text_order_detail.visibility=View.GONE
                vh.text_order_sure.visibility=View.GONE
                vh.text_order_sale.visibility=View.GONE
                vh.text_order_pay.visibility=View.GONE
                vh.text_order_image.visibility=View.GONE
            }else if (bean.order.order_status.code == 11) {
                // Code 11 uses explain and offers detail and sure.
                vh.text_order_type.text=bean.order.order_status.explain
                vh.text_order_reason.text=""
                vh.text_order_again.visibility=View.GONE
                vh.text_order_delete.visibility=View.GONE
                vh.text_order_detail.visibility=View.VISIBLE
                vh.text_order_sure.visibility=View.VISIBLE
                vh.text_order_sale.visibility=View.GONE
                vh.text_order_pay.visibility=View.GONE
                vh.text_order_image.visibility=View.GONE
            }else{
                // Any other code shows its status with no action, like codes 2 and 6 to 10.
                vh.text_order_type.text=bean.order.order_status.explain
                vh.text_order_reason.text=""
                vh.text_order_again.visibility=View.GONE
                vh.text_order_delete.visibility=View.GONE
                vh.text_order_detail.visibility=View.GONE
                vh.text_order_sure.visibility=View.GONE
                vh.text_order_sale.visibility=View.GONE
                vh.text_order_pay.visibility=View.GONE
                vh.text_order_image.visibility=View.GONE
            }
        }
        // This runs after the status branches and overrides them: an order whose diamond code is 0
        // never shows the sale button, even for status 12 or 13.
        if(bean.diamond.code==0){
            vh.text_order_sale.visibility=View.GONE
        }
        // Goods cards are rebuilt on every bind, so the old ones are removed first, and without
        // this a recycled row would pile up the cards of earlier orders.
        vh.type_flex_box.removeAllViews()
        if(bean.diamond.code!=0){
            // A diamond code other than 0 means the order has a diamond, which gets its own
            // freshly inflated card, so none of its views carry state from before.
            val view:View=LayoutInflater.from(context).inflate(R.layout.item_order_goods,null)
            val image_goods_icon:ImageView=view.findViewById(R.id.image_goods_icon)
            val text_goods_type:TextView=view.findViewById(R.id.text_goods_type)
            val text_goods_name:TextView=view.findViewById(R.id.text_goods_name)
            val text_goods_content:TextView=view.findViewById(R.id.text_goods_content)
            val text_goods_price:TextView=view.findViewById(R.id.text_goods_price)
            // The image path is the Config.IP_IMG prefix with the diamond's icon appended.
            ImageUtil.getInstance().loadRoundCircleImage(context,image_goods_icon,Config.IP_IMG+bean.diamond.icon,0,1)
            // Type code 1 gets the blue badge background, and any other code gets the grey one.
            if(bean.diamond.type.code==1){
                text_goods_type.setBackgroundResource(R.drawable.btn_blue_circle)
            }else{
                text_goods_type.setBackgroundResource(R.drawable.btn_grey1)
            }
            text_goods_type.text = bean.diamond.type.explain
            // A missing cut, or the values "无" or "None", drops the 切工 part. For example symmetry
            // EX, polish VG and fluo N give "对称EX  抛光VG  荧光N".
            if(bean.diamond.cut==null||bean.diamond.cut=="无"||bean.diamond.cut=="None"){
                text_goods_content.text = "对称"+bean.diamond.symmetry+"  抛光"+bean.diamond.polish+"  荧光"+bean.diamond.fluo
            }else{
                text_goods_content.text = "切工"+bean.diamond.cut+"  对称"+bean.diamond.symmetry+"  抛光"+bean.diamond.polish+"  荧光"+bean.diamond.fluo
            }
            text_goods_price.text = bean.diamond.on_line_price
            // For example carat 0.5, color D and clarity VS1 read "重量0.5ct  颜色D  净度VS1".
            text_goods_name.text = "重量"+bean.diamond.carat + "ct  颜色" + bean.diamond.color + "  净度" + bean.diamond.clarity
            vh.type_flex_box.addView(view)
        }
        // The ring set check is separate from the diamond check, so a row can show zero, one or
        // two cards, with the diamond card first.
        if(bean.ring_set.code!=0){
            val view:View=LayoutInflater.from(context).inflate(R.layout.item_order_goods,null)
            val image_goods_icon:ImageView=view.findViewById(R.id.image_goods_icon)
            val text_goods_type:TextView=view.findViewById(R.id.text_goods_type)
            val text_goods_name:TextView=view.findViewById(R.id.text_goods_name)
            val text_goods_content:TextView=view.findViewById(R.id.text_goods_content)
            val text_goods_price:TextView=view.findViewById(R.id.text_goods_price)
            ImageUtil.getInstance().loadRoundCircleImage(context,image_goods_icon,Config.IP_IMG+bean.ring_set.show_icon,0,1)
            // The ring set card hides the type badge that the diamond card uses.
            text_goods_type.visibility=View.GONE
            // The texture name and the size are joined with five spaces.
            text_goods_content.text = bean.ring_set.description.texture_name+"     "+bean.ring_set.description.size
            text_goods_price.text = bean.ring_set.description.price
            text_goods_name.text = bean.ring_set.set_name
            vh.type_flex_box.addView(view)

        }

    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {}
    /**
     * Holds the row's views, found once when the holder is created, so that each bind reuses them
     * instead of searching the layout again.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        //自定义控件定义
        val type_flex_box = view.findViewById<FlexboxLayout>(R.id.type_flex_box)
        val text_order_detail = view.findViewById<TextView>(R.id.text_order_detail)
        val text_order_delete = view.findViewById<TextView>(R.id.text_order_delete)
        val text_order_pay = view.findViewById<TextView>(R.id.text_order_pay)
        val text_order_sure = view.findViewById<TextView>(R.id.text_order_sure)
        val text_order_again = view.findViewById<TextView>(R.id.text_order_again)
        val text_order_image = view.findViewById<TextView>(R.id.text_order_image)
        val text_order_sale = view.findViewById<TextView>(R.id.text_order_sale)
        val text_order_type = view.findViewById<TextView>(R.id.text_order_type)
        val text_order_reason = view.findViewById<TextView>(R.id.text_order_reason)
        val text_order_number = view.findViewById<TextView>(R.id.text_order_number)
        val text_order_price = view.findViewById<TextView>(R.id.text_order_price)
    }
}
