/*
 * Shows the detail of one message. initData reads msg_id from the launching intent and calls
 * getData. getData posts msg_id and the saved token as JSON and shows the loading dialog. The
 * reply comes back through handler, tagged with MESSAGE_MSG_CODE. handler closes the dialog, then
 * either fills the title, content and time views or toasts the server's msg text.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.os.Message

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.TimeUtils
import kotlinx.android.synthetic.main.ui_message_msg.*

import org.json.JSONObject

class MessageMsgActivity : ProActivity() {
    /**
     * Set from the intent extra "msg_id" in initData. It stays 0 when the extra is missing, and
     * that 0 is still sent in the request.
     */
    var msg_id = 0
    override fun initView() {
    }

    override fun handler(msg: Message) {
        // The cast assumes every message delivered here carries the response body as a String.
        val json = msg.obj as String
        when (msg.what) {
            Config.MESSAGE_MSG_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject=JSONObject(json)
                val code = jsonObject.optInt("code")
                // Only code 200 fills the views. Any other code, including 0 when the field is
                // absent, goes to the toast branch.
                if (code == 200) {
                    val data = jsonObject.optJSONObject("data")
                    val title= data!!.optString("title")
                    val content= data!!.optString("content")
                    val create_time = data!!.optLong("create_time")
                    text_msg_detail.text=content
                    text_msg_title.text=title
                    // create_time goes to TimeUtils unchanged; optLong gives 0 when the field is
                    // missing.
                    text_msg_time.text= TimeUtils.longTimeToString(create_time,"yyyy-MM-dd HH:mm")

                } else {
                    val message = jsonObject.optString("msg")
                    showToastShort(message)
                }
            }
        }
    }

    override fun initData() {
        msg_id=intent.getIntExtra("msg_id",0)
        titleBar!!.setTitle("消息详情")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
        getData()

    }

    private fun getData() {
        val jsonObject = JSONObject()
        jsonObject.put("msg_id",msg_id)
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.MESSAGE_MSG_URL,
            jsonObject.toString(),
            Config.MESSAGE_MSG_CODE,
            "",
            handler
        )
        loadingDialog!!.show()

    }

    override fun initListener() {
    }

    override fun setContentView(): Int {
        return R.layout.ui_message_msg
    }
}
