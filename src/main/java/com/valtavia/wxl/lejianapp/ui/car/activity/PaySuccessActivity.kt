/*
 * Shows the amount and method of a completed payment, both read from the launching intent's
 * extras. The confirm button closes the settlement and sale screens by class through AppManager,
 * then opens the order list in place of this screen. handler acts on no message.
 */
package com.valtavia.wxl.lejianapp.ui.car.activity

import android.content.Intent
import android.os.Message
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.ui.sale.activity.AddSaleActivity
import com.valtavia.wxl.lejianapp.ui.sale.activity.SaleSubmitActivity
import com.valtavia.wxl.lejianapp.ui.sale.activity.SaleSuccessActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.OrderActivity
import com.wt.weiutils.utils.AppManager

class PaySuccessActivity : ProActivity() {

    /**
     * Set from the intent; "1" means Alipay and any other value means WeChat Pay.
     */
    var pay_type: String = ""
    var pay_price: String = ""

    override fun handler(msg: Message) {

        // Throws when obj is not a String, or is null, since the cast is to a non-null type.
        msg.obj as String

        when (msg.what) {
            Config.MESSAGE_LIST_CODE -> {
            }

            else -> {
            }
        }
    }

    override fun initView() {
        // Both extras are required: !! throws if the launcher left either one out.
        pay_type = intent.getStringExtra("pay_type")!!
        pay_price = intent.getStringExtra("pay_price")!!

        findViewById<TextView>(R.id.text_pay_price).text = pay_price
        // For example, a pay_type of "2" or "" also shows WeChat Pay.
        if (pay_type == "1") {
            findViewById<TextView>(R.id.text_pay_type).text = "支付宝支付"
        } else {
            findViewById<TextView>(R.id.text_pay_type).text = "微信支付"
        }
    }

    override fun initData() {

        titleBar!!.setTitle("支付详情")
        setStatusBar(R.color.white)

        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this@PaySuccessActivity, R.color.white))
    }

    override fun initListener() {
        //提交按钮
        findViewById<Button>(R.id.btn_submit_sure).setOnClickListener {
            // Closes the earlier settlement and sale screens by class before the order list opens.
            AppManager.getInstance().finishActivity(SettlementSuccessActivity::class.java)
            AppManager.getInstance().finishActivity(SettlementActivity::class.java)
            AppManager.getInstance().finishActivity(SaleSubmitActivity::class.java)
            AppManager.getInstance().finishActivity(AddSaleActivity::class.java)
            AppManager.getInstance().finishActivity(SaleSuccessActivity::class.java)

            val intent = Intent(this@PaySuccessActivity, OrderActivity::class.java)
            intent.putExtra("position", 0)
            startActivity(intent)
            // finish() also removes this screen, so Back from the order list skips it.
            finish()
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_pay_success
    }

}
