/*
 * Links an outside account, whose openid, nickname, headimgurl and sftype arrive as intent extras,
 * to a mobile number confirmed by an SMS code. The get-code click calls sendCode, and the bind
 * click calls sendLogin. Each posts JSON through HttpUtil, and the reply returns to handler under
 * SEND_CODE_CODE or BANG_CODE. A successful code request starts a 60-second countdown whose ticks
 * also pass through handler. A successful bind saves the account, uid and token, then opens
 * MainActivity. The click listeners copy mobile and yzm from the inputs before either request is
 * built.
 */
package com.valtavia.wxl.lejianapp.ui.login

import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.valtavia.wxl.lejianapp.MainActivity
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time

import kotlinx.android.synthetic.main.activity_bang.*

import org.json.JSONObject

class BangActivity : ProActivity() {

    /**
     * These four values are set once in initView and are passed unchanged by sendLogin.
     */
    var openid = ""
    var nickname = ""
    var headimgurl = ""//头像
    var sftype = ""

    /**
     * Both are overwritten from the inputs on every click, so each request carries the text
     * present at click time.
     */
    var yzm = ""
    var mobile = ""

    override fun setContentView(): Int {
        return R.layout.activity_bang
    }

    override fun handler(msg: Message) {
        // Every branch below expects obj to be a String, and the cast throws if it is not.
        var res = msg.obj as String
        if(msg.what == Config.BANG_CODE){
            loadingDialog!!.dismiss()
            val obj = JSONObject(res)
            // Only code 200 counts as success; any other code shows the server's msg and leaves
            // this screen open.
            if (obj.optInt("code") == 200) {
                val data = obj.getJSONObject("data")
                val uid = data.getInt("id")
                val account = data.getString("mobile")
                val token = data.getString("token")

                Share.saveAccount(this@BangActivity, account)
                Share.saveUid(this@BangActivity, uid)
                Share.saveToken(this@BangActivity, token)

                AppManager.getInstance().finishAllActivity()
                val intent=Intent(this,MainActivity::class.java)
                // MainActivity receives position 0 and empty strings for its other extras.
                intent.putExtra("position", 0)
                intent.putExtra("record_id", "")
                intent.putExtra("texture_id", "")
                intent.putExtra("size", "")
                intent.putExtra("rsid", "")
                startActivity(intent)

                finish()
            } else {
                showToastShort(obj.optString("msg"))
            }
        }else if(msg.what == Config.SEND_CODE_CODE){
            loadingDialog!!.dismiss()
            val obj = JSONObject(res)
            if (obj.optInt("code") == 200) {
                showToastShort(obj.optString("msg"))

                // Clicks stay blocked until a tick with arg1 at or below 0 reaches the 1234 branch
                // and restores them.
                text_get_code.isClickable = false
                // countdown ticks arrive as message 1234 with the remaining seconds in arg1
                Time(60, 1234, handler).start()
            } else {
                showToastShort(obj.optString("msg"))
            }
        }else if(msg.what == 1234){
            // For example, arg1 45 shows "45 S", and arg1 0 restores the resend label.
            if (msg.arg1 > 0) {
                text_get_code.text = msg.arg1.toString() + " S"
            } else {
                text_get_code.text = "重新发送"
                text_get_code.isClickable = true
            }
        }
    }

    override fun initView() {
        setTranslucentForImageView(true, linear_all)

        openid = intent.getStringExtra("openid")
        nickname = intent.getStringExtra("nickname")
        headimgurl = intent.getStringExtra("headimgurl")
        sftype = intent.getStringExtra("sftype")

        // One watcher serves both inputs, so editing either one re-evaluates the bind button.
        text_account.addTextChangedListener(mTextWatcher)
        text_code.addTextChangedListener(mTextWatcher)
    }

    override fun initData() {
        image_close.setOnClickListener {
            finish()
        }
    }

    override fun initListener() {
        text_get_code.setOnClickListener{
            mobile = text_account.text.toString()
            // The number is only checked for being empty before it is sent.
            if(mobile == ""){
                showToastShort("请输入电话号码")
                return@setOnClickListener
            }

            sendCode()
        }

        btn_bang.setOnClickListener{
            mobile = text_account.text.toString()
            if(mobile == ""){
                showToastShort("请输入电话号码")
                return@setOnClickListener
            }
            yzm = text_code.text.toString()
            if(yzm == ""){
                showToastShort("请输入密码码")
                return@setOnClickListener
            }

            sendLogin()
        }
    }

    private val mTextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            val account = text_account.text.toString()
            val code = text_code.text.toString()

            // For example, account "138…" with an empty code greys out and disables the button;
            // once both fields hold text, it turns red and becomes enabled.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(code)) {
                btn_bang.setBackgroundResource(R.drawable.btn_grey)
                btn_bang.isEnabled = false
            } else {
                btn_bang.setBackgroundResource(R.drawable.btn_red_circle)
                btn_bang.isEnabled = true
            }
        }
    }

    private fun sendCode(){
        val jsob = JSONObject()
        jsob.put("mobile",mobile)
        jsob.put("type","5")
        HttpUtil.getInstance().postJson(Config.SEND_CODE_URL,jsob.toString(),Config.SEND_CODE_CODE,"",handler)
        // The dialog is dismissed in the SEND_CODE_CODE branch whether the reply succeeds or
        // fails.
        loadingDialog!!.show()
    }

    private fun sendLogin(){
        val jsob = JSONObject()
        jsob.put("mobile",mobile)
        // The yzm field holds the verification code typed into text_code and is sent as
        // "yzm", together with the extras read in initView.
        jsob.put("yzm",yzm)
        jsob.put("sftype",sftype)
        jsob.put("nickname",nickname)
        jsob.put("openid",openid)
        jsob.put("headimgurl",headimgurl)
        // The reply is handled in handler's BANG_CODE branch, which also dismisses the dialog
        // shown next.
        HttpUtil.getInstance().postJson(Config.BANG_URL,jsob.toString(),Config.BANG_CODE,"",handler)
        loadingDialog!!.show()
    }
}
