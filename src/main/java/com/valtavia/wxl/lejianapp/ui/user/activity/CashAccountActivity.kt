/*
 * Sets up the screen for binding a withdrawal account with a white title bar and status bar, using
 * layout ui_cash_account; its handler reads each message as a String but acts on no code, and no
 * listeners are registered.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.os.Message
import androidx.core.content.ContextCompat
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProActivity

class CashAccountActivity : ProActivity() {
    override fun handler(msg: Message) {
        val res=msg.obj as String
        when(msg.what){
        }

    }

    override fun initView() {

    }

    override fun initData() {
        titleBar!!.setTitle("绑定提现账号")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.white))

    }

    override fun setContentView(): Int {
        return R.layout.ui_cash_account
    }

    override fun initListener() {

    }

}
