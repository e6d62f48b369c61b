/*
 * Shows the seller agreement and lets the user accept or decline it. initView reads "type" from
 * the intent and calls getAgreement, which posts that type to the agreement endpoint. handler
 * later receives the reply tagged GET_DATE_CODE and renders its HTML content in the WebView.
 * Declining finishes the screen. Accepting opens a dialog that leads either to
 * ZhubaoDetailActivity or to a fresh AddSaleActivity.
 */
package com.valtavia.wxl.lejianapp.ui.sale.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Message
import android.webkit.WebView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.ZhubaoDetailActivity
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_sale_xieyi.*

import org.json.JSONObject

class WebSaleActivity : ProActivity() {
    private var dialog_tips: Dialog? = null
    var type = ""
    var status = ""
    override fun initView() {
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        // type goes into the request body unchanged, so it has to be set here before getAgreement
        // runs below.
        type = intent.getStringExtra("type")
        titleBar!!.setTitle("卖家协议")
        getAgreement()
    }

    override fun setContentView(): Int {
        return R.layout.ui_sale_xieyi
    }

    private fun getAgreement() {
        val json = JSONObject()
        json.put("type", type)
        // The reply comes back asynchronously through handler, tagged with GET_DATE_CODE; the
        // loading dialog shown next is dismissed there.
        HttpUtil.getInstance().postJson(Config.GET_DATE_URL, json.toString(), Config.GET_DATE_CODE,
                "", handler)
        loadingDialog!!.show()
    }

    override fun initData() {}
    override fun initListener() {
        text_sale_out.setOnClickListener { finish() }
        text_sale_sure.setOnClickListener { dialogTips() }
    }

    @SuppressLint("SetTextI18n")
    private fun dialogTips() {
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_sale_success, null)
        dialog_tips = AlertDialog.Builder(this@WebSaleActivity).create()
        // A transparent window background means only the custom layout draws, without the default
        // dialog background behind it.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        //自定义布局要在dialog.show()的后面设置
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        dialog_tips!!.findViewById<TextView>(R.id.text_dialog_detail).setOnClickListener {
            val intent = Intent(this@WebSaleActivity, ZhubaoDetailActivity::class.java)
            startActivity(intent)
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<TextView>(R.id.text_dialog_sure).setOnClickListener {
            // Any AddSaleActivity that AppManager tracks is finished before a new one is started,
            // so the new screen replaces it rather than stacking above it.
            AppManager.getInstance().finishActivity(AddSaleActivity::class.java)
            val intent = Intent(this@WebSaleActivity, AddSaleActivity::class.java)
            startActivity(intent)
            finish()
            dialog_tips!!.dismiss()
        }
    }

    override fun handler(msg: Message) {
        // The cast happens before the what check, so every message delivered here must carry a
        // String in obj.
        val response = msg.obj as String
        if (msg.what == Config.GET_DATE_CODE) {
            loadingDialog!!.dismiss()
            val json = JSONObject(response)
            val code = json.optInt("code")
            // Only code 200 renders anything; for other codes the loading dialog is already
            // dismissed and the WebView stays empty.
            if (code == 200) {
                val jsonObject = json.optJSONObject("data")
                val content = jsonObject.optString("content")
                // The prepended script runs after the page loads and sets every img to full width
                // with automatic height, so wide images fit the screen.
                webView.loadDataWithBaseURL("http://webhost.net", "<script type='text/javascript'> window.onload = function(){var \$img = document.getElementsByTagName('img');for(var p in  \$img){\$img[p].style.width = '100%'; \$img[p].style.height ='auto'}}</script>$content",
                        "text/html", "UTF-8", null)
            }
        }
    }
}
