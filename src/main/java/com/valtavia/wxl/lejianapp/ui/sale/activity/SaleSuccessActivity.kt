/*
 * Lets the user pay an existing sale order with WeChat Pay or Alipay. Tapping a row sets pay_type,
 * where "2" means WeChat and "1" means Alipay. The confirm button then posts the order number, pay
 * type and token to the sale payment URL, and HttpUtil hands the reply to handler under
 * Config.SALE_PAY_CODE. When the reply code is 200, its data goes to ZfbPay, whose success result
 * opens PaySuccessActivity. Otherwise it goes to WXPay, and the order details are stored in shared
 * Apps fields.
 */
package com.valtavia.wxl.lejianapp.ui.sale.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.Apps
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.ui.car.activity.PaySuccessActivity
import com.valtavia.wxl.lejianapp.wxutil.PayResult
import com.valtavia.wxl.lejianapp.wxutil.WXPay
import com.valtavia.wxl.lejianapp.wxutil.ZfbPay
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_settlement_success.*

import org.json.JSONObject

class SaleSuccessActivity : ProActivity() {
    /**
     * Created in initData; the WeChat branch of handler dereferences it with !!, so initData must
     * run before any payment reply arrives.
     */
    var wxPay:WXPay ?=null
    var order_number = ""
    var data_type = ""
    /**
     * Empty until a payment row is tapped; an empty value stops the confirm button from posting.
     */
    var pay_type = ""
    var pay_price = ""
    var pay_password = ""
    override fun setContentView(): Int {
        return R.layout.ui_settlement_success
    }

    override fun handler(msg: Message) {
        // The cast runs for every message before the code is checked, so each message must carry a
        // String.
        val json = msg.obj as String
        when (msg.what) {
            2345 -> {
                val type = msg.arg1
            }

            Config.SALE_PAY_CODE -> {
                // The dialog opened by postPay is dismissed before the reply is parsed, so it
                // closes whether or not the code is 200.
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(json)
                if (jsonObject.optInt("code") == 200) {
                    if (pay_type == "1") {
                        val order_data = jsonObject.optString("data")
                        ZfbPay.pay(
                            this,
                            order_data,
                            object : Handler(Looper.getMainLooper()) {
                                override fun handleMessage(msg: Message?) {
                                    super.handleMessage(msg!!)
                                    when (msg.what) {
                                        5678 -> {
                                            @Suppress("UNCHECKED_CAST")
                                            val payResult =
                                                PayResult(msg.obj as Map<String, String>)

                                            // 判断resultStatus 为9000则代表支付成功
                                            if (TextUtils.equals(payResult.resultStatus, "9000")) {
                                                //支付成功
                                                showToastShort("支付成功")
                                                val intent = Intent(
                                                    this@SaleSuccessActivity,
                                                    PaySuccessActivity::class.java
                                                )
                                                intent.putExtra(
                                                    "pay_price",
                                                    pay_price
                                                )
                                                intent.putExtra("pay_type", pay_type)
                                                intent.putExtra("order_type", "0")
                                                intent.putExtra("type", "1")
                                                startActivity(intent)
                                                finish()
                                            } else {
                                                showToastShort("用户取消")
                                            }
                                        }
                                    }
                                }
                            },
                            5678
                        )
                    } else if (pay_type == "2") {

                        // Unlike the Alipay branch's optString, getString throws a JSONException
                        // if the data field is missing.
                        val wx_pay_data = jsonObject.getString("data")
                        wxPay!!.payByNet(wx_pay_data)
                        // No callback is given to payByNet, so the pay type, price and order type
                        // "1" are kept in Apps fields for code outside this activity.
                        Apps.pay_type = pay_type
                        Apps.pay_price = pay_price
                        Apps.order_type = "1"
                    }
                }else{
                    // The server's msg field is shown as-is; getString throws if the field is
                    // absent.
                    val msg = jsonObject.getString("msg")
                    showToastShort(msg)
                }

            }


        }
    }

    /**
     * Besides closing this screen, the back icon also closes the order entry and submit screens
     * through AppManager.
     */
    override fun onLeftClick(v: View) {
        finish()
        AppManager.getInstance().finishActivity(AddSaleActivity::class.java)
        AppManager.getInstance().finishActivity(SaleSubmitActivity::class.java)
    }

    /**
     * Formats a second count as unpadded minutes:seconds. For example, 125 gives m=2 and s=5,
     * producing "2:5". Exactly 3600 takes the else branch and gives "60:0". Above 3600, only the
     * remainder after whole hours is formatted.
     */
    fun cal(second: Long): String {
        var hm: String

        var m = 0
        var s = 0
        if (second > 3600) {
            val h = second / 3600

            s = (second % 3600).toInt()
            if (s != 0) {
                // A remainder under 60 leaves m at 0, so 3630 gives "0:30".
                if (s >= 60) {
                    m = s / 60
                    s %= 60
                }

            }

            hm = "$m:$s"

            return hm

        } else {
            m = (second / 60).toInt()
            s = (second % 60).toInt()

            hm = "$m:$s"

            return hm

        }
    }

    var order_close_time = 0
    override fun initView() {

    }

    override fun initData() {
        titleBar!!.setTitle("支付")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        wxPay = WXPay(this)
        order_number = intent.getStringExtra("order_number")
        pay_price = intent.getStringExtra("pay_price")
        log("pay_price------------>" + pay_price)
        text_success_price.setText(pay_price)
        // A missing extra defaults to 0. The value is then multiplied by 60, so 15 becomes 900.
        order_close_time = intent.getIntExtra("order_close_time", 0)
        order_close_time *= 60

        val endTime = System.currentTimeMillis() / 1000
    }

    override fun initListener() {
        // The two rows act as a radio pair: each tap selects its own icon and clears the other,
        // and the last tap decides pay_type.
        relative_pay_wei.setOnClickListener {
            pay_type = "2"
            image_success_wei.setImageResource(R.drawable.car_choose)
            image_success_ali.setImageResource(R.drawable.car_not)
        }
        relative_pay_ali.setOnClickListener {
            pay_type = "1"
            image_success_wei.setImageResource(R.drawable.car_not)
            image_success_ali.setImageResource(R.drawable.car_choose)
        }
        btn_submit_sure.setOnClickListener {
            if (pay_type == "") {
                showToastShort("请选择支付方式")
                return@setOnClickListener
            }
            postPay()
        }
    }

    /**
     * Sends the order number, pay type and token as JSON. The reply arrives asynchronously in
     * handler under SALE_PAY_CODE, which dismisses the loading dialog shown here.
     */
    private fun postPay() {
        val json = JSONObject()
        json.put("order_number", order_number)
        json.put("pay_type", pay_type)
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance()
            .postJson(
                Config.SALE_PAY_URL,
                json.toString(),
                Config.SALE_PAY_CODE,
                "",
                handler
            )
        loadingDialog!!.show()
    }

}
