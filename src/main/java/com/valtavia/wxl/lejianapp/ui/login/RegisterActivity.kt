/*
 * Collects a phone number, a code sent to it, a password typed twice and an optional yqm_code,
 * then posts them as a JSON registration request. Each request goes through HttpUtil with a
 * request code, and its reply comes back to handler, which branches on msg.what: REGISTER_CODE,
 * SEND_CODE_CODE, or 1234 for countdown ticks from the Time started after a code is sent.
 * mTextWatcher keeps the register button disabled until the four required fields are filled. The
 * click handler then rechecks each field and the password match before sendLogin runs.
 */
package com.valtavia.wxl.lejianapp.ui.login

import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time

import org.json.JSONObject

open class RegisterActivity : ProActivity() {


    /**
     * These fields are copied from the inputs only when a button is clicked, so they hold the
     * values from the last click, not the live text.
     */
    var mobile = ""
    var yzm = ""
    var password = ""
    var yqm_code = ""

    override fun setContentView(): Int {
        return R.layout.ui_register
    }

    /**
     * Every branch, including countdown ticks, first casts msg.obj to a String. Any server code
     * other than 200 only shows the server's msg.
     */
    override fun handler(msg: Message) {
        val content = msg.obj as String
        when (msg.what) {
            Config.REGISTER_CODE -> {
                loadingDialog!!.dismiss()
                val `object` = JSONObject(content)
                // On success the login and code screens are closed before a fresh LoginActivity
                // starts, leaving one login screen on the stack. The server msg toast below runs
                // whether or not the code is 200.
                if (`object`.optInt("code") == 200) {
                    AppManager.getInstance().finishActivity(LoginActivity::class.java)
                    AppManager.getInstance().finishActivity(CodeActivity::class.java)
                    startActivity(Intent(this@RegisterActivity, LoginActivity::class.java))
                    finish()
                }
                showToastShort(`object`.optString("msg"))
            }
            Config.SEND_CODE_CODE -> {
                loadingDialog!!.dismiss()
                val `object` = JSONObject(content)
                if (`object`.optInt("code") == 200) {
                    showToastShort(`object`.optString("msg"))
                    // Making the link unclickable while the countdown runs blocks a second code
                    // request; the 1234 branch makes it clickable again.
                    findViewById<TextView>(R.id.text_get_code).isClickable = false
                    // The 1234 passed here must match the branch below, since ticks arrive as
                    // messages with that what value.
                    Time(60, 1234, handler).start()
                } else {
                    showToastShort(`object`.optString("msg"))
                }
            }
            // countdown tick for the resend button
            1234 -> {
                // arg1 is read as the seconds left: 42 shows "42 S", while 0 or less restores the
                // resend label and clickability.
                if (msg.arg1 > 0) {
                    findViewById<TextView>(R.id.text_get_code).text = msg.arg1.toString() + " S"
                } else {
                    findViewById<TextView>(R.id.text_get_code).text = "重新发送"
                    findViewById<TextView>(R.id.text_get_code).isClickable = true
                }
            }
        }
    }

    override fun initView() {
        setTranslucentForImageView(true, titleBar!!)
        // Only the four required inputs are watched; edit_yqm_code is not, so leaving it empty
        // never disables the button.
        findViewById<EditText>(R.id.text_account).addTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.text_code).addTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.edit_register_password).addTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.edit_register_pwd).addTextChangedListener(mTextWatcher)

        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setTitle("")
    }

    override fun initListener() {
        // Same teardown as a successful registration: any open login and code screens are closed
        // and a new LoginActivity replaces this one.
        findViewById<TextView>(R.id.text_login).setOnClickListener {
            AppManager.getInstance().finishActivity(LoginActivity::class.java)
            AppManager.getInstance().finishActivity(CodeActivity::class.java)
            val intent = Intent(this@RegisterActivity, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
        findViewById<TextView>(R.id.text_get_code).setOnClickListener {
            // Only a non-empty phone field is required before a code is requested; its format is
            // not checked here.
            mobile = findViewById<EditText>(R.id.text_account).text.toString()
            if ("" == mobile) {
                showToastShort("请输入电话号码")
                return@setOnClickListener
            }
            sendCode()
        }
        // The fields are read fresh at click time and checked in order: phone, code, both
        // passwords non-empty, then an exact match between the two passwords. The first failure
        // shows its toast and stops.
        findViewById<Button>(R.id.btn_register).setOnClickListener {
            mobile = findViewById<EditText>(R.id.text_account).text.toString()
            yzm = findViewById<EditText>(R.id.text_code).text.toString()
            yqm_code = findViewById<EditText>(R.id.edit_yqm_code).text.toString()
            password = findViewById<EditText>(R.id.edit_register_password).text.toString()
            if ("" == mobile) {
                showToastShort("请输入手机号")
                return@setOnClickListener
            }
            if ("" == yzm) {
                showToastShort("请输入验证码")
                return@setOnClickListener
            }
            if ("" == password || "" == findViewById<EditText>(R.id.edit_register_pwd).text.toString()) {
                showToastShort("请输入密码")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.edit_register_pwd).text.toString() != password) {
                showToastShort("两次密码输入不一致")
                return@setOnClickListener
            }
            sendLogin()
        }
        // Both links open WebViewActivity with a type string, which that screen uses to pick the
        // page title and the request body.
        findViewById<TextView>(R.id.text_register_xie).setOnClickListener {
            val intent = Intent(this@RegisterActivity, WebViewActivity::class.java)
            intent.putExtra("type", "14")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.text_register_xie1).setOnClickListener {
            val intent = Intent(this@RegisterActivity, WebViewActivity::class.java)
            intent.putExtra("type", "50")
            startActivity(intent)
        }

    }

    override fun initData() {

    }

    /**
     * Posts the registration request, sending yqm_code under the key subsidy. The loading dialog
     * shown after the post is dismissed in the REGISTER_CODE branch of handler.
     */
    private fun sendLogin() {
        val `object` = JSONObject()
        `object`.put("mobile", mobile)
        `object`.put("password", password)
        `object`.put("yzm", yzm)
        `object`.put("subsidy", yqm_code)
        HttpUtil.getInstance().postJson(
                Config.REGISTER_URL,
                `object`.toString(),
                Config.REGISTER_CODE,
                "",
                handler
        )
        loadingDialog!!.show()
    }


    /**
     * Asks the server to send a code to mobile, with type passed as "1". The reply lands in the
     * SEND_CODE_CODE branch, which dismisses the dialog.
     */
    private fun sendCode() {
        val `object` = JSONObject()
        `object`.put("mobile", mobile)
        `object`.put("type", "1")
        HttpUtil.getInstance().postJson(
                Config.SEND_CODE_URL,
                `object`.toString(),
                Config.SEND_CODE_CODE,
                "",
                handler
        )
        loadingDialog!!.show()
    }

    /**
     * Runs after any edit in a watched field and re-reads all four, so the button state depends on
     * every input rather than only the one that changed. When all four are non-empty the button
     * gets the red background and is enabled; otherwise it gets the default background and is
     * disabled.
     */
    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            val mobile = findViewById<EditText>(R.id.text_account).text.toString()
            val yzm = findViewById<EditText>(R.id.text_code).text.toString()
            val pwd = findViewById<EditText>(R.id.edit_register_pwd).text.toString()
            val password = findViewById<EditText>(R.id.edit_register_password).text.toString()
            if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(yzm) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(password)) {
                findViewById<Button>(R.id.btn_register).setBackgroundResource(R.drawable.btn_login_red)
                findViewById<Button>(R.id.btn_register).isEnabled = true
            } else {
                findViewById<Button>(R.id.btn_register).setBackgroundResource(R.drawable.btn_login)
                findViewById<Button>(R.id.btn_register).isEnabled = false
            }
        }
    }
}
