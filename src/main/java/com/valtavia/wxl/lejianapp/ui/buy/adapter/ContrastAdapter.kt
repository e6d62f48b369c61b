/*
 * Binds a comparison list into item_contrast rows, where the last entry of the list is an add
 * button rather than a compared item with carat, color, clarity and cut grades. For each other row
 * it first chooses colors. The cart label's color follows info.sold.code. The cut, symmetry,
 * polish and fluorescence cells follow info.type.code and whether each grade meets its mark: EX,
 * or N for fluorescence. After the colors it fills the text and loads the icon. Clicks on the add
 * icon, the delete icon and the cart label all go to the one listener passed in, with the row
 * position stored as each view's tag.
 */
package com.valtavia.wxl.lejianapp.ui.buy.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.BaseAdapter
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.info.ContrastInfo
import com.wt.weiutils.utils.ImageUtil

/**
 * 对比列表
 */
class ContrastAdapter(context: Context, list: ArrayList<ContrastInfo>, click: View.OnClickListener) : BaseAdapter<ContrastInfo>(context, list,click) {
    /**
     * Left empty, so no partial rebinding with payloads happens in this adapter.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    /**
     * Uses the add-button layout for the last list index and the item layout for all others; for a
     * list of 3, index 2 is the add row and indexes 0 and 1 are items.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val h = holder as VH
        val info = list[position]
        // A recycled holder may come from the hidden placeholder at index 10.
        h.linear_all.visibility = View.VISIBLE
        //最后一项为添加按钮
        if(position == list.size - 1){
            // The add row is hidden only when it sits at index 10, that is when the list holds 11
            // entries.
            if(position == 10){
                h.linear_all.visibility = View.GONE
            }
            // The add row reuses the item layout: the icon shows the add drawable, and the cart
            // label, type and delete views are blanked or hidden.
            Glide.with(context).load(R.drawable.add_duibi).into(h.image_dui_icon)
            h.text_dui_car.setBackgroundResource(R.drawable.btn_white)
            h.text_dui_car.text = ""
            h.text_dui_type.visibility = View.GONE
            h.image_dui_delete.visibility = View.GONE
            // The fields of the placeholder entry are still copied into the cells, so whatever
            // that entry holds appears in the add row.
            h.text_dui_zhong.setText(info.carat)
            h.text_dui_price.setText(info.on_line_price)
            h.text_dui_color.setText(info.color)
            h.text_dui_jing.setText(info.clarity)
            h.text_dui_qie.setText(info.cut)
            h.text_dui_pao.setText(info.polish)
            h.text_dui_dui.setText(info.symmetry)
            h.text_dui_ying.setText(info.fluo)
            h.text_dui_chi.setText(info.measurement)
            h.text_dui_status.setText("")
            // Only the icon gets a click here; its tag lets the shared listener read the index,
            // which equals list.size - 1.
            h.image_dui_icon.setTag(position)
            h.image_dui_icon.setOnClickListener(click)
        }else{
            h.text_dui_car.setText("+购物袋")
            h.image_dui_delete.visibility = View.VISIBLE
            // A holder recycled from the placeholder must not keep its add action on the icon.
            h.image_dui_icon.setOnClickListener(null)
            //是否可售
            if(info.sold.code == 1){
                h.text_dui_car.setTextColor(Color.parseColor("#bd081c"))
                // When type.code is 1, the status and graded cells are all dark grey. Otherwise
                // the status is red, and each graded cell is red unless its grade meets its mark.
                // Example: cut VG with symmetry EX makes the cut cell red and the symmetry cell
                // dark.
                if(info.type.code == 1){
                    h.text_dui_status.setTextColor(Color.parseColor("#333333"))
                    h.text_dui_dui.setTextColor(Color.parseColor("#333333"))
                    h.text_dui_qie.setTextColor(Color.parseColor("#333333"))
                    h.text_dui_pao.setTextColor(Color.parseColor("#333333"))
                    h.text_dui_ying.setTextColor(Color.parseColor("#333333"))
                }else{
                    h.text_dui_status.setTextColor(Color.parseColor("#bd081c"))
                    if(info.cut == "EX"){
                        h.text_dui_qie.setTextColor(Color.parseColor("#333333"))
                    }else{
                        h.text_dui_qie.setTextColor(Color.parseColor("#bd081c"))
                    }
                    if(info.symmetry == "EX"){
                        h.text_dui_dui.setTextColor(Color.parseColor("#333333"))
                    }else{
                        h.text_dui_dui.setTextColor(Color.parseColor("#bd081c"))
                    }
                    if(info.polish == "EX"){
                        h.text_dui_pao.setTextColor(Color.parseColor("#333333"))
                    }else{
                        h.text_dui_pao.setTextColor(Color.parseColor("#bd081c"))
                    }
                    // Fluorescence passes with N instead of EX.
                    if(info.fluo == "N"){
                        h.text_dui_ying.setTextColor(Color.parseColor("#333333"))
                    }else{
                        h.text_dui_ying.setTextColor(Color.parseColor("#bd081c"))
                    }
                }
                h.text_dui_zhong.setTextColor(Color.parseColor("#333333"))
                h.text_dui_color.setTextColor(Color.parseColor("#333333"))
                h.text_dui_jing.setTextColor(Color.parseColor("#333333"))
                h.text_dui_price.setTextColor(Color.parseColor("#333333"))
                h.text_dui_chi.setTextColor(Color.parseColor("#333333"))
                h.text_dui_type.visibility = View.GONE
            }else{
                // #80999999 is an ARGB value, so the cart label is a half-transparent grey.
                h.text_dui_car.setTextColor(Color.parseColor("#80999999"))
                if(info.type.code == 1){
                    h.text_dui_status.setTextColor(Color.parseColor("#c1c1c1"))
                    h.text_dui_dui.setTextColor(Color.parseColor("#c1c1c1"))
                    h.text_dui_qie.setTextColor(Color.parseColor("#c1c1c1"))
                    h.text_dui_pao.setTextColor(Color.parseColor("#c1c1c1"))
                    h.text_dui_ying.setTextColor(Color.parseColor("#c1c1c1"))
                }else{
                    // #99ca1728 is a partly transparent red, used for grades that miss their mark
                    // on rows whose sold.code is not 1.
                    h.text_dui_status.setTextColor(Color.parseColor("#99ca1728"))
                    if(info.cut == "EX"){
                        h.text_dui_qie.setTextColor(Color.parseColor("#c1c1c1"))
                    }else{
                        h.text_dui_qie.setTextColor(Color.parseColor("#99ca1728"))
                    }
                    if(info.fluo == "N"){
                        h.text_dui_ying.setTextColor(Color.parseColor("#c1c1c1"))
                    }else{
                        h.text_dui_ying.setTextColor(Color.parseColor("#99ca1728"))
                    }
                }
                // These lines run after the type checks, so the graded cells repeat the same
                // per-grade rule: faded red unless type.code is 1 or the grade meets its mark.
                h.text_dui_zhong.setTextColor(Color.parseColor("#c1c1c1"))
                h.text_dui_color.setTextColor(Color.parseColor("#c1c1c1"))
                h.text_dui_dui.setTextColor(Color.parseColor(if (info.type.code != 1 && info.symmetry != "EX") "#99ca1728" else "#c1c1c1"))
                h.text_dui_jing.setTextColor(Color.parseColor("#c1c1c1"))
                h.text_dui_price.setTextColor(Color.parseColor("#c1c1c1"))
                h.text_dui_qie.setTextColor(Color.parseColor(if (info.type.code != 1 && info.cut != "EX") "#99ca1728" else "#c1c1c1"))
                h.text_dui_chi.setTextColor(Color.parseColor("#c1c1c1"))
                h.text_dui_ying.setTextColor(Color.parseColor(if (info.type.code != 1 && info.fluo != "N") "#99ca1728" else "#c1c1c1"))
                h.text_dui_pao.setTextColor(Color.parseColor(if (info.type.code != 1 && info.polish != "EX") "#99ca1728" else "#c1c1c1"))
                h.text_dui_type.visibility = View.VISIBLE
            }
            h.text_dui_zhong.setText(info.carat)
            h.text_dui_price.setText(info.on_line_price)
            h.text_dui_color.setText(info.color)
            h.text_dui_jing.setText(info.clarity)
            // Empty and placeholder cut values leave the cell blank instead of showing their raw
            // text.
            if(info.cut == null || info.cut == "无" || info.cut == "None"){
                h.text_dui_qie.setText("")
            }else {
                h.text_dui_qie.setText(info.cut)
            }
            h.text_dui_pao.setText(info.polish)
            h.text_dui_dui.setText(info.symmetry)
            h.text_dui_ying.setText(info.fluo)
            h.text_dui_chi.setText(info.measurement)
            // The status cell shows type.explain, in the color chosen above from type.code.
            h.text_dui_status.setText(info.type.explain)
            // Restores the outlined background, since a recycled holder may still carry the add
            // row's plain one.
            h.text_dui_car.setBackgroundResource(R.drawable.btn_white_line)
            // The icon URL is Config.IP_IMG joined with info.icon; the last two arguments are
            // passed to ImageUtil as they stand.
            ImageUtil.getInstance().loadRoundCircleImage(context, h.image_dui_icon, Config.IP_IMG + info.icon,0,1)
            // Delete and cart clicks reach the same listener as the add icon; the tags carry the
            // row index so the listener can find the entry in list.
            h.image_dui_delete.setTag(position)
            h.image_dui_delete.setOnClickListener(click)
            h.text_dui_car.setTag(position)
            h.text_dui_car.setOnClickListener(click)
        }
    }

    /**
     * Every row, the add row included, inflates item_contrast.
     */
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_contrast, parent, false))
    }

    /**
     * Looks up each child view once when the holder is created, so binding does not search the
     * layout again.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_dui_icon = itemView.findViewById<ImageView>(R.id.image_dui_icon)
        val image_dui_delete = itemView.findViewById<ImageView>(R.id.image_dui_delete)
        val text_dui_type = itemView.findViewById<TextView>(R.id.text_dui_type)
        val text_dui_car = itemView.findViewById<TextView>(R.id.text_dui_car)
        val text_dui_zhong = itemView.findViewById<TextView>(R.id.text_dui_zhong)
        val text_dui_price = itemView.findViewById<TextView>(R.id.text_dui_price)
        val text_dui_color = itemView.findViewById<TextView>(R.id.text_dui_color)
        val text_dui_jing = itemView.findViewById<TextView>(R.id.text_dui_jing)
        val text_dui_qie = itemView.findViewById<TextView>(R.id.text_dui_qie)
        val text_dui_pao = itemView.findViewById<TextView>(R.id.text_dui_pao)
        val text_dui_dui = itemView.findViewById<TextView>(R.id.text_dui_dui)
        val text_dui_ying = itemView.findViewById<TextView>(R.id.text_dui_ying)
        val text_dui_chi = itemView.findViewById<TextView>(R.id.text_dui_chi)
        val text_dui_status = itemView.findViewById<TextView>(R.id.text_dui_status)
        val linear_all = itemView.findViewById<LinearLayout>(R.id.linear_all)
    }
}
