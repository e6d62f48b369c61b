/*
 * Collects a real name and an ID number and checks them locally. It then posts them with the saved
 * token as JSON through HttpUtil to Config.BANG_PHONE_URL. handler reads the reply under
 * Config.BANG_PHONE_CODE: it closes the loading dialog opened in getData, shows the server's msg,
 * and finishes the screen when code is 200. A second link opens WebViewActivity with type "122".
 */
package com.valtavia.wxl.lejianapp.ui.main.activity

import android.content.Intent
import android.os.Message
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.ui.login.WebViewActivity
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class BannerActivity5 : ProActivity() {
    /**
     * These fields are refilled from the edit fields on each button tap and read by getData, so
     * the request carries the values that have just passed validation.
     */
    var real_name = ""
    var id_num = ""

    override fun handler(msg: Message) {
        val content = msg.obj as String
        when (msg.what) {
           Config.BANG_PHONE_CODE->{
               getLoadingDialog()!!.dismiss()
               val json = JSONObject(content)
               // Only code 200 closes the screen. Any other code leaves the form open for another
               // try. In both cases the msg text is shown as a toast afterwards.
               if(json.optInt("code")==200){
                   finish()
               }
               val str = json.optString("msg")
               showToastShort(str)
           }
        }
    }

    override fun initView() {

    }

    override fun initData() {
        setStatusBar(R.color.white)
        getTitleBar()!!.setLeftIcon(R.drawable.back_grey)
        getTitleBar()!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }

    override fun setContentView(): Int {
        return R.layout.ui_banner5
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            real_name = findViewById<EditText>(R.id.edit_real_name).text.toString()
            id_num = findViewById<EditText>(R.id.edit_id_num).text.toString()
            // The checks run in order and stop at the first failure: empty name, then empty ID,
            // then an ID shorter than 15 characters. Only the length is checked, so a 14-character
            // entry is rejected and any 15-character entry passes.
            if (real_name == "") {
                showToastShort1("请输入真实姓名")
                return@setOnClickListener
            }
            if (id_num == "") {
                showToastShort1("请输入身份证号")
                return@setOnClickListener
            }
            if(id_num.length<15){
                showToastShort1("请输入正确的身份证号")
                return@setOnClickListener
            }
            getData()
        }
        findViewById<TextView>(R.id.text_xieyi).setOnClickListener {
            val intent = Intent(this,WebViewActivity::class.java)
            intent.putExtra("type","122")
            startActivity(intent)
        }
    }

    private fun getData() {
        val jsonObject = JSONObject()
        jsonObject.put("real_name", real_name)
        jsonObject.put("id_num", id_num)
        jsonObject.put("token", Share.getToken(this))
        // handler expects the reply as a Message whose what equals Config.BANG_PHONE_CODE and
        // whose obj is the JSON body as a String.
        HttpUtil.getInstance()
            .postJson(
                Config.BANG_PHONE_URL, jsonObject.toString(),
                Config.BANG_PHONE_CODE, "", handler
            )
        // This dialog is dismissed only in handler's BANG_PHONE_CODE branch.
        getLoadingDialog()!!.show()
    }


}
