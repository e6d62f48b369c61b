/*
 * Shows account and security settings: a masked account number, a password row, a row that opens
 * LoginOutActivity and a WeChat binding row. initListener creates and registers the WeChat API
 * before it wires the binding click, which sends a SendAuth request. onResume re-reads the binding
 * flag from Share each time the screen returns, so the label and clickability follow the stored
 * value.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.content.Intent
import android.os.Message
import android.view.View

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.ui.login.FindCodeActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.ui_safe.*

class SafeActivity : ProActivity() {


    private var api: IWXAPI? = null
    override fun initView() {
    }


    override fun handler(msg: Message) {
        val json = msg.obj as String
        when (msg.what) {

        }
    }

    override fun initData() {
        titleBar!!.setTitle("账号与安全")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
        // Masks the account by keeping characters 0..2 and 7..10, so 12345678901 becomes
        // 123****8901. The stored account must be at least 11 characters long or substring throws.
        text_safe_account.text = "${Share.getAccount(this).substring(0, 3)}****${Share.getAccount(this).substring(7, 11)}"

    }

    override fun onResume() {
        super.onResume()
        //        是否绑定微信
        if (Share.getWei(this)=="1"){
            text_safe_wei.text="已绑定"
            // setOnClickListener makes a view clickable, so this false holds only when it runs
            // after initListener has set the listener.
            relative_safe_wei.isClickable=false
        }else{
            text_safe_wei.text="绑定"
            relative_safe_wei.isClickable=true
        }

    }
    override fun initListener() {
       relative_safe_pwd.setOnClickListener(object:View.OnClickListener{
           override fun onClick(v: View?) {
               val intent = Intent(this@SafeActivity, FindCodeActivity::class.java)
               // The password row reuses FindCodeActivity and passes type 1 and status 1.
               intent.putExtra("type",1)
               intent.putExtra("status",1)
               startActivity(intent)
           }
       })
        text_safe_zhu.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@SafeActivity, LoginOutActivity::class.java)
                startActivity(intent)
            }
        })
        //通过WXAPIFactory工厂、获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this@SafeActivity, "YOUR_WECHAT_APP_ID", true)
        //        将应用的appId注册到微信
        api!!.registerApp("YOUR_WECHAT_APP_ID")
        relative_safe_wei.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Stores 2 through Share before the auth request is sent.
                Share.saveIsShareOrLogin(this@SafeActivity,2)
                val req  = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                api!!.sendReq(req)
            }
        })
    }



    override fun setContentView(): Int {
        return R.layout.ui_safe
    }
}
