/*
 * Finishes password recovery by letting the user enter a new password twice and submitting it. The
 * number, code, type and status come from the intent that starts it. type chooses the endpoint and
 * credential: a token for 1, otherwise the verified code. Both requests share one reply code, and
 * on success status decides whether to go to MainActivity with every activity closed, or back to
 * LoginActivity with stored uid and token cleared.
 */
package com.valtavia.wxl.lejianapp.ui.login

import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText

import com.valtavia.wxl.lejianapp.MainActivity
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

/*
* 忘记密码设置新密码页面
* */
class FindPwdActivity : ProActivity() {
    /**
     * status and type only steer sendLogin and handler; mobile and security_code are sent
     * unchanged.
     */
    var status = 0
    var type = 0
    var mobile = ""
    var security_code = ""
    var new_password = ""
    var confirm_password = ""
    override fun setContentView(): Int {
        return R.layout.ui_find_pwd
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_sure).setOnClickListener {
            // The views named text_account and text_code hold the new password and its
            // confirmation on this screen.
            new_password = findViewById<EditText>(R.id.text_account).text.toString()
            confirm_password = findViewById<EditText>(R.id.text_code).text.toString()
            if (new_password == "" ||confirm_password=="") {
                showToastShort("密码输入不能为空")
                return@setOnClickListener
            }
            // For example, "abc123" against "abc124" only shows a toast, and no request is made.
            if (confirm_password != new_password) {
                showToastShort("两次密码输入不一致")
                return@setOnClickListener
            }
            sendLogin()
        }
    }

    private fun sendLogin() {
        val object_key = JSONObject()
        // type 1 proves identity with the saved token and posts to FIND_PWD_URL. Any other type
        // sends the security_code verified on the previous screen to FORGET_PWD_URL.
        if (type==1) {
            object_key.put("mobile", mobile)
            object_key.put("new_password", new_password)
            object_key.put("confirm_password", confirm_password)
            object_key.put("token", Share.getToken(this))
            HttpUtil.getInstance().postJson(
                Config.FIND_PWD_URL,
                object_key.toString(),
                Config.FIND_PWD_CODE,
                "",
                handler
            )
        } else {
            object_key.put("mobile", mobile)
            object_key.put("new_password", new_password)
            object_key.put("confirm_password", confirm_password)
            object_key.put("security_code", security_code)
            HttpUtil.getInstance().postJson(
                Config.FORGET_PWD_URL,
                object_key.toString(),
                Config.FIND_PWD_CODE,
                "",
                handler
            )
        }
        // Shown after either post; handler dismisses it when the FIND_PWD_CODE reply arrives.
        loadingDialog!!.show()
    }

    override fun initView() {
        setTranslucentForImageView(true, titleBar!!)
        findViewById<EditText>(R.id.text_account).addTextChangedListener(mTextWatcher)
        findViewById<EditText>(R.id.text_code).addTextChangedListener(mTextWatcher)
        type = intent.getIntExtra("type", 0)
        // getStringExtra results are assigned to non-null String fields, so callers must supply
        // mobile and security_code; FindCodeActivity always puts both.
        mobile = intent.getStringExtra("mobile")
        status = intent.getIntExtra("status", 0)
        security_code = intent.getStringExtra("security_code")
        titleBar!!.title = "设置密码"
        titleBar!!.setLeftIcon(R.drawable.back_grey)

    }

    /**
     * Same rule as the code screen: the button is enabled and red only while both password fields
     * are non-empty.
     */
    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            val password = findViewById<EditText>(R.id.text_account).text.toString()
            val confirm = findViewById<EditText>(R.id.text_code).text.toString()
            if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirm)) {
                findViewById<Button>(R.id.btn_sure).setBackgroundResource(R.drawable.btn_login_red)
                findViewById<Button>(R.id.btn_sure).isEnabled = true
            } else {
                findViewById<Button>(R.id.btn_sure).setBackgroundResource(R.drawable.btn_login)
                findViewById<Button>(R.id.btn_sure).isEnabled = false
            }
        }
    }

    override fun initData() {

    }

    override fun handler(msg: Message) {
        val result = msg.obj as String
        // Both endpoints reply under FIND_PWD_CODE, so this single branch handles either path.
        if (msg.what == Config.FIND_PWD_CODE) {
            loadingDialog!!.dismiss()
            var jsonObject = JSONObject(result)
            val code = jsonObject.optInt("code")
            if (code == 200) {
                // With status 2 it opens MainActivity at position 0 with empty record, texture,
                // size and rsid extras, then closes all managed activities and this one.
                if(status==2) {
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("position", 0)
                    intent.putExtra("record_id","")
                    intent.putExtra("texture_id","")
                    intent.putExtra("size","")
                    intent.putExtra("rsid","")
                    startActivity(intent)
                    AppManager.getInstance().finishAllActivity()
                    finish()
                }else{
                    // Otherwise it returns to login, closes the code screen left open earlier, and
                    // clears the stored uid and token, so the new password must be used to sign
                    // in.
                    startActivity(Intent(this,LoginActivity::class.java))
                    AppManager.getInstance().finishActivity(FindCodeActivity::class.java)
                    Share.clearUidOrToken(this)
                    finish()
                }
            } else {
                showToastShort(jsonObject.optString("msg"))
            }
        }
    }
}
