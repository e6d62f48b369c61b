/*
 * Shows KuanInfo.ListBean items in a RecyclerView through ProBaseAdapter. onCreateView inflates
 * item_xuan_kuan into a VH that caches the price, size, title and icon views. onBindViewHolder
 * writes the price, the set name, the first texture and a rounded show_icon image of the bean at
 * that position into them.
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

class XuanKuanAdapter : ProBaseAdapter<KuanInfo.ListBean> {

    constructor(context: Context, list: ArrayList<KuanInfo.ListBean>) : super(context, list)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on onCreateView returning a VH for this adapter.
        val vh = holder as VH
        val bean = list[position]
        vh.text_kuan_price.text = bean.price
        // An empty or null texture list clears text_kuan_size, so a recycled row drops the
        // previous item's text.
        if (bean.texture!=null){
            if (bean.texture.size>0){
                vh.text_kuan_size.text = bean.texture.get(0).texture
            }else{
                vh.text_kuan_size.text = ""
            }
        }else{
            vh.text_kuan_size.text = ""
        }
        vh.text_kuan_title.text = bean.set_name
        // The image URL is Config.IP_IMG followed by the bean's relative show_icon path. The
        // trailing 0 and 1 are passed through to ImageUtil unchanged.
        ImageUtil.getInstance().loadRoundCircleImage(
            context,
            vh.image_kuan_icon,
            Config.IP_IMG + bean.show_icon,
            0,
            1
        )
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_xuan_kuan, parent,false)
        return VH(view)
    }

    /**
     * Each child view is found once when the row is inflated, so binding only assigns values.
     */
    inner class VH: RecyclerView.ViewHolder {
        val text_kuan_price: TextView
        val text_kuan_size: TextView
        val text_kuan_title: TextView
        val image_kuan_icon: ImageView

        constructor(view: View) : super(view){
            text_kuan_price= view.findViewById(R.id.text_kuan_price)
            text_kuan_size= view.findViewById(R.id.text_kuan_size)
            text_kuan_title= view.findViewById(R.id.text_kuan_title)
            image_kuan_icon= view.findViewById(R.id.image_kuan_icon)
        }
    }

}
