/*
 * A detail screen reached from the wallet list, with the same white title bar and the same title,
 * using layout ui_wallet_msg. getData posts the saved token to the message list address under
 * MESSAGE_LIST_CODE and shows the loading dialog. handler matches that code but takes no action on
 * the reply, so the dialog stays open after a reply.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.os.Message

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

//收支明细
class WalletMsgActivity : ProActivity(){

    override fun handler(msg: Message) {
        val obj = msg.obj as String
        when(msg.what){
            Config.MESSAGE_LIST_CODE ->{
            }
        }
    }

    override fun initData() {
        titleBar!!.title="收支明细"
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }

    /**
     * The reply to this request comes back through handler under MESSAGE_LIST_CODE.
     */
    private fun getData() {
        var json = JSONObject()
        json.put("token", Share.getToken(this@WalletMsgActivity))
        HttpUtil.getInstance().postJson(Config.MESSAGE_LIST_URL,json.toString(),Config.MESSAGE_LIST_CODE,"",handler)
        loadingDialog!!.show()
    }

    override fun initListener() {

    }

    override fun initView() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_wallet_msg
    }
}
