/*
 * First step of seller verification. It fills the name and ID number fields from the launching
 * intent, checks what the user enters, and passes both on to CertificateActivity1. account_payee
 * and account_name are not shown or edited here; they are only forwarded unchanged in the next
 * intent.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.content.Intent
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProActivity
import kotlinx.android.synthetic.main.ui_certificated.*

class CertificateActivity : ProActivity() {
    var account_payee: String=""
    var account_name:String=""
    var names:String=""
    var identity_num:String=""
    // This screen sends no requests, so it has no messages to handle.
    override fun handler(msg: Message) {

    }

    override fun initView() {
        names=intent.getStringExtra("names")
        identity_num=intent.getStringExtra("identity_num")
        account_payee=intent.getStringExtra("account_payee")
        account_name=intent.getStringExtra("account_name")
        edit_certificate_name.setText(names)
        edit_certificate_idcard.setText(identity_num)
    }

    override fun initData() {
        titleBar!!.setTitle("卖家认证")
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        setStatusBar(R.color.white)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
    }

    override fun setContentView(): Int {
        return R.layout.ui_certificated
    }

    override fun initListener() {
        btn_next.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Re-reading the fields sends what the user last typed, not the prefilled extras.
                names= edit_certificate_name.text.toString()
                identity_num= edit_certificate_idcard.text.toString()
                if (names==""){
                    showToastShort("请输入姓名")
                    return
                }
                if (identity_num==""){
                    showToastShort("请输入身份证号")
                    return
                }
                // Only a length under 15 is rejected: a 14-character entry fails, while 15, 18 or
                // more characters pass with no check on the characters themselves.
                if (identity_num.length<15){
                    showToastShort("请输入正确的身份证号码")
                    return
                }
                // The two payee fields are forwarded exactly as received in initView.
                val intent= Intent(this@CertificateActivity,CertificateActivity1::class.java)
                intent.putExtra("account_name",account_name)
                intent.putExtra("account_payee",account_payee)
                intent.putExtra("names",names)
                intent.putExtra("identity_num",identity_num)
                startActivity(intent)
            }
        })
    }


}
