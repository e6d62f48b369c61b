/*
 * Runs the account-closing screen, where the user enters a phone number, requests a verification
 * code and then submits the phone, code, password and stored token. Each request goes out through
 * HttpUtil.postJson with a result code and this activity's handler. The reply comes back to
 * handler(), which branches on msg.what. One shared TextWatcher enables the confirm button only
 * while the account and code fields both hold text. A successful close clears the saved account
 * and credentials, opens CodeActivity and finishes this screen, while a successful code request
 * locks the get-code label until a countdown ends.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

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
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.ui.login.CodeActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time
import org.json.JSONObject

open class LoginOutActivity : ProActivity() {

    var type = 0

    /**
     * Filled from the input fields inside the click listeners and then read by sendLogin and
     * sendCode; mobile is written by both listeners.
     */
    var security_code = ""
    var mobile = ""
    var password = ""

    /**
     * Attached to both the account and code fields in initView, so an edit in either one re-checks
     * both fields.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


        }

        override fun afterTextChanged(s: Editable) {
            val account = findViewById<EditText>(R.id.text_account).text.toString()
            val code = findViewById<EditText>(R.id.text_code).text.toString()
            // Only the account and code fields are checked; the password field has no effect on
            // the button.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(code)) {
                findViewById<Button>(R.id.btn_sure).setBackgroundResource(R.drawable.btn_login_red)
                findViewById<Button>(R.id.btn_sure).isEnabled = true
            } else {
                findViewById<Button>(R.id.btn_sure).setBackgroundResource(R.drawable.btn_login)
                findViewById<Button>(R.id.btn_sure).isEnabled = false
            }

        }
    }


    override fun setContentView(): Int {
        return R.layout.ui_login_out
    }

    /**
     * msg.obj is read as the response text, and msg.what picks which request or timer tick the
     * message belongs to.
     */
    override fun handler(msg: Message) {
        val str = msg.obj as String
        when (msg.what) {

            Config.CLOSE_ACCOUNT_CODE -> {//注销

                // Closes the dialog shown by sendLogin, before the reply is parsed.
                loadingDialog!!.dismiss()
                val obj = JSONObject(str)
                val code = obj.optInt("code")
                // A code of 200 counts as success; any other code only shows the server's msg
                // text.
                if (code == 200) {

                    Share.saveAccount(this, "")
                    startActivity(Intent(this, CodeActivity::class.java))
                    // Stored credentials are cleared and finish() runs, so going back does not
                    // return to this screen after the account is closed.
                    Share.clearUidOrToken(this)
                    finish()
                } else {
                    showToastShort(obj.optString("msg"))
                }

            }

            Config.SEND_CODE_CODE -> {
                loadingDialog!!.dismiss()
                val obj = JSONObject(str)
                val code = obj.optInt("code")
                if (code == 200) {
                    showToastShort(obj.optString("msg"))
                    // The label stays unclickable until the 1234 branch re-enables it, so no
                    // second code request can start during the countdown.
                    findViewById<TextView>(R.id.text_get_code).isClickable = false
                    // Time gets 60, the message code 1234 and this handler; the 1234 branch below
                    // handles those messages.
                    Time(60, 1234, handler).start()
                } else {
                    showToastShort(obj.optString("msg"))
                }
            }

            1234 -> {
                val time = msg.arg1
                // arg1 is taken as the seconds left, so 42 shows "42 S"; at 0 or below the label
                // resets and becomes clickable again.
                if (time > 0) {
                    findViewById<TextView>(R.id.text_get_code).text = "$time S"
                } else {
                    findViewById<TextView>(R.id.text_get_code).text = "重新发送"
                    findViewById<TextView>(R.id.text_get_code).isClickable = true
                }
            }
            else -> {

            }
        }
    }


    override fun initView() {

        setTranslucentForImageView(true, titleBar!!)
        findViewById<EditText>(R.id.text_account).addTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.text_code).addTextChangedListener(mTextWatcher)
        type = intent.getIntExtra("type", 0)

        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setTitle("注销账户")

    }

    override fun initData() {
        // setText here also fires the TextWatcher, so the button state already reflects a
        // prefilled account.
        if (Share.getAccount(this) != "") {
            findViewById<EditText>(R.id.text_account).setText(Share.getAccount(this))
        }
    }

    override fun initListener() {

        findViewById<TextView>(R.id.text_get_code).setOnClickListener {

            mobile = findViewById<EditText>(R.id.text_account).text.toString()

            // Only emptiness is checked before the code request; the number's format is left to
            // the server.
            if (mobile == "") {
                showToastShort("请输入电话号码")
                return@setOnClickListener
            }

            sendCode()

        }

        findViewById<Button>(R.id.btn_sure).setOnClickListener {

            mobile = findViewById<EditText>(R.id.text_account).text.toString()
            password = findViewById<EditText>(R.id.text_pwd).text.toString()
            security_code = findViewById<EditText>(R.id.text_code).text.toString()

            // The password is not required here, so an empty password field is sent as an empty
            // string.
            if (mobile == "") {
                showToastShort("请输入手机号")
                return@setOnClickListener
            }

            if (security_code == "") {
                showToastShort("请输入验证码")
                return@setOnClickListener
            }


            sendLogin();


        }

    }

    private fun sendLogin() {
        val body = JSONObject()
        body.put("security_code", security_code)
        body.put("password", password)
        body.put("token", Share.getToken(this))
        body.put("mobile", mobile)

        // The reply reaches handler() under CLOSE_ACCOUNT_CODE.
        HttpUtil.getInstance().postJson(Config.CLOSE_ACCOUNT_URL, body.toString(), Config.CLOSE_ACCOUNT_CODE, "", handler)
        loadingDialog!!.show()

    }


    private fun sendCode() {
        val body = JSONObject()
        body.put("mobile", mobile)
        // type goes out as the string "7", not as a number.
        body.put("type", "7")

        HttpUtil.getInstance().postJson(Config.SEND_CODE_URL, body.toString(), Config.SEND_CODE_CODE, "", handler)
        // The dialog is dismissed in the SEND_CODE_CODE branch whether or not the request
        // succeeds.
        loadingDialog!!.show()
    }


}
