/*
 * Collects the payee name and account for seller certification and forwards them to
 * CertificateActivity2. initData reads four string extras into the fields and prefills the two
 * inputs. On each next tap, the listener reads both inputs back into the fields and checks that
 * neither is empty. It then starts CertificateActivity2 with all four values.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.content.Intent
import android.os.Message

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProActivity

import kotlinx.android.synthetic.main.ui_certificated1.*

class CertificateActivity1:ProActivity() {
    override fun initView() {
    }

    override fun setContentView(): Int {
        return  R.layout.ui_certificated1
    }
    var names=""
    var identity_num=""
    var account_payee=""
    var account_name=""
    override fun initData() {
        titleBar!!.setTitle("卖家认证")
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        setStatusBar(R.color.white)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
        // Each extra is asserted non-null with !!, so starting this screen without any of the four
        // keys throws; an empty string is accepted.
        names=intent.getStringExtra("names")!!
        identity_num=intent.getStringExtra("identity_num")!!
        account_payee=intent.getStringExtra("account_payee")!!
        account_name=intent.getStringExtra("account_name")!!
        // An empty account_name means none was passed, so the name input falls back to names.
        if(account_name==""){
            edit_certificate_name.setText(names)
        }else{
            edit_certificate_name.setText(account_name)
        }
        edit_certificate_account.setText(account_payee)
    }

    override fun handler(msg: Message) {

    }

    override fun initListener() {
        btn_next.setOnClickListener {
            // Both fields are overwritten from the inputs on every tap, so what is forwarded is
            // what the user typed.
            account_name=edit_certificate_name.text.toString()
            account_payee=edit_certificate_account.text.toString()
            // Only an exactly empty string is rejected; whitespace-only input passes.
            if(account_name==""){
                showToastShort("请输入姓名")
                return@setOnClickListener
            }
            if(account_payee==""){
                showToastShort("请输入收款账号")
                return@setOnClickListener
            }
            var intent= Intent(this,CertificateActivity2::class.java)
            intent.putExtra("account_name",account_name)
            intent.putExtra("account_payee",account_payee)
            // names and identity_num are passed through unchanged from this screen's own intent.
            intent.putExtra("names",names)
            intent.putExtra("identity_num",identity_num)
            startActivity(intent)
        }
    }
}
