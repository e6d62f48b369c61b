/*
 * Shows an order's payment screen, where the user picks WXPay, a one-off ZfbPay payment, or a
 * ZfbPay instalment over 3, 6 or 12 periods, and then submits that choice to the server. initData
 * fills in the price, the close time and the instalment rows from intent extras. The listeners in
 * initListener set pay_type and periods and swap the check images. The submit button calls
 * postPay, and its response comes back through handler under Config.PAY_SUBMIT_CODE. On a 200
 * response, handler passes the returned data string to ZfbPay or WXPay according to pay_type. The
 * same handler also draws a countdown when it gets message 2345.
 */
package com.valtavia.wxl.lejianapp.ui.car.activity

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
import com.valtavia.wxl.lejianapp.wxutil.PayResult
import com.valtavia.wxl.lejianapp.wxutil.WXPay
import com.valtavia.wxl.lejianapp.wxutil.ZfbPay
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_settlement_success.*

import org.json.JSONArray
import org.json.JSONObject

class SettlementSuccessActivity : ProActivity() {

    /**
     * Created in initData and used only when the server accepts a pay_type of "2".
     */
    var wxPay: WXPay?=null
    var order_number=""
    var data_type=""
    var order_close_time=""
    /**
     * A value of "1" sends the server's data to ZfbPay and "2" sends it to WXPay. While it is
     * empty, the submit button only shows a toast.
     */
    var pay_type=""
    /**
     * An empty value keeps the periods key out of the request. The instalment rows set it to "3",
     * "6" or "12".
     */
    var periods=""
    var pay_price=""
    var pay_password=""

    /**
     * Also finishes SettlementActivity through AppManager, so going back skips that screen as
     * well.
     */
    override fun onLeftClick(v: View) {
        finish()
        AppManager.getInstance().finishActivity(SettlementActivity::class.java)
    }

    override fun initData() {
        titleBar!!.setTitle("支付")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        wxPay = WXPay(this)

        // Because of the !!, each of these extras, data_type included, must be present in the
        // launching intent or initData throws.
        order_number = intent.getStringExtra("order_number")!!
        pay_price = intent.getStringExtra("pay_price")!!
        order_close_time = intent.getStringExtra("order_close_time")!!
        text_pay_time.text = order_close_time

        data_type = intent.getStringExtra("data_type")!!
        log("data_type---------->$data_type")
        // data_type holds a JSON array string. An empty string or "[]" hides the instalment
        // section without parsing it.
        if (data_type == "" || data_type=="[]") {
          linear_huabei.visibility = View.GONE
        } else {
            val arry = JSONArray(data_type)
            if (arry.length() == 0) {
                linear_huabei.visibility = View.GONE
            } else {
                linear_huabei.visibility = View.VISIBLE
                text_ali11.text = "手续费 ${arry.getJSONObject(0).getString("service_charge")}/期"
                text_ali1.text = "${arry.getJSONObject(0).getString("total_cost")}*3期"
                text_ali22.text = "手续费 ${arry.getJSONObject(1).getString("service_charge")}/期"
                text_ali2.text = "${arry.getJSONObject(1).getString("total_cost")}*6期"
                text_ali33.text = "手续费 ${arry.getJSONObject(2).getString("service_charge")}/期"
                text_ali3.text = "${arry.getJSONObject(2).getString("total_cost")}*12期"
            }
        }
        text_success_price.text = pay_price

    }


    override fun setContentView(): Int {
        return R.layout.ui_settlement_success
    }

    override fun handler(msg: Message) {
        // The cast runs before the branch, so every message that reaches here, including message
        // 2345, must carry a String in obj.
        val json = msg.obj as String
        when (msg.what) {
            2345 -> {
                 // arg1 is read as the seconds left. A positive value is formatted by cal, and
                 // zero or less shows the cancelled text.
                 val time=msg.arg1.toLong()
                if(time>0){
                    text_pay_time.text ="剩余支付时间："+cal(time)
                }else{
                    text_pay_time.text ="订单已取消"
                }
            }
            Config.PAY_SUBMIT_CODE -> {
                // Closes the dialog that postPay opened before sending the request.
                val loadingDialog = loadingDialog
                loadingDialog!!.dismiss()

                val ObjectBean = JSONObject(json)
                if (ObjectBean.optInt("code") == 200) {
                    if(pay_type=="1"){
                        val payInfo = ObjectBean.optString("data")
                        // ZfbPay gets a main-looper Handler and the code 5678, and the handler
                        // below only reacts to messages with that same code.
                        ZfbPay.pay(this@SettlementSuccessActivity,payInfo, object : Handler(Looper.getMainLooper()) {
                            override fun handleMessage(msg: Message?) {
                                super.handleMessage(msg!!)
                                if (msg.what == 5678) {
                                    val payResult = PayResult(msg.obj as Map<String, String>)
                                    // 获取交易状态码，具体状态代码请参看文档
                                    val resultStatus = payResult.resultStatus
                                    // Only the status "9000" counts as success. Any other status
                                    // shows the cancel toast and leaves this screen open.
                                    if (TextUtils.equals(resultStatus, "9000"))
                                    {
                                        showToastShort("支付成功")
                                        // PaySuccessActivity receives the price, the pay type,
                                        // order_type "0" and type "1", and this screen then
                                        // finishes.
                                        val intent =Intent(this@SettlementSuccessActivity,PaySuccessActivity::class.java)
                                        intent.putExtra("pay_price",pay_price)
                                        intent.putExtra("pay_type",pay_type)
                                        intent.putExtra("order_type","0")
                                        intent.putExtra("type","1")
                                        startActivity(intent)
                                        finish()
                                    } else {
                                        showToastShort("用户取消")
                                    }

                                }
                            }
                        }, 5678)
                    }else if(pay_type=="2"){
                        val info = ObjectBean.getString("data")
                        // No WXPay result comes back to this handler. Instead, the price, the pay
                        // type and order_type "2" are stored in the shared Apps fields after
                        // payByNet is called.
                        wxPay!!.payByNet(info)
                        Apps.pay_type = pay_type
                        Apps.pay_price = pay_price
                        Apps.order_type = "2"
                    }

                } else {
                    // For any code other than 200, the server's msg text is shown as a toast.
                    val msg_str=ObjectBean.getString("msg")
                    showToastShort(msg_str)
                }
            }
        }

    }



    /**
     * Splits a count of seconds into hours, minutes and seconds and joins them with colons,
     * without zero padding. For 3725, hour is 1, the remainder 125 gives minute 2 and second 5, so
     * the result is "1:2:5".
     */
    fun cal(second:Long):String{
        var time=""
        var hour=0
        var minute=0
        var second=second
        var s=0
        if(second>=3600){
            hour=(second/3600).toInt()
            s= (second%3600).toInt()
            if(s!=0){
                if(s>=60){
                    minute=s/60
                    val rest=s%60
                    if(rest!=0){
                        second=rest.toLong()
                    }else{
                        second=0
                    }
                }else{
                    second=s.toLong()
                }
            }else{
                second=0
            }

        }else{
            // Below one hour, hour stays 0, so 125 gives "0:2:5".
            minute=(second/60).toInt()
            s= (second%60).toInt()
            if(s!=0){
                second=s.toLong()
            }else{
                second=0
            }
        }

        time=hour.toString()+":"+minute.toString()+":"+second.toString()
        return time
    }

    override fun initView() {
    }

    override fun initListener() {

        // Each option row sets pay_type and periods and marks only its own image with car_choose,
        // so exactly one option looks chosen at a time.
        relative_pay_wei.setOnClickListener {
            pay_type="2"
            periods=""
            image_success_wei.setImageResource(R.drawable.car_choose)
            image_success_ali.setImageResource(R.drawable.car_not)
            image_success_ali2.setImageResource(R.drawable.car_not)
            image_success_ali3.setImageResource(R.drawable.car_not)
            image_success_ali1.setImageResource(R.drawable.car_not)
        }
        // The one-off ZfbPay row clears periods, so no instalment count is sent.
        relative_pay_ali.setOnClickListener {
            periods=""
            pay_type="1"
            image_success_wei.setImageResource(R.drawable.car_not)
            image_success_ali.setImageResource(R.drawable.car_choose)
            image_success_ali2.setImageResource(R.drawable.car_not)
            image_success_ali3.setImageResource(R.drawable.car_not)
            image_success_ali1.setImageResource(R.drawable.car_not)
        }
        relative_pay_ali1.setOnClickListener {
            pay_type="1"
            periods="3"
            image_success_wei.setImageResource(R.drawable.car_not)
            image_success_ali.setImageResource(R.drawable.car_not)
            image_success_ali2.setImageResource(R.drawable.car_not)
            image_success_ali3.setImageResource(R.drawable.car_not)
            image_success_ali1.setImageResource(R.drawable.car_choose)
        }
        relative_pay_ali2.setOnClickListener {
            pay_type="1"
            periods="6"
            image_success_wei.setImageResource(R.drawable.car_not)
            image_success_ali.setImageResource(R.drawable.car_not)
            image_success_ali3.setImageResource(R.drawable.car_not)
            image_success_ali1.setImageResource(R.drawable.car_not)
            image_success_ali2.setImageResource(R.drawable.car_choose)

        }
        relative_pay_ali3.setOnClickListener {
            pay_type="1"
            periods="12"
            image_success_wei.setImageResource(R.drawable.car_not)
            image_success_ali.setImageResource(R.drawable.car_not)
            image_success_ali2.setImageResource(R.drawable.car_not)
            image_success_ali1.setImageResource(R.drawable.car_not)
            image_success_ali3.setImageResource(R.drawable.car_choose)

        }
        btn_submit_sure.setOnClickListener {
            if(pay_type==""){
                showToastShort("请选择支付方式")
            }else{
                postPay()
            }
        }
    }

    /**
     * Posts the order number, pay type, token and any periods to PAY_SUBMIT_URL. HttpUtil delivers
     * the reply to handler tagged with PAY_SUBMIT_CODE.
     */
    private fun postPay() {
        val json = JSONObject()
        json.put("order_number",order_number)
        if(periods!=""){
            json.put("periods", periods)
        }
        json.put("pay_type", pay_type)
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.PAY_SUBMIT_URL, json.toString(), Config.PAY_SUBMIT_CODE, "", handler)
        // The loading dialog opens only after the request is queued, and it is dismissed in the
        // PAY_SUBMIT_CODE branch of handler.
        val loadingDialog = loadingDialog
        loadingDialog!!.show()
    }
}
