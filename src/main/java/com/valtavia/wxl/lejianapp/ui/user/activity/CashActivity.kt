/*
 * Sets up the withdrawal screen with a white title bar and status bar. Its one action is that
 * tapping the account field opens CashAccountActivity. The handler reads each message as a String
 * but acts on no message code.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.content.Intent
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProActivity
import kotlinx.android.synthetic.main.ui_cash.*

class CashActivity : ProActivity() {
    override fun handler(msg: Message) {
        val res=msg.obj as String
        when(msg.what){
        }

    }

    override fun initView() {

    }

    override fun initData() {
        titleBar!!.setTitle("提现")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.white))

    }


    override fun setContentView(): Int {
        return R.layout.ui_cash
    }

    override fun initListener() {
        text_cash_account.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Started without asking for a result, so nothing chosen on the account screen
                    // is passed back here.
                    val intent= Intent(this@CashActivity, CashAccountActivity::class.java)
                    startActivity(intent)
                }
            })

    }

}
