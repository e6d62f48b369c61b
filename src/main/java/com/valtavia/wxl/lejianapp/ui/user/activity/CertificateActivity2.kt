/*
 * Shows a seller agreement fetched from the server and submits the certification data gathered on
 * the previous screen. initData reads the same four extras as CertificateActivity1, then getInfo
 * posts the token. HttpUtil delivers the reply to handler under GET_XIEYI_CODE, and handler
 * renders its content in webView. Tapping next calls postInfo, whose reply arrives under
 * SUBMIT_INDENTITY_CODE. On code 200 handler opens a tips dialog, and confirming it finishes this
 * screen and asks AppManager to finish the earlier certification screens; any other code toasts
 * the server's msg.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Message
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_certificated2.*

import org.json.JSONObject

class CertificateActivity2:ProActivity() {
    override fun initView() {
    }

    override fun setContentView(): Int {
        return  R.layout.ui_certificated2
    }
    var names=""
    var identity_num=""
    var account_payee=""
    var account_name=""
    override fun initData() {
        titleBar!!.setTitle("卖家认证")
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        setStatusBar(R.color.white)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
        // As in CertificateActivity1, a missing extra throws here because of !!.
        names=intent.getStringExtra("names")!!
        identity_num=intent.getStringExtra("identity_num")!!
        account_payee=intent.getStringExtra("account_payee")!!
        account_name=intent.getStringExtra("account_name")!!
        getInfo()
    }

    override fun handler(msg: Message) {
        // Every message is cast to String, so a message whose obj is null or not a String throws
        // before the code is checked.
        val result=msg.obj as String
        when(msg.what){
            Config.GET_XIEYI_CODE->{
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                // A non-200 agreement reply only dismisses the loading dialog and leaves the web
                // view empty.
                if(json.optInt("code")==200){
                    // The !! throws if a 200 reply has no data object.
                    val data=json.optJSONObject("data")!!
                    var content=data.optString("content")
                    // The script is prepended to the server HTML and sets every img to width 100%
                    // and height auto on load, so images fit the view width.
                    webView.loadDataWithBaseURL("http://webhost.net", "<script type='text/javascript'> window.onload = function(){var \$img = document.getElementsByTagName('img');" +
                            "for(var p in  \$img){\$img[p].style.width = '100%'; \$img[p].style.height ='auto'}}</script>" + content, "text/html", "UTF-8",null)
                }
            }
            Config.SUBMIT_INDENTITY_CODE->{
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                if(json.optInt("code")==200){
                   dialogTips()
                }else{
                    // This local msg shadows the handler parameter and holds the server's error
                    // text.
                    val msg = json.optString("msg")
                    showToastShort(msg)
                }
            }
        }
    }

    override fun initListener() {
        btn_next.setOnClickListener {
            postInfo()
        }
    }

    private fun postInfo() {
        val json=JSONObject()
        json.put("names",names)
        json.put("identity_num",identity_num)
        json.put("account_payee",account_payee)
        json.put("account_name",account_name)
        // seller_agreement is always sent as the constant 1; nothing on this screen changes it.
        json.put("seller_agreement",1)
        json.put("token",Share.getToken(this))
        // The reply is routed back through handler with SUBMIT_INDENTITY_CODE as msg.what.
        HttpUtil.getInstance().postJson(Config.SUBMIT_INDENTITY_URL, json.toString(),
            Config.SUBMIT_INDENTITY_CODE,"", handler)
        // The loading dialog stays up until handler dismisses it when the reply arrives.
        loadingDialog!!.show()
    }


    private fun getInfo() {
        val json=JSONObject()
        json.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.GET_XIEYI_URL, json.toString(),
            Config.GET_XIEYI_CODE,"", handler)
        loadingDialog!!.show()
    }


    /**
     * Holds the success dialog, which is rebuilt each time dialogTips runs.
     */
    private var dialog_tips: Dialog? = null

    /**
     * 弹出提示
     */
    @SuppressLint("SetTextI18n")
    private fun dialogTips() {
        val inflate = layoutInflater.inflate(R.layout.dialog_content, null)
        dialog_tips = AlertDialog.Builder(this).create()
        // A transparent window background lets the inflated layout draw its own shape.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // The content view is set after show() so the custom layout replaces the AlertDialog's
        // built-in content instead of being overwritten when the dialog is first created.
        dialog_tips!!.setContentView(inflate)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val dialog_text = dialog_tips!!.findViewById<TextView>(R.id.text_dialog_cancel)
        // The cancel text is hidden, so only the sure button can be tapped, even though both get
        // the same listener.
        dialog_text.visibility=View.GONE
        dialog_tips!!.findViewById<TextView>(R.id.text_dialog_cancel).setOnClickListener{
            dialog_tips!!.dismiss()
            finish()
            AppManager.getInstance().finishActivity(CertificateActivity1::class.java)
            AppManager.getInstance().finishActivity(CertificateActivity::class.java)
        }
        // Confirming dismisses the dialog, finishes this screen and asks AppManager to finish
        // CertificateActivity1 and CertificateActivity.
        dialog_tips!!.findViewById<TextView>(R.id.text_dialog_sure).setOnClickListener {
            dialog_tips!!.dismiss()
            finish()
            AppManager.getInstance().finishActivity(CertificateActivity1::class.java)
            AppManager.getInstance().finishActivity(CertificateActivity::class.java)
        }
    }
}
