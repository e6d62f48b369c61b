/*
 * Lists the user's coupons, one item_coupon row for each CouponInfo, with no click handling.
 * onCreateView inflates the row into VH, which caches its views and the title's starting text
 * colours. onBindViewHolder writes the texts, picks the condition line from type.code and styles
 * the row from is_use.code. Each branch sets every property it touches, so a recycled row carries
 * nothing over from an earlier coupon.
 */
package com.valtavia.wxl.lejianapp.ui.user.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.lejianapp.info.CouponInfo

class CouponAdapter(
    context: Context,
    list: ArrayList<CouponInfo>
) : ProBaseAdapter<CouponInfo>(context,list){

    /**
     * Holds the row's views, found once for each inflated view rather than on every bind.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_coupon_dao = view.findViewById<ImageView>(R.id.image_coupon_dao)
        val text_coupon_time = view.findViewById<TextView>(R.id.text_coupon_time)
        val text_coupon_des = view.findViewById<TextView>(R.id.text_coupon_des)
        val text_coupon_title = view.findViewById<TextView>(R.id.text_coupon_title)
        val text_coupon_manzu = view.findViewById<TextView>(R.id.text_coupon_manzu)
        val text_coupon_price = view.findViewById<TextView>(R.id.text_coupon_price)
        // The layout's own text colour, given back to a recycled row that shows a usable coupon.
        val colors = text_coupon_title.textColors
    }
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_coupon,parent,false)
        return VH(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }

    /**
     * The cast holds because onCreateView is the only source of holders here and it returns VH.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val info = list[position]
        // Type code 1 has no condition line. Code 2 reads as a discount, so a manzu of "100" and a
        // val of "8" give "满100打8折". Any other code reads as an amount off, and the same values
        // give "满100减8".
        if(info.type.code == 1){
            holder.text_coupon_manzu.visibility = View.GONE
        }else if(info.type.code == 2){
            holder.text_coupon_manzu.text = "满${info.manzu}打${info.`val`}折"
            holder.text_coupon_manzu.visibility = View.VISIBLE
        }else{
            holder.text_coupon_manzu.text = "满${info.manzu}减${info.`val`}"
            holder.text_coupon_manzu.visibility = View.VISIBLE
        }
        // The price text is val by itself for every type, so a code 2 coupon with a val of "8"
        // shows just "8".
        holder.text_coupon_price.text = info.`val`
        holder.text_coupon_des.text = info.desc
        holder.text_coupon_title.text = info.title
        // The end time is shown as given, with "到期" appended directly after it and no separator.
        holder.text_coupon_time.text = info.end_time+"到期"

        // Code 0 gives the five texts the layout's colour and hides the overlay image. Code 1 and
        // every other code grey all five texts with #999999 and show image_coupon_dao:
        // coupon_use for 1, coupon_guoqi otherwise.
        if(info.is_use.code == 0){
            holder.text_coupon_price.setTextColor(holder.colors)
            holder.text_coupon_des.setTextColor(holder.colors)
            holder.text_coupon_manzu.setTextColor(holder.colors)
            holder.text_coupon_time.setTextColor(holder.colors)
            holder.text_coupon_title.setTextColor(holder.colors)
            // Hiding the overlay is needed here because a recycled row last bound to a code 1 or
            // other coupon left it visible.
            holder.image_coupon_dao.visibility = View.GONE
        }else if(info.is_use.code == 1){
            holder.text_coupon_price.setTextColor(Color.parseColor("#999999"))
            holder.text_coupon_des.setTextColor(Color.parseColor("#999999"))
            holder.text_coupon_manzu.setTextColor(Color.parseColor("#999999"))
            holder.text_coupon_time.setTextColor(Color.parseColor("#999999"))
            holder.text_coupon_title.setTextColor(Color.parseColor("#999999"))
            holder.image_coupon_dao.visibility = View.VISIBLE
            // The drawable is set on every visible bind, so a recycled row that showed the other
            // overlay is switched over.
            holder.image_coupon_dao.setImageResource(R.drawable.coupon_use)
        }else{
            holder.text_coupon_price.setTextColor(Color.parseColor("#999999"))
            holder.text_coupon_des.setTextColor(Color.parseColor("#999999"))
            holder.text_coupon_manzu.setTextColor(Color.parseColor("#999999"))
            holder.text_coupon_time.setTextColor(Color.parseColor("#999999"))
            holder.text_coupon_title.setTextColor(Color.parseColor("#999999"))
            holder.image_coupon_dao.visibility = View.VISIBLE
            holder.image_coupon_dao.setImageResource(R.drawable.coupon_guoqi)
        }
    }
}
