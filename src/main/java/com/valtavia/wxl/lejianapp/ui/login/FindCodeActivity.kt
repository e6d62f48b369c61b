/*
 * Runs the code-check step of password recovery, the first of the two recovery screens. The user
 * types a phone number and asks for a code, or types a received code and confirms. Both actions
 * post JSON through HttpUtil with a request code, and replies come back to handler. A successful
 * send disables the send button and starts a 60-step countdown that reports through the same
 * handler. A successful check opens FindPwdActivity with the number, the code, and the type and
 * status extras this screen received.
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
import com.valtavia.wxl.lejianapp.base.Share
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time

import org.json.JSONObject

/*
* 忘记密码验证码页面
* */
class FindCodeActivity : ProActivity() {
    /**
     * type and status are read from the launching intent and only passed on to FindPwdActivity;
     * this screen never branches on them.
     */
    var type = 0
    var status = 0
    /**
     * security_code and yzm both read text_code on confirm: yzm goes into the verification
     * request, and security_code is forwarded to the next screen.
     */
    var security_code = ""
    var mobile = ""
    var yzm = ""
    override fun setContentView(): Int {
        return R.layout.ui_find_code
    }

    override fun initListener() {
        // mobile is captured at click time, so the number sent here is also the one handler
        // forwards later, even if the field is edited meanwhile.
        findViewById<TextView>(R.id.text_get_code).setOnClickListener {
            mobile = findViewById<EditText>(R.id.text_account).text.toString()
            if (mobile == "") {
                showToastShort("请输入电话号码")
                return@setOnClickListener
            }
            sendCode()
        }
        // The empty checks repeat the watcher's rule, so no request goes out with a blank number
        // or code.
        findViewById<Button>(R.id.btn_sure).setOnClickListener {
            mobile = findViewById<EditText>(R.id.text_account).text.toString()
            security_code = findViewById<EditText>(R.id.text_code).text.toString()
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
    }

    /**
     * Posts the code and number tagged with CAPTCHA_CODE, so handler can tell this reply from the
     * send-code reply; the loading dialog shown here is dismissed in that handler branch.
     */
    private fun sendLogin() {
        val object_key = JSONObject()
        object_key.put("security_code", yzm)
        object_key.put("mobile", mobile)
        HttpUtil.getInstance().postJson(
            Config.CAPTCHA_URL,
            object_key.toString(),
            Config.CAPTCHA_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }

    private fun sendCode() {
        val object_key = JSONObject()
        object_key.put("mobile", mobile)
        // type is always the fixed string "3", whatever the type field holds.
        object_key.put("type", "3")
        HttpUtil.getInstance().postJson(
            Config.SEND_CODE_URL,
            object_key.toString(),
            Config.SEND_CODE_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }

    override fun initView() {
        setTranslucentForImageView(true, titleBar!!)
        findViewById<EditText>(R.id.text_account).addTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.text_code).addTextChangedListener(mTextWatcher)
        // Both extras default to 0 when the intent lacks them.
        type = intent.getIntExtra("type", 0)
        status = intent.getIntExtra("status", 0)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.title = "设置密码"
    }

    /**
     * One watcher serves both fields and re-reads both after any edit. For example, a filled
     * account with the code cleared gives the btn_login background and a disabled button.
     */
    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            val account = findViewById<EditText>(R.id.text_account).text.toString()
            val code = findViewById<EditText>(R.id.text_code).text.toString()
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(code)) {
                findViewById<Button>(R.id.btn_sure).setBackgroundResource(R.drawable.btn_login_red)
                findViewById<Button>(R.id.btn_sure).isEnabled = true
            } else {
                findViewById<Button>(R.id.btn_sure).setBackgroundResource(R.drawable.btn_login)
                findViewById<Button>(R.id.btn_sure).isEnabled = false
            }
        }
    }

    override fun initData() {
        // Prefills the number only when Share holds a non-empty account.
        if (Share.getAccount(this) != "") {
            //已保存账号时自动填写
            findViewById<EditText>(R.id.text_account).setText(Share.getAccount(this))
        }
    }

    /**
     * Dispatches on msg.what: CAPTCHA_CODE for the verification reply, SEND_CODE_CODE for the send
     * reply, and 1234 for countdown ticks.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        if (msg.what == Config.CAPTCHA_CODE) {
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(result)
            val code = jsonObject.optInt("code")
            // Only a code of 200 moves on. This activity is not finished here, so back returns to
            // it.
            if (code == 200) {
                val intent = Intent(this, FindPwdActivity::class.java)
                intent.putExtra("type", type)
                intent.putExtra("status", status)
                intent.putExtra("mobile", mobile)
                intent.putExtra("security_code", security_code)
                startActivity(intent)
            } else {
                showToastShort(jsonObject.optString("msg"))
            }
        } else if (msg.what == Config.SEND_CODE_CODE) {
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(result)
            val code = jsonObject.optInt("code")
            if (code == 200) {
                showToastShort(jsonObject.optString("msg"))
                // The button stays unclickable until the countdown ends; 1234 must match the tick
                // branch below.
                findViewById<TextView>(R.id.text_get_code).isClickable = false
                Time(60, 1234, handler).start()
            } else {
                showToastShort(jsonObject.optString("msg"))
            }
        } else if (msg.what == 1234) {
            // arg1 is the count left. A value of 45 shows "45 S", and 0 or less restores the
            // resend label and clickability.
            val i = msg.arg1
            if (i > 0) {
                findViewById<TextView>(R.id.text_get_code).text = i.toString() + " S"
            } else {
                findViewById<TextView>(R.id.text_get_code).text = "重新发送"
                findViewById<TextView>(R.id.text_get_code).isClickable = true
            }
        }
    }
}
