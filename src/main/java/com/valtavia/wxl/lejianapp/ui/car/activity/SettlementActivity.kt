/*
 * Confirms an order for one item: on start it posts item_id, enter_type and the token to the
 * settlement detail endpoint, and handler fills the screen from the parsed SettlementInfo. The
 * user may pick another address through AddressActivity, which updates address_id, and must tick
 * the agreement image. Submit then posts the order confirm request, and a successful reply opens
 * SettlementSuccessActivity and closes this screen. Both requests report back through getHandler()
 * and are told apart in handler by msg.what, the request code passed to postJson. The loading
 * dialog is shown after each post and dismissed in the matching handler branch.
 */
package com.valtavia.wxl.lejianapp.ui.car.activity

import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.AddressInfo
import com.valtavia.wxl.lejianapp.info.SettlementInfo
import com.valtavia.wxl.lejianapp.ui.user.activity.AddressActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.ui_settlement.*

import org.json.JSONObject

class SettlementActivity : ProActivity() {
    /**
     * Set only in onActivityResult from the "info" extra returned by AddressActivity.
     */
    var info_address: AddressInfo? = null  //地址信息

    /**
     * Running sum of ring_spec.price and diamond.on_line_price added while a detail reply is
     * handled, e.g. 1200 plus 5000 gives 6200.
     */
    var price = 0.0//金额总价
    /**
     * item_id and enter_type come from the launching intent and are sent in both requests; item_id
     * is 0 when the extra is missing.
     */
    var item_id = 0
    var enter_type = ""
    var invoice_type = ""//发票类型
    var invoice_title = ""//发票抬头
    var identify_number = ""//纳税人识别号
    var lettering = ""//刻字
    /**
     * 0 means not agreed and 1 means agreed; toggled by image_settle_mai and sent as an int.
     */
    var buyer_agreement = 0//买家协议
    /**
     * An empty string means no address is chosen and blocks submit; it is filled from the detail
     * reply or from the picked address.
     */
    var address_id = ""//收货地址id
    /**
     * Taken from the confirm reply and forwarded as pay_price.
     */
    var cash_deposit = ""//付款金额

    override fun initView() {
    }


    override fun initListener() {
        // The four text fields are read before validation, so the fields hold the latest input
        // even when submit is refused; the address check runs first, so only one toast shows per
        // tap.
        findViewById<TextView>(R.id.text_settlement_submit).setOnClickListener {
            invoice_type = edit_settle_fa.text.toString()
            invoice_title = edit_settle_qi.text.toString()
            identify_number = edit_settle_number.text.toString()
            lettering = edit_settle_zi.text.toString()
            if (address_id == ""){
                showToastShort("请选择收货地址")
                return@setOnClickListener
            }
            if (buyer_agreement==0){
                showToastShort("请先同意卖家协议")
                return@setOnClickListener
            }
            postData()
        }

        // Each tap flips buyer_agreement between 0 and 1 and swaps the icon to match.
        image_settle_mai.setOnClickListener {
            if (buyer_agreement == 0){
                buyer_agreement = 1
                image_settle_mai.setImageResource(R.drawable.settlement_yes)
            }else{
                buyer_agreement = 0
                image_settle_mai.setImageResource(R.drawable.settlement_not)
            }
        }

        // Passes status "2" and request code 333, which onActivityResult matches to receive the
        // chosen address.
        relative_choose_address.setOnClickListener {
            var i = Intent(this,AddressActivity::class.java)
            i.putExtra("status","2")
            startActivityForResult(i,333)
        }
    }



    override fun initData() {
        titleBar!!.setTitle("确认订单")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        // The extras must be read before getData(), because the detail request sends them.
        item_id = intent.getIntExtra("item_id",0)
        enter_type = intent.getStringExtra("enter_type")
        getData()
    }

    /**
     * 确认订单
     */
    private fun postData() {
        // Every field is sent even when empty; the reply is handled in the ORDER_SURE_CODE branch
        // of handler.
        var json = JSONObject()

        json.put("enter_type",enter_type)
        json.put("invoice_type",invoice_type)
        json.put("invoice_title",invoice_title)
        json.put("identify_number",identify_number)
        json.put("lettering",lettering)
        json.put("buyer_agreement",buyer_agreement)
        json.put("address_id",address_id)
        json.put("item_id",item_id)
        json.put("token", Share.getToken(this))

        // The reply arrives in handler as a Message whose what is this code and whose obj is the
        // response body string.
        HttpUtil.getInstance().postJson(Config.ORDER_SURE_URL, json.toString(), Config.ORDER_SURE_CODE,"",getHandler())
        loadingDialog!!.show()
    }

    /**
     * 获取结算详情
     */
    private fun getData() {
        var json = JSONObject()
        json.put("enter_type",enter_type)
        json.put("item_id",item_id)
        json.put("token",Share.getToken(this))

        HttpUtil.getInstance().postJson(Config.SETTLEMENT_DETAIL_URL,json.toString(),Config.SETTLEMENT_DETAIL_CODE,"",getHandler())
        loadingDialog!!.show()
    }

    override fun setContentView(): Int {
        return R.layout.ui_settlement
    }


    /**
     * obj is cast to String before the branch is chosen; each branch dismisses the dialog before
     * parsing.
     */
    override fun handler(msg: Message) {
        val json = msg.obj as String
        when(msg.what){
            Config.SETTLEMENT_DETAIL_CODE ->{
                loadingDialog!!.dismiss()
                val j = JSONObject(json)
                if (j.optInt("code") == 200){
                    var data = j.optString("data")
                    // Turns an empty detail array into null before Gson parses it, e.g.
                    // ,"detail":[] becomes ,"detail":null; the check needs the preceding comma,
                    // but the replace does not.
                    if (data.contains(",\"detail\":[]")) {
                        data = data.replace("\"detail\":[]","\"detail\":null")
                    }
                    // optString gives "null" for a JSON null and "" for a missing key; in both
                    // cases the screen is left unfilled.
                    if (data  == "null" || data == ""){
                        return
                    }
                    val info = gson!!.fromJson(data, SettlementInfo::class.java)
                    // With no saved address the prompt shows instead; otherwise address_id is
                    // filled here, so submit works without using the picker.
                    if (info.address == null){
                        text_no_address.visibility = View.VISIBLE
                        relative_sett_address.visibility = View.GONE
                    }else{
                        text_no_address.visibility = View.GONE
                        relative_sett_address.visibility = View.VISIBLE
                        text_address_name.text = info.address.username
                        text_address_phone.text = info.address.mobile
                        text_address_address.text = info.address.full_address
                        address_id = info.address.id.toString()
                    }
                    text_settle_kuai.text = info.express_fee.toString()
                    text_settle_bao.text = info.premium_fee.toString()
                    text_pay_price.text = info.final_price.toString()
                    if (info.subsidies == null){
                        text_settle_bu.text = "无补贴"
                    }else{
                        // For ratio 5 and subsidies 100 this shows "5% (RMB 100)".
                        text_settle_bu.text = "${info.subsidies.ratio}% (RMB ${info.subsidies.subsidies})"
                    }
                    // The ring section is shown only when ring_set is present, and its ring_spec
                    // price is added to price.
                    if (info.ring_set == null){
                        linear_goods_kuan.visibility = View.GONE
                    }else{
                        linear_goods_kuan.visibility = View.VISIBLE
                        ImageUtil.getInstance().loadRoundCircleImage(context,image_kuan_icon, Config.IP_IMG+ info.ring_set.show_icon,0,1)
                        price += info.ring_spec.price.toDouble()
                        text_kuan_content.text = "${info.ring_spec.texture_name}   ${info.ring_spec.size}"
                        text_kuan_price.text = info.ring_spec.price
                        text_kuan_title.text = info.ring_set.set_name
                    }
                    if (info.diamond == null){
                        linear_goods_zuan.visibility = View.GONE
                    }else{
                        linear_goods_zuan.visibility = View.VISIBLE
                        ImageUtil.getInstance().loadRoundCircleImage(context,image_settle_zuan, Config.IP_IMG+ info.diamond.icon,0,1)
                        // Type code 1 gets the blue background and any other code the grey one.
                        if (info.diamond.type.code == 1){
                            text_goods_type.setBackgroundResource(R.drawable.btn_blue_circle)
                        }else{
                            text_goods_type.setBackgroundResource(R.drawable.btn_grey1)
                        }
                        text_goods_type.text = info.diamond.type.explain
                        // When cut is null, "无" or "None", the cut part is left out of the diamond
                        // details line.
                        if (info.diamond.cut == null || info.diamond.cut == "无" || info.diamond.cut == "None" ){
                            text_zuan_content.text = "对称${info.diamond.symmetry}  抛光${info.diamond.polish}  荧光${info.diamond.fluo}"
                        }else{
                            text_zuan_content.text = "切工${info.diamond.cut}  对称${info.diamond.symmetry}  抛光${info.diamond.polish}  荧光${info.diamond.fluo}"
                        }
                        price += info.diamond.on_line_price.toDouble()
                        text_settle_price.text = info.diamond.on_line_price
                        text_zuan_name.text = "重量${info.diamond.carat}ct  颜色${info.diamond.color}  净度${info.diamond.clarity}"
                    }
                    // Coupon code 2 shows the no-coupon text; otherwise detail.type 1, 2 or 3 each
                    // show "-RMB " plus val, and any other type leaves the text unchanged.
                    if (info.coupon.code == 2){
                        text_settle_coupon.text = "无优惠券"
                    }else{
                        if (info.coupon.detail.type == 1){
                            text_settle_coupon.text = "-RMB ${info.coupon.detail.`val`}"
                        }else if (info.coupon.detail.type == 2){
                            val decimalFormat = DecimalFormat("0.00")
                            text_settle_coupon.text = "-RMB ${info.coupon.detail.`val`}"
                        }else if (info.coupon.detail.type == 3){
                            text_settle_coupon.text = "-RMB ${info.coupon.detail.`val`}"
                        }
                    }
                }else{
                    showToastShort(j.optString("msg"))
                }
            }

            Config.ORDER_SURE_CODE ->{
                loadingDialog!!.dismiss()
                val j = JSONObject(json)
                if (j.optInt("code") == 200){
                    // order_number, explain and cash_deposit come from the data object, while
                    // periods is read from the top-level reply.
                    val data = j.optJSONObject("data")
                    val order_number = data.optString("order_number")
                    val explain = data.optString("explain")
                    cash_deposit = data.optString("cash_deposit")
                    val i = Intent(this, SettlementSuccessActivity::class.java)
                    i.putExtra("order_number",order_number)
                    i.putExtra("order_close_time",explain)
                    i.putExtra("data_type",j.optString("periods"))
                    i.putExtra("pay_price",cash_deposit)
                    startActivity(i)
                    // Closing this screen keeps the back button from returning to an order that
                    // has already been confirmed.
                    finish()
                } else{
                    showToastShort(j.optString("msg"))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and a non-null data intent are checked; the chosen address then
        // replaces the displayed one and sets address_id.
        if (requestCode == 333 && data != null){
            text_no_address.visibility = View.GONE
            relative_sett_address.visibility = View.VISIBLE
            info_address = data.getParcelableExtra<AddressInfo>("info")
            text_address_name.text = info_address!!.username
            address_id = info_address!!.id.toString()
            text_address_phone.text = info_address!!.mobile
            text_address_address.text = info_address!!.full_address
        }
    }

}
