/*
 * Binds sale-order entries into RecyclerView rows: it shows the deposit price, picks the status
 * text and the visible action buttons from the deposit's pay status (or from the diamond's status
 * when there is no deposit), and fills a goods card with the diamond's image and grading. The
 * delete, edit, fa and pay buttons all share the one click listener given to the constructor. Each
 * is tagged with its row position so that listener can tell which entry was tapped. VH looks up
 * the row's views once, and every bind rewrites them and rebuilds the goods card inside the
 * flexbox.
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
import com.valtavia.wxl.lejianapp.info.OrderSaleInfo
import com.wt.weiutils.utils.ImageUtil

/**
 * The context, list and click listener are handed to BaseAdapter, and the members inflater, list,
 * context and click used below come from there.
 */
class SaleAdapter(context: Context, list: ArrayList<OrderSaleInfo.ListBean>, click: View.OnClickListener) : BaseAdapter<OrderSaleInfo.ListBean>(context, list, click) {

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflates with the parent but does not attach, so the row gets the RecyclerView's layout
        // params and RecyclerView adds the view itself.
        val view = inflater!!.inflate(R.layout.item_sale, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        // Preconditions for each entry: if cash_deposit is present, its pay_status must be
        // non-null, and diamond, diamond.status and diamond.type must be non-null. Any of these
        // being null throws NullPointerException at the !! below.
        val bean = list[position]
        if (bean.cash_deposit != null) {
            vh.text_sale_price.text = "RMB " + bean.cash_deposit!!.cash_deposit
        } else {
            // Rows are recycled, so the price is cleared when there is no deposit; otherwise the
            // previous entry's price would stay visible.
            vh.text_sale_price.text = ""
        }

        // The position stored in the tag is how the shared listener maps a tap back to an entry in
        // list; it is reset on every bind because a recycled row may now show a different
        // position.
        vh.text_sale_delete.tag = position
        vh.text_sale_delete.setOnClickListener(click)
        vh.text_sale_edit.tag = position
        vh.text_sale_edit.setOnClickListener(click)
        vh.text_sale_fa.tag = position
        vh.text_sale_fa.setOnClickListener(click)
        vh.text_sale_pay.tag = position
        vh.text_sale_pay.setOnClickListener(click)
        // Button visibility depends on the deposit payment status, or on the diamond status when there is no deposit
        if (bean.cash_deposit != null) {
            vh.text_baozheng.visibility = View.VISIBLE
            // With a deposit, its pay status decides the buttons: 0 shows delete and pay, 1 defers
            // to the diamond status, 3 shows ship, and 4 and 5 show only detail. Any other status
            // shows its text with no button.
            when (bean.cash_deposit!!.pay_status!!.code) {
                0 -> {
                    vh.text_order_type.text = bean.cash_deposit!!.pay_status!!.explain
                    vh.text_sale_delete.visibility = View.VISIBLE
                    vh.text_sale_detail.visibility = View.GONE
                    vh.text_sale_edit.visibility = View.GONE
                    vh.text_sale_fa.visibility = View.GONE
                    vh.text_sale_pay.visibility = View.VISIBLE
                }
                1 -> {
                    // Example: pay status 1 with diamond status 0 shows delete and edit; diamond
                    // status 1 shows only delete; any other diamond status, such as 2, hides every
                    // action button but still shows that status's explain text.
                    if (bean.diamond!!.status!!.code == 0) {
                        vh.text_order_type.text = bean.diamond!!.status!!.explain
                        vh.text_sale_delete.visibility = View.VISIBLE
                        vh.text_sale_detail.visibility = View.GONE
                        vh.text_sale_edit.visibility = View.VISIBLE
                        vh.text_sale_fa.visibility = View.GONE
                        vh.text_sale_pay.visibility = View.GONE
                    } else if (bean.diamond!!.status!!.code == 1) {
                        vh.text_order_type.text = bean.diamond!!.status!!.explain
                        vh.text_sale_delete.visibility = View.VISIBLE
                        vh.text_sale_detail.visibility = View.GONE
                        vh.text_sale_edit.visibility = View.GONE
                        vh.text_sale_fa.visibility = View.GONE
                        vh.text_sale_pay.visibility = View.GONE
                    } else {
                        vh.text_order_type.text = bean.diamond!!.status!!.explain
                        vh.text_sale_delete.visibility = View.GONE
                        vh.text_sale_detail.visibility = View.GONE
                        vh.text_sale_edit.visibility = View.GONE
                        vh.text_sale_fa.visibility = View.GONE
                        vh.text_sale_pay.visibility = View.GONE
                    }
                }
                3 -> {
                    // For statuses 3, 4 and 5 the status line uses fixed text rather than the
                    // pay_status explain string.
                    vh.text_order_type.text = "待发货"
                    vh.text_sale_delete.visibility = View.GONE
                    vh.text_sale_detail.visibility = View.GONE
                    vh.text_sale_edit.visibility = View.GONE
                    vh.text_sale_fa.visibility = View.VISIBLE
                    vh.text_sale_pay.visibility = View.GONE
                }
                4 -> {
                    vh.text_order_type.text = "交易成功"
                    vh.text_sale_delete.visibility = View.GONE
                    vh.text_sale_detail.visibility = View.VISIBLE
                    vh.text_sale_edit.visibility = View.GONE
                    vh.text_sale_fa.visibility = View.GONE
                    vh.text_sale_pay.visibility = View.GONE
                }
                5 -> {
                    vh.text_order_type.text = "检测未通过"
                    vh.text_sale_delete.visibility = View.GONE
                    vh.text_sale_detail.visibility = View.VISIBLE
                    vh.text_sale_edit.visibility = View.GONE
                    vh.text_sale_fa.visibility = View.GONE
                    vh.text_sale_pay.visibility = View.GONE
                }
                else -> {
                    vh.text_order_type.text = bean.cash_deposit!!.pay_status!!.explain
                    vh.text_sale_delete.visibility = View.GONE
                    vh.text_sale_detail.visibility = View.GONE
                    vh.text_sale_edit.visibility = View.GONE
                    vh.text_sale_fa.visibility = View.GONE
                    vh.text_sale_pay.visibility = View.GONE
                }
            }
        } else {
            // Without a deposit, only diamond statuses 3 and 5 are handled, and both show delete
            // and edit and hide the deposit label.
            if (bean.diamond!!.status!!.code == 3) {
                vh.text_order_type.text = bean.diamond!!.status!!.explain
                vh.text_sale_delete.visibility = View.VISIBLE
                vh.text_sale_detail.visibility = View.GONE
                vh.text_sale_edit.visibility = View.VISIBLE
                vh.text_sale_fa.visibility = View.GONE
                vh.text_sale_pay.visibility = View.GONE
                vh.text_baozheng.visibility = View.GONE
            } else if (bean.diamond!!.status!!.code == 5) {
                vh.text_order_type.text = bean.diamond!!.status!!.explain
                vh.text_sale_delete.visibility = View.VISIBLE
                vh.text_sale_detail.visibility = View.GONE
                vh.text_sale_edit.visibility = View.VISIBLE
                vh.text_sale_fa.visibility = View.GONE
                vh.text_sale_pay.visibility = View.GONE
                vh.text_baozheng.visibility = View.GONE

            }
        }
        // Clears the card added by an earlier bind of this recycled row, so only one goods card is
        // present.
        vh.type_flex_box.removeAllViews()
        // Inflated with a null parent, so the layout_ attributes on the card's root are not
        // applied and the flexbox gives it default layout params when it is added.
        val view = LayoutInflater.from(context).inflate(R.layout.item_order_goods, null)
        val image_goods_icon = view.findViewById<ImageView>(R.id.image_goods_icon)
        val text_goods_type = view.findViewById<TextView>(R.id.text_goods_type)
        val text_goods_name = view.findViewById<TextView>(R.id.text_goods_name)
        val text_goods_content = view.findViewById<TextView>(R.id.text_goods_content)
        val text_goods_price = view.findViewById<TextView>(R.id.text_goods_price)
        // The image path is Config.IP_IMG followed by the diamond's icon value.
        ImageUtil.getInstance().loadRoundCircleImage(context, image_goods_icon, Config.IP_IMG + bean.diamond!!.icon, 0, 1)
        // Type code 1 gets the blue background and every other code gets the grey one; the label
        // text is the type's explain string.
        if (bean.diamond!!.type!!.code == 1) {
            text_goods_type.setBackgroundResource(R.drawable.btn_blue_circle)
        } else {
            text_goods_type.setBackgroundResource(R.drawable.btn_grey1)
        }
        text_goods_type.setText(bean.diamond!!.type!!.explain)
//            cut: 切工
//            polish: 抛光
//            symmetry: 对称
        if (bean.diamond!!.cut != null) {
            if (bean.diamond!!.cut == "None" || bean.diamond!!.cut == "无") {
                text_goods_content.text = "对称" + bean.diamond!!.symmetry + "  抛光" + bean.diamond!!.polish + "  荧光" + bean.diamond!!.fluo
            } else {
                text_goods_content.text = "切工" + bean.diamond!!.cut + "  对称" + bean.diamond!!.symmetry + "  抛光" + bean.diamond!!.polish + "  荧光" + bean.diamond!!.fluo
            }
        } else {
            text_goods_content.text = "对称" + bean.diamond!!.symmetry + "  抛光" + bean.diamond!!.polish + "  荧光" + bean.diamond!!.fluo
        }
        text_goods_price.text = bean.diamond!!.on_line_price
        // Example: carat 1.02, color D and clarity VS1 give "重量1.02ct  颜色D  净度VS1".
        text_goods_name.text = "重量" + bean.diamond!!.carat + "ct  颜色" + bean.diamond!!.color + "  净度" + bean.diamond!!.clarity
        text_goods_type.visibility = View.GONE
        // The card is added on every bind, which is why removeAllViews must run first.
        vh.type_flex_box.addView(view)

    }


    /**
     * A partial rebind that carries payloads changes nothing in the row.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    /**
     * Looks up the row's views once when the holder is created, so each bind reuses them instead
     * of searching the view tree again.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val type_flex_box = view.findViewById<FlexboxLayout>(R.id.type_flex_box)
        val text_order_type = view.findViewById<TextView>(R.id.text_order_type)
        val text_sale_delete = view.findViewById<TextView>(R.id.text_sale_delete)
        val text_sale_edit = view.findViewById<TextView>(R.id.text_sale_edit)
        val text_sale_pay = view.findViewById<TextView>(R.id.text_sale_pay)
        val text_sale_fa = view.findViewById<TextView>(R.id.text_sale_fa)
        val text_sale_detail = view.findViewById<TextView>(R.id.text_sale_detail)
        val text_sale_price = view.findViewById<TextView>(R.id.text_sale_price)
        val text_baozheng = view.findViewById<TextView>(R.id.text_baozheng)

    }
}
