/*
 * Wallet screen: a white title bar whose right-hand "明细" (details) title opens
 * WalletDetailActivity, and a cash button that opens CashActivity. handler reads incoming messages
 * but does nothing with them.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.Button

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProActivity

class WalletActivity : ProActivity() {
    override fun handler(msg: Message) {
        val string = msg.obj as String

    }

    override fun initData() {
        titleBar!!.setTitle("我的钱包")
        // This right title is what makes the onRightClick override below reachable.
        titleBar!!.setRightTitle("明细")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }

    override fun initView() {
    }

    /**
     * Starts the details screen without extras, so this screen stays in the back stack.
     */
    override fun onRightClick(v: View) {
        startActivity(Intent(this, WalletDetailActivity::class.java))
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_cash).setOnClickListener{
            val intent = Intent(this@WalletActivity, CashActivity::class.java)
            startActivity(intent)
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_wallet
    }
}
