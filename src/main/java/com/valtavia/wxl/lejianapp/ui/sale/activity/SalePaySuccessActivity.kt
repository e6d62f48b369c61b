/*
 * Shows the result of a finished sale payment: the amount and method come from intent extras, and
 * the confirm button closes the earlier checkout and sale screens through AppManager before
 * opening SaleActivity.
 */
package com.valtavia.wxl.lejianapp.ui.sale.activity

import android.content.Intent
import android.os.Message

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.ui.car.activity.SettlementActivity
import com.valtavia.wxl.lejianapp.ui.car.activity.SettlementSuccessActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.SaleActivity
import com.wt.weiutils.utils.AppManager

import kotlinx.android.synthetic.main.ui_pay_success.*

class SalePaySuccessActivity : ProActivity() {

    override fun setContentView(): Int {
        return R.layout.ui_pay_success
    }

    override fun handler(msg: Message) {
        // msg.obj is cast to String before the code is checked, so every message that reaches this
        // handler must carry a String.
        val json = msg.obj as String
        when (msg.what) {
            Config.MESSAGE_LIST_CODE ->{

            }
        }
    }
    var pay_type = ""
    var pay_price = ""
    override fun initView() {
        pay_type = intent.getStringExtra("pay_type")
        pay_price = intent.getStringExtra("pay_price")
        text_pay_price.setText(pay_price)
        // Only "1" is shown as Alipay; any other value, including an empty or unknown one, is
        // shown as WeChat Pay.
        if (pay_type == "1"){
            text_pay_type.setText("支付宝支付")
        }else{
            text_pay_type.setText("微信支付")
        }
    }

    override fun initData() {
        titleBar!!.setTitle("支付详情")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

    }

    override fun initListener() {
        // Each listed screen is finished first, so after SaleActivity opens with position 0, going
        // back does not land inside the payment flow.
        btn_submit_sure.setOnClickListener {
            AppManager.getInstance().finishActivity(SettlementSuccessActivity::class.java)
            AppManager.getInstance().finishActivity(SettlementActivity::class.java)
            AppManager.getInstance().finishActivity(SaleSubmitActivity::class.java)
            AppManager.getInstance().finishActivity(AddSaleActivity::class.java)
            AppManager.getInstance().finishActivity(SaleSuccessActivity::class.java)
            val intent = Intent(this, SaleActivity::class.java)
            intent.putExtra("position",0)
            startActivity(intent)
            finish()
        }
    }

}
