/*
 * Binds KuanInfo.ListBean items to item_kuan_list rows. Each row shows the price, the first
 * texture name, the set name and a rounded icon. The icon is loaded from Config.IP_IMG plus
 * show_icon. VH caches the four views when the row is inflated. Every field is written on each
 * bind, so a recycled row never keeps the previous item's values; the texture field is cleared
 * first for the same reason. onUpdateHolder is empty, so partial payload updates do nothing.
 */
package com.valtavia.wxl.lejianapp.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.lejianapp.info.KuanInfo
import com.wt.weiutils.utils.ImageUtil
import java.util.ArrayList

class KuanAdapter(context: Context, list: ArrayList<KuanInfo.ListBean>) : ProBaseAdapter<KuanInfo.ListBean>(context, list) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val t = list[position]

        // price is a string field shown as it is, with no currency or number formatting.
        vh.text_kuan_price.text = t.price
        // Only the first texture is shown. An empty or null list clears the field so a recycled
        // row drops the previous item's text.
        vh.text_kuan_size.text = ""
        t.texture?.apply {
            if (this.size > 0) {
                vh.text_kuan_size.text = this[0].texture
            } else {
                vh.text_kuan_size.text = ""
            }
        }


        vh.text_kuan_title.text = t.set_name
        // show_icon is appended to Config.IP_IMG, so it must be a path relative to that base.
        ImageUtil.getInstance()
                .loadRoundCircleImage(context, vh.image_kuan_icon, Config.IP_IMG + t.show_icon, 0, 1)

    }


    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_kuan_list, parent, false)

        return VH(view)
    }

    override fun onUpdateHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
            payloads: MutableList<Any>
    ) {
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {

        val text_kuan_price: TextView = view.findViewById(R.id.text_kuan_price)
        val text_kuan_size: TextView = view.findViewById(R.id.text_kuan_size)
        val text_kuan_title: TextView = view.findViewById(R.id.text_kuan_title)
        val image_kuan_icon: ImageView = view.findViewById(R.id.image_kuan_icon)
    }
}
