/*
 * Fills the rows of a RecyclerView with MainInfo.PopularityBean items through ProBaseAdapter.
 * onCreateView inflates item_main_ren into a VH that caches its four child views. onBindViewHolder
 * copies the price, set name, first texture and a rounded show_icon image of the bean at that
 * position into them.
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
import com.valtavia.wxl.lejianapp.info.MainInfo
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

class MainRenAdapter:ProBaseAdapter<MainInfo.PopularityBean> {

    constructor(context: Context, list: ArrayList<MainInfo.PopularityBean>) : super(context, list)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val bean = list[position]
        vh.text_ren_price.text = bean.price
        // Only the first texture is shown. An empty list writes an empty string, so a recycled row
        // does not keep the previous item's texture.
        if (bean.texture_list.size>0){
            vh.text_ren_content.text = bean.texture_list[0].texture
        }else{
            vh.text_ren_content.text = ""
        }
        vh.text_ren_title.text = bean.set_name
        // The image URL is Config.IP_IMG followed by the bean's relative show_icon path.
        ImageUtil.getInstance().loadRoundCircleImage(
            context,
            vh.image_main_icon,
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
        val view = inflater.inflate(R.layout.item_main_ren, parent, false)
        return VH(view)
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the view tree
     * again.
     */
    inner class VH:RecyclerView.ViewHolder{
        val image_main_icon: ImageView
        val text_ren_title: TextView
        val text_ren_content: TextView
        val text_ren_price: TextView

        constructor(view: View):super(view){
            image_main_icon= view.findViewById(R.id.image_main_icon)
            text_ren_title= view.findViewById(R.id.text_ren_title)
            text_ren_content= view.findViewById(R.id.text_ren_content)
            text_ren_price= view.findViewById(R.id.text_ren_price)
        }
    }
}
