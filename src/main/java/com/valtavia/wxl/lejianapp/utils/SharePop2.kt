package com.valtavia.wxl.lejianapp.utils

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.valtavia.wxl.lejianapp.R

//分享弹框
class SharePop2(context: Context) : PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    var callBackListener: PopCallBackListener? = null

    /**
     * Inflated with a null parent, so the layout root's params are ignored and the window's
     * MATCH_PARENT/WRAP_CONTENT size applies.
     */
    init {
        val view = LayoutInflater.from(context).inflate(R.layout.share_pop2, null)
        val weChat: LinearLayout = view.findViewById(R.id.imageWeChat)
        val weFriend: LinearLayout = view.findViewById(R.id.imageWeFriend)
        val cancel: Button = view.findViewById(R.id.btCancel)

        isOutsideTouchable = false
        isFocusable = true
        // An empty background lets the window take back-key dismissal.
        setBackgroundDrawable(BitmapDrawable())
        animationStyle = R.style.pop_anima
        contentView = view

        //分享微信
        weChat.setOnClickListener {
            callBackListener?.onShareWeChat()
        }

        //分享朋友圈
        weFriend.setOnClickListener {
            callBackListener?.onShareFriend()

        }

        // Closes the window; the dismiss listener below reports cancel.
        cancel.setOnClickListener {
            dismiss()
        }

        // Runs on every dismissal, including back key, so the listener always gets onSaveOrCancel.
        setOnDismissListener {
            callBackListener?.onSaveOrCancel()
            dismiss()
        }
    }

    /**
     * The listener is replaced on each show; the last one passed gets the callbacks.
     */
    fun show(callBackListener: PopCallBackListener) {
        this.callBackListener = callBackListener
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }
}
