/*
 * Shows one order's details and the actions allowed on it. initData reads order_id and status from
 * the launching Intent, sets up the order-process list and posts a detail request. The reply comes
 * back through handler, keyed by request code. It fills the address, price and product cards,
 * stores the order fields that the buttons forward, and picks which bottom buttons appear from
 * pay_status and order_status.code. The buttons either open other screens with those stored fields
 * or open a confirmation dialog that posts a cancel or confirm-receipt request; a reply with code
 * 200 to either closes the screen.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.wxl.lejianapp.MainActivity
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.OrderDetailInfo
import com.valtavia.wxl.lejianapp.info.SaleDetailInfo
import com.valtavia.wxl.lejianapp.ui.car.activity.SettlementSuccessActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.AddZhubaoActivity
import com.valtavia.wxl.lejianapp.ui.user.adapter.SaleDetailAdapter
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.ui_order_detail.*

import org.json.JSONObject

class OrderDetailActivity : ProActivity() {

    /**
     * Created in initAdapter and refilled in handler with the reply's order_process list; it must
     * exist before the detail reply arrives, because handler dereferences it with !!.
     */
    var adapter: SaleDetailAdapter? = null
    /**
     * Comes from the "status" Intent extra and defaults to 0; it only decides what the certificate
     * button does.
     */
    var status = 0
    /**
     * Set only when the detail reply has a diamond whose code is not 0; otherwise it stays empty
     * and the resale intent carries an empty "order_info".
     */
    var diamond: String = ""//钻石信息 JSON

    /**
     * Required Intent extra; initData's !! throws if the launcher did not supply it.
     */
    var order_id: String = ""

    /**
     * Initial, empty list handed to the adapter; rows appear only after handler passes the reply's
     * process list to updateDataClear.
     */
    var collectList: ArrayList<SaleDetailInfo.OrderProcessBean> = ArrayList()
    /**
     * Rebuilt on every dialogTips call, so it always refers to the most recently opened dialog.
     */
    private var dialog_tips: Dialog? = null

    /**
     * This and the next three fields are filled from the detail reply and forwarded to the payment
     * screen; until that reply arrives they are empty strings.
     */
    var order_number: String = ""
    var pay_price: String = ""
    var order_close_time: String = ""
    var data_type: String = ""

    /**
     * initAdapter must run before getInfo, since the reply handler writes into the adapter.
     */
    override fun initData() {
        titleBar!!.setTitle("订单详情")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        // A missing extra makes !! throw a NullPointerException and stop the screen during setup.
        order_id = intent.getStringExtra("order_id")!!
        status = intent.getIntExtra("status", 0)

        initAdapter()
        getInfo()
    }

    private fun initAdapter() {

        recycler_goods.layoutManager = LinearLayoutManager(this)
        adapter = SaleDetailAdapter(this, collectList)
        recycler_goods.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    override fun initListener() {
        // Delete opens the dialog in mode 1; the cancel request is sent only after the user
        // confirms.
        text_order_detail_delete.setOnClickListener {
            dialogTips(1)

        }
        // Registering a click listener makes the row clickable; handler then sets isClickable to
        // false for most statuses, so the logistics screen opens only for statuses 11, 12 and 13.
        relative_wuliu.setOnClickListener {
            val intent = Intent(this, WuliuActivity::class.java)
            intent.putExtra("order_id", order_id)
            startActivity(intent)
        }
        // Resale reopens the main screen on position 2 with the diamond JSON saved from the detail
        // reply; the other extras are sent as empty strings.
        text_order_detail_sale.setOnClickListener {
            /**回售*/
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("position", 2)
            intent.putExtra("record_id", "")
            intent.putExtra("texture_id", "")
            intent.putExtra("order_info", diamond)
            intent.putExtra("size", "")
            intent.putExtra("rsid", "")
            startActivity(intent)
        }
        // Buying again opens the main screen on position 1 without any order data.
        text_order_detail_again.setOnClickListener {
            /**重新购买*/
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("record_id", "")
            intent.putExtra("texture_id", "")
            intent.putExtra("size", "")
            intent.putExtra("rsid", "")
            intent.putExtra("position", 1)
            startActivity(intent)
        }
        // Payment uses the values handler stored; when the reply had no current_need_pay,
        // pay_price is the order total and order_close_time stays empty.
        text_order_detail_pay.setOnClickListener {
            /**去支付*/
            val intent = Intent(this, SettlementSuccessActivity::class.java)
            intent.putExtra("order_number", order_number)
            intent.putExtra("pay_price", pay_price)
            intent.putExtra("order_close_time", order_close_time)
            intent.putExtra("data_type", data_type)
            startActivity(intent)
        }
        // With status 0 the certificate screen opens for this order; any other status returns to
        // the caller instead.
        text_detail_image.setOnClickListener {
            /**添加证书*/
            if (status == 0) {
                val intent = Intent(this, AddZhubaoActivity::class.java)
                intent.putExtra("order_id", order_id)
                startActivity(intent)
            } else {
                val intent = Intent()
                intent.putExtra("order_id", order_id)
                // For a non-zero status, order_id is handed back to the caller with result code
                // 333 and the screen closes.
                setResult(333, intent)
                finish()
            }


        }
        // Confirm receipt opens the dialog in mode 2, which calls getSure only after the user
        // agrees.
        text_detail_sure.setOnClickListener {
            /**确认收货*/
            dialogTips(2)

        }
    }

    /**
     * Sends order_id, uid and token; the reply comes back to handler under GOODS_ORDER_SURE_CODE,
     * and that branch dismisses the loading dialog shown here.
     */
    private fun getSure() {
        var json = JSONObject()
        json.put("order_id", order_id)
        json.put("uid", Share.getUid(this))
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.GOODS_ORDER_SURE_URL, json.toString(), Config.GOODS_ORDER_SURE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Unlike the other two requests, this one sends no uid, only order_id and token; its reply is
     * handled under ORDER_DETAIL_CODE.
     */
    private fun getInfo() {
        var json = JSONObject()
        json.put("order_id", order_id)
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.ORDER_DETAIL_URL, json.toString(), Config.ORDER_DETAIL_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Every reply arrives as a String in msg.obj and is routed by msg.what; a code not listed
     * below is ignored.
     */
    override fun handler(msg: Message) {
        var result = msg.obj as String
        when (msg.what) {
            // On code 200 the screen finishes, but the server's msg is still shown as a toast in
            // either case.
            Config.GOODS_ORDER_SURE_CODE -> {
                loadingDialog!!.dismiss()
                var json = JSONObject(result)
                if (json.optInt("code") == 200) {
                    finish()
                }
                result = json.optString("msg")
                showToastShort(result)
            }
            Config.ORDER_DETAIL_CODE -> {
                var json = JSONObject(result)
                var code = json.optInt("code")
                loadingDialog!!.dismiss()
                if (code == 200) {
                    var data = json.optString("data")!!
                    // An empty array cannot be read into the single-object field current_need_pay,
                    // so it is rewritten as null first. For example,
                    // ..."periods":2,"current_need_pay":[]} becomes ..."current_need_pay":null},
                    // and the null branch below then applies.
                    if (data.contains(",\"current_need_pay\":[]")) {
                        data = data.replace("\"current_need_pay\":[]", "\"current_need_pay\":null")
                    }
                    var data_bean = gson!!.fromJson(data, OrderDetailInfo::class.java)
                    // periods is sent to the payment screen as data_type, in text form.
                    data_type = data_bean.order_info.periods.toString()
                    order_number = data_bean.order_info.order_number
                    text_pay_price2.text = data_bean.payed.residue
                    text_pay_price1.text = data_bean.payed.have_payed
                    // When a payment is pending, its cash_deposit is what gets paid and its
                    // explain text is sent as the close time; otherwise the full pay_price is
                    // used.
                    if (data_bean.order_info.current_need_pay != null) {
                        pay_price = data_bean.order_info.current_need_pay.cash_deposit
                        order_close_time = data_bean.order_info.current_need_pay.explain
                    } else {
                        pay_price = data_bean.order_info.pay_price
                    }
                    // 添加地址信息
                    text_address_name.text = data_bean.address.username
                    text_address_phone.text = data_bean.address.mobile
                    text_order_detail_wuliu.text = data_bean.latest_logistics
                    text_address_address.text = data_bean.address.full_address
                    text_order_detail_type.text = data_bean.order_info.order_status.explain
                    text_order_detail_coupon.text = "-RMB ${data_bean.order_info.coupon_price}"
                    // A missing subsidy shows a fixed "no subsidy" label instead of "-RMB null".
                    if(data_bean.order_info.subsidy == null){
                        text_order_detail_bu.text = "无补贴"
                    }else{
                        text_order_detail_bu.text = "-RMB ${data_bean.order_info.subsidy}"
                    }
                    text_pay_price.text = data_bean.order_info.pay_price
                    text_order_number.text = "订单编号：${data_bean.order_info.order_number}"

                    // Replaces the adapter's rows with the process steps from this reply.
                    adapter!!.updateDataClear(data_bean.order_process)

                    // Unpaid orders (pay_status 0) always show delete. Codes -1 and 14 add
                    // buy-again, and any other code adds pay. Logistics is disabled in all three
                    // cases. The branches only turn views on, apart from hiding linear_bottom, so
                    // visibility set by an earlier reply is never reset.
                    if (data_bean.order_info.pay_status == 0) {
                        if (data_bean.order_info.order_status.code == -1) {
                            /**
                             * 1、删除订单
                             * 2、重新购买
                             * 3、不显示物流
                             * */
                            text_order_detail_delete.visibility = View.VISIBLE
                            text_order_detail_again.visibility = View.VISIBLE
                            // Disabling the row blocks the logistics screen, and hiding
                            // image_right removes its arrow hint.
                            relative_wuliu.isClickable = false
                            image_right.visibility = View.GONE
                        } else if (data_bean.order_info.order_status.code == 14) {
                            /**
                             * 1、 删除订单
                             * 2、 重新购买
                             *  3、不显示物流
                             * */
                            text_order_detail_delete.visibility = View.VISIBLE
                            text_order_detail_again.visibility = View.VISIBLE
                            relative_wuliu.isClickable = false
                            image_right.visibility = View.GONE
                        } else {
                            /**
                             * 1、删除订单
                             * 2、去付款
                             * 3、不显示物流
                             * */
                            text_order_detail_delete.visibility = View.VISIBLE
                            text_order_detail_pay.visibility = View.VISIBLE
                            relative_wuliu.isClickable = false
                            image_right.visibility = View.GONE
                        }

                    } else {
                        // For orders with pay_status other than 0, the buttons depend only on
                        // order_status.code; a code that no branch lists leaves the buttons as
                        // they are.
                        if (data_bean.order_info.order_status.code == 0) {
                            /**
                             * 1、去付款
                             * 2、不显示物流
                             * */
                            text_order_detail_pay.visibility = View.VISIBLE
                            relative_wuliu.isClickable = false
                            image_right.visibility = View.GONE
                        } else if (data_bean.order_info.order_status.code == 1) {
                            /**
                             * 1、去付款
                             * 2、不显示物流
                             * */
                            text_order_detail_pay.visibility = View.VISIBLE
                            relative_wuliu.isClickable = false
                            image_right.visibility = View.GONE
                        } else if (data_bean.order_info.order_status.code == 3 || data_bean.order_info.order_status.code == 3 || data_bean.order_info.order_status.code == 7) {
                            text_order_detail_delete.visibility = View.VISIBLE
                            relative_wuliu.isClickable = false
                            image_right.visibility = View.GONE
                        } else if (data_bean.order_info.order_status.code == 2 || data_bean.order_info.order_status.code == 6 || data_bean.order_info.order_status.code == 8 || data_bean.order_info.order_status.code == 9 || data_bean.order_info.order_status.code == 10) {
                            // Codes 2, 6, 8, 9 and 10 hide the whole bottom bar, so no action is
                            // offered.
                            linear_bottom.visibility = View.GONE
                            relative_wuliu.isClickable = false
                            image_right.visibility = View.GONE
                        } else if (data_bean.order_info.order_status.code == 11) {
                            /**
                             * 1、显示确认收货
                             * 2、显示物流
                             * */
                            text_detail_sure.visibility = View.VISIBLE
                            // Code 11 is the only status that offers confirm receipt, and it keeps
                            // logistics usable.
                            relative_wuliu.isClickable = true
                        } else if (data_bean.order_info.order_status.code == 12 || data_bean.order_info.order_status.code == 13) {
                            /**
                             * 1、去回售
                             * 2、 添加证书
                             * 3、显示物流
                             * */

                            if (data_bean.diamond != null && data_bean.diamond.code == 1) {
                                text_order_detail_sale.visibility = View.VISIBLE
                            }
                            text_detail_image.visibility = View.VISIBLE
                            relative_wuliu.isClickable = true
                        } else if (data_bean.order_info.order_status.code == 14 || data_bean.order_info.order_status.code == 15) {
                            /**
                             * 1、 删除订单
                             * 2、不显示物流
                             * */
                            text_order_detail_delete.visibility = View.VISIBLE
                            relative_wuliu.isClickable = false
                            image_right.visibility = View.GONE
                        }
                    }

                    //宝款
                    if (data_bean.ring_set == null) {
                        linear_goods_kuan.visibility = View.GONE
                    } else if (data_bean.ring_set.code == 0) {
                        linear_goods_kuan.visibility = View.GONE
                    } else {
                        linear_goods_kuan.visibility = View.VISIBLE
                        // The icon URL is Config.IP_IMG followed by the relative show_icon path.
                        ImageUtil.getInstance().loadRoundCircleImage(context, image_kuan_icon, Config.IP_IMG + data_bean.ring_set.show_icon, 0, 1)
                        text_kuan_content.text = "${data_bean.ring_set.description.texture_name}   ${data_bean.ring_set.description.size}"
                        text_kuan_price.text = data_bean.ring_set.description.price
                        text_kuan_title.text = data_bean.ring_set.set_name
                    }

                    //裸钻
                    if (data_bean.diamond == null) {
                        linear_goods_zuan.visibility = View.GONE
                    } else if (data_bean.diamond.code == 0) {
                        linear_goods_zuan.visibility = View.GONE
                    } else {
                        // The diamond is serialized again here so that the resale button can pass
                        // it on as a string extra.
                        diamond = gson!!.toJson(data_bean.diamond).toString()
                        linear_goods_zuan.visibility = View.VISIBLE
                        ImageUtil.getInstance().loadRoundCircleImage(context, image_settle_zuan, Config.IP_IMG + data_bean.diamond.icon, 0, 1)
                        // Type code 1 gets the blue badge; any other type code gets the grey one.
                        if (data_bean.diamond.type.code == 1) {
                            text_goods_type.setBackgroundResource(R.drawable.btn_blue_circle)
                        } else {
                            text_goods_type.setBackgroundResource(R.drawable.btn_grey1)
                        }
                        text_goods_type.text = data_bean.diamond.type.explain
                        // The cut entry is left out when cut is null, "None" or "无"; symmetry,
                        // polish and fluorescence are always shown.
                        if (data_bean.diamond.cut == null || data_bean.diamond.cut == "None" || data_bean.diamond.cut == "无") {
                            text_zuan_content.text = "对称${data_bean.diamond.symmetry}  抛光${data_bean.diamond.polish}  荧光${data_bean.diamond.fluo}"
                        } else {
                            text_zuan_content.text = "切工${data_bean.diamond.cut}  对称${data_bean.diamond.symmetry}  抛光${data_bean.diamond.polish}  荧光${data_bean.diamond.fluo}"
                        }
                        text_settle_price.text = data_bean.diamond.on_line_price

                        text_zuan_name.text = "重量${data_bean.diamond.carat}ct  颜色${data_bean.diamond.color}  净度${data_bean.diamond.clarity}"
                    }
                } else {
                    result = json.optString("msg")
                    showToastShort(result)
                }
            }
            // No loading dialog is shown for the cancel request, so nothing is dismissed here;
            // code 200 closes the screen, and the msg toast appears either way.
            Config.BAO_ORDER_CANCLE_CODE -> {
                var json = JSONObject(result)
                if (json.optInt("code") == 200) {
                    finish()
                }
                result = json.optString("msg")
                showToastShort(result)
            }
        }
    }

    override fun initView() {
    }

    override fun setContentView(): Int {
        return R.layout.ui_order_detail
    }

    /**
     * tip_status 1 sets up the delete-order confirmation; any other value sets up confirm receipt.
     */
    @SuppressLint("SetTextI18n")
    private fun dialogTips(tip_status: Int) {
        // 初始化自定义弹窗视图
        val textEntryView = layoutInflater.inflate(R.layout.dialog_content, null)
        //初始化Dialog
        dialog_tips = AlertDialog.Builder(this).create()
        // The transparent window background lets the inflated layout's own shape show. show() runs
        // before setContentView so that the custom view replaces the content AlertDialog builds
        // when it is first shown.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(textEntryView)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        if (tip_status == 1) {
            dialog_tips!!.findViewById<TextView>(R.id.text_content_title).text = "提示"
            dialog_tips!!.findViewById<TextView>(R.id.text_content_content).text = "是否确定删除订单？"
        } else {
            dialog_tips!!.findViewById<TextView>(R.id.text_content_title).text = "确认收货"
            dialog_tips!!.findViewById<TextView>(R.id.text_content_content).text = "请收到货后，再确认收货，快递显示签收后，72小时内没有确认收货，自动确认收货"
        }
        dialog_tips!!.findViewById<TextView>(R.id.text_dialog_cancel).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        // Confirming sends the request that matches the mode and then closes the dialog; the
        // outcome arrives later in handler.
        dialog_tips!!.findViewById<TextView>(R.id.text_dialog_sure).setOnClickListener {
            if (tip_status == 1) {
                postCancle()
            } else {
                getSure()
            }
            dialog_tips!!.dismiss()
        }
    }

    /**
     * Sends order_id, uid and token; the reply is handled under BAO_ORDER_CANCLE_CODE.
     */
    private fun postCancle() {
        var json = JSONObject()
        json.put("order_id", order_id)
        json.put("uid", Share.getUid(this))
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.BAO_ORDER_CANCLE_URL, json.toString(), Config.BAO_ORDER_CANCLE_CODE, "", handler)
    }
}
