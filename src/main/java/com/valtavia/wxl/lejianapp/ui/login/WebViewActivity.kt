/*
 * Displays a server-provided HTML document chosen by the type extra. initView maps four known type
 * values to a title and posts type as agmt to GET_DATE_URL. The reply reaches handler under
 * GET_DATE_CODE, where the content field of data is loaded into the WebView after an injected
 * script. Any other type gets no title and no request.
 */
package com.valtavia.wxl.lejianapp.ui.login

import android.os.Message
import android.webkit.WebView

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class WebViewActivity : ProActivity() {
    var type = ""
    var status = ""

    override fun setContentView(): Int {
        return R.layout.ui_text
    }

    override fun handler(msg: Message) {
        val content = msg.obj as String
        when (msg.what) {
            Config.GET_DATE_CODE -> {
                loadingDialog!!.dismiss()
                val `object` = JSONObject(content)
                // Only a 200 code loads content; any other code leaves the page empty once the
                // dialog closes.
                if (200 == `object`.optInt("code")) {
                    val data = `object`.optJSONObject("data")
                    val html = data!!.optString("content")
                    // the script scales every image to the page width
                    findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
                        "http://webhost.net",
                        "<script type='text/javascript'> " +
                                "window.onload = function(){var \$img = document.getElementsByTagName('img');" +
                                "for(var p in  \$img){\$img[p].style.width = '100%'; \$img[p].style.height ='auto'}}" +
                                "</script>" + html, "text/html", "UTF-8", null
                    )

                }
            }
        }
    }

    override fun initView() {
        setStatusBar(R.color.white)

        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        // The type extra is required: without it getStringExtra returns null and the assertion
        // throws. RegisterActivity, for example, passes "14" or "50".
        type = intent.getStringExtra("type")!!
        if (type == "14") {
            titleBar!!.setTitle("用户协议")
            sendLogin()
        } else if (type == "50") {
            titleBar!!.setTitle("隐私政策")
            sendLogin()
        } else if (type == "3") {
            titleBar!!.setTitle("卖家协议")
            sendLogin()
        } else if (type == "122") {
            titleBar!!.setTitle("百万保障计划协议")
            sendLogin()
        }
    }

    override fun initListener() {
    }

    override fun initData() {

    }

    /**
     * Requests the document with the body {"agmt": type}. The dialog shown after posting is
     * dismissed in the GET_DATE_CODE branch of handler.
     */
    private fun sendLogin() {
        val `object` = JSONObject()
        `object`.put("agmt", type)
        HttpUtil.getInstance().postJson(
                Config.GET_DATE_URL,
                `object`.toString(),
                Config.GET_DATE_CODE,
                "",
                handler
        )
        loadingDialog!!.show()
    }
}
