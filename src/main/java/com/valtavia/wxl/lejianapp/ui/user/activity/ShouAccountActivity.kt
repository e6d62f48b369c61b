/*
 * Screen for binding a payee account. It loads any existing account when opened, sends a
 * verification code with a countdown, and saves the entered account. Each request is posted
 * through HttpUtil with a request code and the shared handler. The response returns to
 * handler(msg), which branches on msg.what. The loading dialog is shown after each post and
 * dismissed in the matching branch. The id received from the load step is stored and sent back
 * with the save.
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
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time

import org.json.JSONObject

open class ShouAccountActivity : ProActivity() {
    /**
     * These three fields are only filled when btn_sure passes validation, and sendAccount reads
     * them from here.
     */
    var account_payee = ""
    var security_code = ""
    var account_name = ""
    /**
     * Holds the id from a successful CASH_ACCOUNT response and stays "" until then. It is posted
     * unchanged as "id" on save.
     */
    var id = ""


    override fun initView() {
        setTranslucentForImageView(true, titleBar!!)
        findViewById<EditText>(R.id.text_account).addTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.text_code).addTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.edit_name).addTextChangedListener(mTextWatcher)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setTitle("绑定收款账号")
        // The existing account is requested as soon as the view is set up, so the fields can be
        // prefilled.
        getData()
    }

    override fun initData() {
    }

    override fun initListener() {
        findViewById<TextView>(R.id.text_get_code).setOnClickListener {
            sendCode()
        }
        findViewById<Button>(R.id.btn_sure).setOnClickListener {
            // Fields are checked in order (account, code, name), and only the first empty one gets
            // a toast. Example: account "abc" with an empty code shows "请输入验证码", and no request is
            // sent.
            account_payee = findViewById<EditText>(R.id.text_account).text.toString()
            security_code = findViewById<EditText>(R.id.text_code).text.toString()
            account_name = findViewById<EditText>(R.id.edit_name).text.toString()
            if (account_payee == "") {
                showToastShort("请输入收款账户")
                return@setOnClickListener
            }
            if (security_code == "") {
                showToastShort("请输入验证码")
                return@setOnClickListener
            }
            if (account_name == "") {
                showToastShort("请输入姓名")
                return@setOnClickListener
            }
            sendAccount()
        }
    }

    /**
     * One watcher serves all three EditTexts. Whichever field changes, it re-reads all three and
     * enables btn_sure with the red background only when none is empty. Clearing just the name
     * turns the button grey and disabled again. A single space counts as non-empty here.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {
            val account_payee = findViewById<EditText>(R.id.text_account).text.toString()
            val security_code = findViewById<EditText>(R.id.text_code).text.toString()
            val account_name = findViewById<EditText>(R.id.edit_name).text.toString()
            if (!TextUtils.isEmpty(account_payee) && !TextUtils.isEmpty(security_code) && !TextUtils.isEmpty(
                    account_name
                )
            ) {
                findViewById<Button>(R.id.btn_sure).setBackgroundResource(R.drawable.btn_login_red)
                findViewById<Button>(R.id.btn_sure).setEnabled(true)
            } else {
                findViewById<Button>(R.id.btn_sure).setBackgroundResource(R.drawable.btn_login)
                findViewById<Button>(R.id.btn_sure).setEnabled(false)
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }


    private fun getData() {
        val obj = JSONObject()
        obj.put("token", Share.getToken(this))
        HttpUtil.getInstance()
            .postJson(Config.CASH_ACCOUNT_URL, obj.toString(), Config.CASH_ACCOUNT_CODE, "", handler)
        // The dialog is shown after the post is queued. It is closed in the handler branch for the
        // matching request code.
        loadingDialog!!.show()
    }

    private fun sendAccount() {
        val obj = JSONObject()
        obj.put("account_payee", account_payee)
        obj.put("security_code", security_code)
        obj.put("account_name", account_name)
        // Sends whatever id the load step stored, or "" if none was received.
        obj.put("id", id)
        obj.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.SAVE_CASH_URL,
            obj.toString(),
            Config.SAVE_CASH_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }

    private fun sendCode() {
        val obj = JSONObject()
        // The code goes to the mobile saved in Share, not to anything typed on this screen.
        obj.put("mobile", Share.getAccount(this))
        obj.put("type", "6")
        HttpUtil.getInstance().postJson(
            Config.SEND_CODE_URL,
            obj.toString(),
            Config.SEND_CODE_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }


    /**
     * A single dispatcher for all responses plus the countdown ticks. The three network branches
     * parse msg.obj as JSON, and the 1234 branch uses only arg1.
     */
    override fun handler(msg: Message) {
        val what = msg.what
        val string = msg.obj as String
        if (what == Config.CASH_ACCOUNT_CODE) {
            loadingDialog!!.dismiss()
            val json = JSONObject(string)
            // Only code 200 counts as success. optInt yields 0 when "code" is missing, so that
            // case takes the failure path.
            if (json.optInt("code") == 200) {
                val data = json.optJSONObject("data")
                // Only the account and name are prefilled; the verification code field is left for
                // the user.
                id = data!!.optString("id")
                findViewById<EditText>(R.id.text_account).setText(data.optString("account_payee"))
                findViewById<EditText>(R.id.edit_name).setText(data.optString("account_name"))
            } else {
                // Any non-200 load result sends the user to CertificateActivity with four empty
                // extras and closes this screen, then shows the server's msg.
                val intent = Intent(this, CertificateActivity::class.java)
                intent.putExtra("account_name", "")
                intent.putExtra("account_payee", "")
                intent.putExtra("names", "")
                intent.putExtra("identity_num", "")
                startActivity(intent)
                finish()
                val msg = json.optString("msg")
                showToastShort(msg)
            }
        } else if (what == Config.SEND_CODE_CODE) {
            loadingDialog!!.dismiss()
            val json = JSONObject(string)
            if (json.optInt("code") == 200) {
                val msg = json.optString("msg")
                showToastShort(msg)
                // The get-code text stays unclickable until the countdown ends. Time is given 60,
                // the code 1234 and this handler, and its messages land in the 1234 branch below.
                findViewById<TextView>(R.id.text_get_code).setClickable(false)
                val time = Time(60, 1234, handler)
                time.start()
            } else {
                val msg = json.optString("msg")
                showToastShort(msg)
            }
        } else if (what == Config.SAVE_CASH_CODE) {
            loadingDialog!!.dismiss()
            val json = JSONObject(string)
            if (json.optInt("code") == 200) {
                // A successful save just closes the screen, with no toast.
                finish()
            } else {
                val msg = json.optString("msg")
                showToastShort(msg)
            }
        } else if (what == 1234) {
            // A positive arg1 shows the remaining count, e.g. 42 becomes "42 S". Reaching 0
            // restores "重新发送" (resend) and makes the text clickable again.
            if (msg.arg1 > 0) {
                findViewById<TextView>(R.id.text_get_code).setText(msg.arg1.toString() + " S")
            } else {
                findViewById<TextView>(R.id.text_get_code).setText("重新发送")
                findViewById<TextView>(R.id.text_get_code).setClickable(true)
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_shou_account
    }
}
