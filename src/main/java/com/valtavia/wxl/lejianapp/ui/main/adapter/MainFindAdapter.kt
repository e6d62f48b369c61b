/*
 * Binds MainInfo.DiscoverBean items to item_main_find rows, each of which holds only an image.
 * Every bind sets the image width from getW minus the qb_px_120 dimension, then loads the item's
 * icon from Config.IP_IMG plus icon as a rounded image. VH holds just that ImageView, and
 * onUpdateHolder is empty.
 */
package com.valtavia.wxl.lejianapp.ui.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProBaseAdapter
import com.valtavia.wxl.lejianapp.info.MainInfo
import com.wt.weiutils.utils.ImageUtil
import java.util.ArrayList

class MainFindAdapter(context: Context, list: ArrayList<MainInfo.DiscoverBean>) :
    ProBaseAdapter<MainInfo.DiscoverBean>(context, list) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val t = list[position]
        //获取屏幕的宽度
        val w = getW(context)
        // For example, if getW returns 1080 and qb_px_120 resolves to 120.0 px, the width is 960.
        // toInt drops any fraction of the dimension.
        val img_w =
            w - context.getResources().getDimension(R.dimen.qb_px_120).toInt()
        val layoutParams = vh.image_find_icon.layoutParams
        layoutParams.width = img_w
        // Only the width is changed; the height stays as the layout defines it. Reassigning
        // layoutParams makes the view pick up the new width.
        vh.image_find_icon.layoutParams = layoutParams
        ImageUtil.getInstance()
            .loadRoundCircleImage(context, vh.image_find_icon, Config.IP_IMG +t.icon, 0, 1 )

    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_main_find, parent, false)
        return VH(view)
    }
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {

        val image_find_icon: ImageView = view.findViewById(R.id.image_find_icon)

    }


    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }
}
