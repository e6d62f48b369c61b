/*
 * Lists comments in a RecyclerView, one item_comment row per list entry. onCreateView inflates the
 * row, and VH looks up its four views once, when it is created. onBindViewHolder fills in the
 * nickname, the creation time and the comment text, and loads the head icon as a circular image
 * from Config.IP_IMG plus the entry's relative head_icon path. onUpdateHolder is empty, so
 * payload-based updates change nothing in the row.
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
import com.valtavia.wxl.lejianapp.info.ShowDetailInfo
import com.wt.weiutils.utils.ImageUtil
import java.util.ArrayList


class CommentAdapter(context: Context, list: java.util.ArrayList<ShowDetailInfo.CommentBean.ListBean>) :
    ProBaseAdapter<ShowDetailInfo.CommentBean.ListBean>(context, list) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val t = list[position]
        vh.text_comment_name.text = t.nickname
        // create_time is shown as the string it arrives in, without any formatting.
        vh.text_comment_flood.text = t.create_time
        vh.text_comment_content.text = t.content
        // The avatar address is Config.IP_IMG joined to head_icon, so head_icon is expected to be
        // a relative path.
        ImageUtil.getInstance()
            .loadCircleImage(context, vh.image_comment_head, Config.IP_IMG+t.head_icon, 0)

    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = inflater.inflate(R.layout.item_comment, parent, false)
        return VH(view)
    }
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {

        val image_comment_head: ImageView = view.findViewById(R.id.image_comment_head)
        val text_comment_name: TextView = view.findViewById(R.id.text_comment_name)
        val text_comment_flood: TextView = view.findViewById(R.id.text_comment_flood)
        val text_comment_content: TextView = view.findViewById(R.id.text_comment_content)
    }


    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }
}
