/*
 * Password login screen. The login button is enabled only while both fields hold text, and a click
 * stores them in mobile and password. sendLogin then posts them as JSON through HttpUtil, and the
 * reply comes back to handler under Config.LOGIN_CODE. A code of 200 saves token, pay_pwd, uid,
 * nickname and mobile through Share, starts MainActivity and calls AppManager.finishAllActivity.
 * Other links open code login, password recovery, registration, the agreement pages, or a WeChat
 * authorization request.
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
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_login_pwd.*
import org.json.JSONObject

// 登录页面
class LoginActivity : ProActivity() {

    /**
     * Set on each login click, then read by sendLogin and again when the reply arrives, so the
     * saved account is the value typed at click time.
     */
    var mobile = ""
    var password = ""
    private var api: IWXAPI? = null

    override fun setContentView(): Int {
        return R.layout.ui_login_pwd
    }

    override fun handler(msg: Message) {
        // The cast runs before the what check, so a null or non-String obj throws here.
        val arg = msg.obj as String
        when (msg.what) {
            Config.LOGIN_CODE -> {
                // Dismisses the dialog shown in sendLogin for every reply under this code, whether
                // it succeeded or not.
                loadingDialog!!.dismiss()
                val json = JSONObject(arg)
                // optInt gives 0 when "code" is missing, so such a reply takes the else branch and
                // shows msg, or an empty toast if msg is absent too.
                if (json.optInt("code") == 200) {
                    showToastShort(json.optString("msg"))
                    val data = json.optJSONObject("data")
                    // data!! throws if a 200 reply has no "data" object; the fields inside default
                    // to "" or 0 through the opt calls.
                    val token = data!!.optString("token")//用户token
                    val pay_pwd = data.optString("pay_pwd")//支付密码
                    val uid = data.optInt("uid")//用户id
                    val goods = data.optString("nickname")//用户昵称
                    Share.saveToken(this@LoginActivity, token)
                    Share.savePay(this@LoginActivity, pay_pwd)
                    Share.saveAccount(this@LoginActivity, mobile)
                    Share.saveUid(this@LoginActivity, uid)
                    Share.saveGoods(this@LoginActivity, goods)

                    val intent = Intent(this@LoginActivity, MainActivity::class.java)
                    // MainActivity is started with position 0 and empty strings for every other
                    // extra.
                    intent.putExtra("position", 0)
                    intent.putExtra("record_id", "")
                    intent.putExtra("texture_id", "")
                    intent.putExtra("size", "")
                    intent.putExtra("rsid", "")
                    startActivity(intent)
                    AppManager.getInstance().finishAllActivity()
                } else {
                    showToastShort(json.optString("msg"))
                }
            }
        }
    }

    override fun initView() {
        setTranslucentForImageView(true, titleBar!!)
        // Both fields share one watcher, so an edit in either one rechecks the button.
        text_account.addTextChangedListener(mTextWatcher)
        text_password.addTextChangedListener(mTextWatcher)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
    }

    // 输入框文本变化监听事件
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        // Reads both fields instead of s. For example, account "abc" with password "" gives the
        // grey background and a disabled button.
        override fun afterTextChanged(s: Editable) {
            val account_mobile = text_account.text.toString()
            val password = text_password.text.toString()
            if (TextUtils.isEmpty(account_mobile) || TextUtils.isEmpty(password)) {
                btn_login.setBackgroundResource(R.drawable.btn_login)
                btn_login.isEnabled = false
            } else {
                btn_login.setBackgroundResource(R.drawable.btn_login_red)
                btn_login.isEnabled = true
            }
        }
    }

    override fun initData() {
        // Prefills the last saved account, so after a success only the password needs typing next
        // time.
        if (Share.getAccount(this@LoginActivity) != "") {//手机号
            text_account.setText(Share.getAccount(this@LoginActivity))
        }
    }

    override fun initListener() {
        text_login_code.setOnClickListener {//验证码登录
            startActivity(Intent(this@LoginActivity, CodeActivity::class.java))
            // Only this link closes the login screen; forget-password and register keep it on the
            // back stack.
            finish()
        }
        text_forget.setOnClickListener {//忘记密码
            val intent = Intent(this@LoginActivity, FindCodeActivity::class.java)
            intent.putExtra("type", 2)
            intent.putExtra("status", 1)
            startActivity(intent)
        }
        text_register.setOnClickListener {//注册
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
        }
        btn_login.setOnClickListener {//登录
            mobile = text_account.text.toString()//登录账户
            password = text_password.text.toString()//登录账户密码
            // The empty checks run in order, so only the first missing field gets a toast.
            if (mobile == "") {
                showToastShort("请输入手机号")
                return@setOnClickListener
            }
            if (password == "") {
                showToastShort("请输入密码")
                return@setOnClickListener
            }
            sendLogin()
        }
        text_register_xie.setOnClickListener {//注册协议
            val intent = Intent(this@LoginActivity, WebViewActivity::class.java)
            intent.putExtra("type", "14")
            startActivity(intent)
        }
        text_register_xie1.setOnClickListener {//用户协议
            val intent = Intent(this@LoginActivity, WebViewActivity::class.java)
            intent.putExtra("type", "50")
            startActivity(intent)
        }
        // The API is created and registered here, before any click, because the WeChat listener
        // dereferences api with !!.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api!!.registerApp("YOUR_WECHAT_APP_ID")

        linear_wei.setOnClickListener {//点击微信登录
            // Stores 0 in Share's IsShareOrLogin flag before the auth request is sent.
            Share.saveIsShareOrLogin(this@LoginActivity, 0)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            api!!.sendReq(req)
        }
    }

    private fun sendLogin() {
        // run builds a JSON object with two keys and returns its string, e.g.
        // {"mobile":"abc","password":"x"}.
        val json = JSONObject().run {
            put("mobile", mobile)
            put("password", password)
            toString()
        }
        HttpUtil.getInstance().postJson(Config.LOGIN_URL, json, Config.LOGIN_CODE, "", handler)
        // The dialog is shown after the post is queued and is closed only in handler when a
        // LOGIN_CODE message arrives.
        loadingDialog!!.show()
    }
}
