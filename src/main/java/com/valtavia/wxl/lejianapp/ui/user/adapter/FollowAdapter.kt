/*
 * Lists followed users, one item_follow row for each LikeInfo, showing a nickname, a signature and
 * a round avatar. onCreateView inflates the row into VH. onBindViewHolder fills the row and hooks
 * the constructor's click listener to text_follow_type only, with the row position in that view's
 * tag.
 */
package com.valtavia.wxl.lejianapp.ui.user.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.BaseAdapter
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.info.LikeInfo
import com.wt.weiutils.utils.ImageUtil

class FollowAdapter(
    context: Context,
    list: ArrayList<LikeInfo>,
    click: View.OnClickListener
) : BaseAdapter<LikeInfo>(context,list,click) {
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val image_follow_icon = view.findViewById<ImageView>(R.id.image_follow_icon)
        val text_follow_name = view.findViewById<TextView>(R.id.text_follow_name)
        val text_follow_type = view.findViewById<TextView>(R.id.text_follow_type)
        val text_follow_content = view.findViewById<TextView>(R.id.text_follow_content)
    }
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_follow,parent,false)
        return VH(view)
    }

    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        val info = list[position]
        holder.text_follow_name.text = info.nickname
        // A null or empty say_word falls back to the "未设置签名" placeholder. Setting the text in both
        // branches keeps a recycled row from showing another user's signature.
        if(info.say_word != ""&& info.say_word!= null){
            holder.text_follow_content.text = info.say_word
        }else{
            holder.text_follow_content.text = "未设置签名"
        }
        holder.text_follow_type.tag = position
        holder.text_follow_type.setOnClickListener(click)
        // The avatar URL is the head_icon value appended to Config.IP_IMG, so head_icon has to be
        // a path relative to that prefix.
        ImageUtil.getInstance().loadCircleImage(context,holder.image_follow_icon,Config.IP_IMG+info.head_icon,0)
    }

}
