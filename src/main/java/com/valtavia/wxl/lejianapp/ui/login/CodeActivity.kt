/*
 * Runs a login screen that takes a phone number and an SMS code. The two edit fields decide
 * whether the login button is enabled. The get-code and login clicks post JSON through HttpUtil
 * with a request code, and each reply comes back into handler, which branches on msg.what. A
 * successful login stores the session values in Share and then routes by member_type, clearing
 * other activities through AppManager. After a code is sent, a Time countdown reports through the
 * same handler under what 1234. A stored token skips this screen, and the WeChat OpenSDK offers a
 * second login route.
 */
package com.valtavia.wxl.lejianapp.ui.login

import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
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
import com.wt.weiutils.utils.Time
import org.json.JSONObject

class CodeActivity : ProActivity() {
    /**
     * Read from the field again on every click, so the account saved after login is the number
     * that was actually submitted.
     */
    var mobile = ""
    var yzm = ""
    override fun handler(msg: Message) {
        // Every message handled here carries a String body, and what alone selects the branch.
        val result = msg.obj as String
        val code = msg.what
        if (code == Config.LOGIN_CODE) {    // 登录
            // The dialog shown by sendLogin is dismissed before parsing, so it closes for both
            // success and error replies.
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(result)
            if (jsonObject.optInt("code") == 200) {
                showToastShort(jsonObject.optString("msg"))
                val obj = jsonObject.optJSONObject("data")
                val token = obj!!.optString("token")
                val pay_pwd = obj!!.optString("pay_pwd")
                val uid = obj!!.optInt("uid")
                val username = obj!!.optString("nickname")
                Share.saveToken(this, token)
                Share.savePay(this, pay_pwd)
                Share.saveAccount(this, mobile)
                Share.saveUid(this, uid)
                Share.saveGoods(this, username)
                // member_type is read from the top-level object, not from data. The value "2"
                // opens MainActivity, and any other value opens FindCodeActivity with type 2 and
                // status 2.
                if (jsonObject.getString("member_type") == "2") {
                    val intent = Intent(this, MainActivity::class.java)
                    // Same extras as in initData: position 0 and empty strings for the rest.
                    intent.putExtra("position", 0)
                    intent.putExtra("record_id", "")
                    intent.putExtra("texture_id", "")
                    intent.putExtra("size", "")
                    intent.putExtra("rsid", "")
                    startActivity(intent)
                    // Finishing every tracked activity leaves the new screen alone, so pressing
                    // back does not return to login.
                    AppManager.getInstance().finishAllActivity()
                    finish()
                } else {
                    val intent = Intent(this, FindCodeActivity::class.java)
                    intent.putExtra("type", 2)
                    intent.putExtra("status", 2)
                    startActivity(intent)
                    AppManager.getInstance().finishAllActivity()
                    finish()
                }
            } else {
                showToastShort(jsonObject.optString("msg"))
            }
        } else if (code == Config.SEND_CODE_CODE) {    // 发送验证码
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(result)
            if (jsonObject.optInt("code") == 200) {
                showToastShort(jsonObject.optString("msg"))
                // Blocks a second request while the countdown runs; the 1234 branch re-enables it
                // only at zero.
                findViewById<TextView>(R.id.text_get_code).isClickable = false
                // 60 is the starting count, and 1234 is the what value the branch below matches.
                Time(60, 1234, handler).start()
            } else {
                showToastShort(jsonObject.optString("msg"))
            }
        } else if (code == 1234) {
            // arg1 holds the seconds left, so 42 shows "42 S". At 0 or below, the label switches
            // to the resend text and becomes clickable again.
            val i = msg.arg1
            if (i > 0) {
                findViewById<TextView>(R.id.text_get_code).text =
                    "$i S"
            } else {
                findViewById<TextView>(R.id.text_get_code).text =
                    "重新发送"
                findViewById<TextView>(R.id.text_get_code).isClickable = true
            }
        }
    }

    override fun initView() {
        setTranslucentForImageView(true, titleBar!!)
        // Both fields share one watcher, so editing either one re-checks the login button.
        findViewById<EditText>(R.id.text_account).addTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.text_code).addTextChangedListener(mTextWatcher)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
    }

    override fun initData() {
        // A non-empty stored token forwards to MainActivity. Execution continues after finish, so
        // the account field below is still filled.
        if (Share.getToken(this) != "") {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("position", 0)
            intent.putExtra("record_id", "")
            intent.putExtra("texture_id", "")
            intent.putExtra("size", "")
            intent.putExtra("rsid", "")
            startActivity(intent)
            finish()
        }

        if (Share.getAccount(this) != "") {
            findViewById<EditText>(R.id.text_account).setText(Share.getAccount(this))
        }
    }

    override fun initListener() {
        // Password login finishes this screen, while register leaves it on the back stack.
        findViewById<TextView>(R.id.text_login_pwd).setOnClickListener { view ->
            startActivity(Intent(this@CodeActivity, LoginActivity::class.java))
            finish()
        }

        findViewById<TextView>(R.id.text_register).setOnClickListener { v ->
            startActivity(Intent(this@CodeActivity, RegisterActivity::class.java))
        }

        findViewById<TextView>(R.id.text_get_code).setOnClickListener { v ->
            mobile = findViewById<EditText>(R.id.text_account).text.toString()
            // Only an empty string is rejected; the number's format is not checked before sending.
            if (mobile == "") {
                showToastShort("请输入电话号码")
                return@setOnClickListener
            }
            sendCode()
        }

        findViewById<Button>(R.id.btn_login).setOnClickListener { v ->
            mobile = findViewById<EditText>(R.id.text_account).text.toString()
            yzm = findViewById<EditText>(R.id.text_code).text.toString()
            if (mobile == "") {
                showToastShort("请输入手机号")
                return@setOnClickListener
            }
            if (yzm == "") {
                showToastShort("请输入验证码")
                return@setOnClickListener
            }
            sendLogin()
        }

        // The two agreement links differ only in the type string passed to WebViewActivity.
        findViewById<TextView>(R.id.text_register_xie).setOnClickListener { v ->
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type", "14")
            startActivity(intent)
        }

        findViewById<TextView>(R.id.text_register_xie1).setOnClickListener { v ->
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type", "50")
            startActivity(intent)
        }

        // 微信登陆
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api!!.registerApp("YOUR_WECHAT_APP_ID")
        findViewById<LinearLayout>(R.id.linear_wei).setOnClickListener {
            // Share's login-or-share flag is set to 0 before the authorization request goes out.
            Share.saveIsShareOrLogin(this, 0)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            api!!.sendReq(req)
        }
    }

    /**
     * The reply arrives in handler under LOGIN_CODE. Both fields were already checked non-empty by
     * the click listener.
     */
    private fun sendLogin() {
        val json = JSONObject()
        json.put("mobile", mobile)
        json.put("yzm", yzm)
        HttpUtil.getInstance()
            .postJson(Config.LOGIN_URL_CODE, json.toString(), Config.LOGIN_CODE, "", handler)
        loadingDialog!!.show()
    }

    private var api: IWXAPI? = null
    override fun setContentView(): Int {
        return R.layout.ui_login
    }

    /**
     * Posts the number with type "5"; the reply arrives in handler under SEND_CODE_CODE.
     */
    private fun sendCode() {
        val json = JSONObject()
        json.put("mobile", mobile)
        json.put("type", "5")
        HttpUtil.getInstance()
            .postJson(Config.SEND_CODE_URL, json.toString(), Config.SEND_CODE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * 编辑框的输入监听器
     */
    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        // Both fields are read directly because s does not say which field changed. The button
        // turns red and enabled only when both are non-empty, for example account "138…" with an
        // empty code stays disabled.
        override fun afterTextChanged(s: Editable) {
            val usernameInput =
                findViewById<EditText>(R.id.text_account).text.toString()
            val codeInput =
                findViewById<EditText>(R.id.text_code).text.toString()
            if (!TextUtils.isEmpty(usernameInput) && !TextUtils.isEmpty(
                    codeInput
                )
            ) {
                findViewById<Button>(R.id.btn_login).setBackgroundResource(R.drawable.btn_login_red)
                findViewById<Button>(R.id.btn_login).isEnabled = true
            } else {
                findViewById<Button>(R.id.btn_login).setBackgroundResource(R.drawable.btn_login)
                findViewById<Button>(R.id.btn_login).isEnabled = false
            }
        }
    }
}
