package com.valtavia.wxl.lejianapp.utils

/**
 * Implementations get onSaveOrCancel on every dismissal of SharePop2, not only on cancel.
 */
interface PopCallBackListener {
    //微信分享
    fun onShareWeChat()
    //朋友圈分享
    fun onShareFriend()
    //删除或者取消
    fun onSaveOrCancel()
}
