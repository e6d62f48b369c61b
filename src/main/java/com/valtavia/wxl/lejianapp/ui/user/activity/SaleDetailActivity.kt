/*
 * Shows one sale order: initData reads order_id from the launching Intent, posts it with the
 * stored token to the sale-detail endpoint, and handler fills the screen from the JSON reply.
 * HttpUtil answers through the shared handler with a Message whose what field carries the request
 * code, so handler branches on that code. The order status code decides which price rows, icon and
 * buttons are visible. The confirm button opens SaleSendActivity with the same order_id, while the
 * cancel and confirm-receipt requests finish the activity when the server returns code 200.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.SaleDetailInfo
import com.valtavia.wxl.lejianapp.ui.user.adapter.SaleDetailAdapter
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import java.util.ArrayList

import org.json.JSONObject

class SaleDetailActivity : ProActivity() {
    var adapter: SaleDetailAdapter? = null
    var order_id = ""

    /**
     * Handed to SaleDetailAdapter at construction; later rows reach the adapter through
     * updateDataClear, not by reassigning this field.
     */
    var collectList = ArrayList<SaleDetailInfo.OrderProcessBean>()
    private var dialog_tips: Dialog? = null
    var order_number = ""
    var pay_price = ""

    override fun setContentView(): Int {
        return R.layout.ui_sale_detail
    }

    override fun initView() {
    }

    override fun initData() {
        titleBar!!.setTitle("出售详情")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        // Requires the launching Intent to carry an "order_id" extra: a missing extra gives null,
        // which Kotlin rejects when it is assigned to this non-null String.
        order_id = intent.getStringExtra("order_id")
        // The adapter must exist before getInfo, because the reply handler dereferences adapter
        // with !!.
        initAdapter()
        getInfo()
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recycler_goods).setLayoutManager(LinearLayoutManager(this))
        adapter = SaleDetailAdapter(this, collectList)
        findViewById<RecyclerView>(R.id.recycler_goods).setAdapter(adapter)
        // Both callbacks are empty, so taps and long presses on process rows do nothing.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
            }

            override fun onLongClick(position: Int) {
            }
        })
    }

    override fun initListener() {
        findViewById<TextView>(R.id.text_detail_sure).setOnClickListener(object :  View.OnClickListener{
            override fun onClick(v: View?) {


                // Only order_id is forwarded; SaleSendActivity gets it under the same "order_id"
                // key.
                val intent =
                    Intent(
                        this@SaleDetailActivity,
                        SaleSendActivity::class.java
                    )
                intent.putExtra("order_id", order_id)
                startActivity(intent)


            }

        })
    }

    /**
     * Sends uid and token along with order_id; the reply is tagged GOODS_ORDER_SURE_CODE and
     * handled in handler, which dismisses the loading dialog and finishes on code 200.
     */
    private fun getSure() {

        val json = JSONObject()
        json.put("order_id", order_id)
        json.put("uid", Share.getUid(this))
        json.put("token", Share.getToken(this))

        HttpUtil.getInstance().postJson(Config.GOODS_ORDER_SURE_URL, json.toString(), Config.GOODS_ORDER_SURE_CODE, "", handler)

        loadingDialog!!.show()

    }


    /**
     * Unlike the cancel and confirm requests, this body carries no uid, only order_id and token.
     */
    private fun getInfo() {

        val json = JSONObject()
        json.put("order_id", order_id)
        json.put("token", Share.getToken(this))

        HttpUtil.getInstance()
            .postJson(Config.SALE_DETAIL_URL, json.toString(), Config.SALE_DETAIL_CODE, "", handler)
        // The dialog is dismissed in the SALE_DETAIL_CODE branch whether or not the server reports
        // success.
        loadingDialog!!.show()
    }

    /**
     * Every branch casts msg.obj to a JSON String; a what value matching none of the three codes
     * is ignored.
     */
    override fun handler(msg: Message) {
        val json: JSONObject
        if (msg.what == Config.SALE_DETAIL_CODE) {
            json = JSONObject(msg.obj as String)
            loadingDialog!!.dismiss()
            if (json.optInt("code") == 200) {
                var data = json.optString("data")
                // current_need_pay 为空数组时改为 null，以便 Gson 解析
                if(data.contains(",\"current_need_pay\":[]")){
                    // The contains test needs a preceding comma but replace does not, so once a
                    // non-first occurrence exists every occurrence is rewritten, e.g.
                    // {"id":1,"current_need_pay":[]} becomes {"id":1,"current_need_pay":null}.
                    data = data.replace("\"current_need_pay\":[]", "\"current_need_pay\":null")
                }
                val info = gson!!.fromJson(data, SaleDetailInfo::class.java)

                findViewById<TextView>(R.id.text_order_detail_type).setText(info.order_info.order_status.explain)
                // Status 2 or 4 shows the send icon and the confirm button and hides the price
                // rows; 9 hides them; 12, 13 or 14 shows the total, net and deposit rows; anything
                // else hides the bottom bar. Example: code 13 takes the third branch.
                if (info.order_info.order_status.code == 4  || info.order_info.order_status.code == 2) {
                    findViewById<TextView>(R.id.text_detail_bao).setText("保证金")
                    findViewById<ImageView>(R.id.image_detail_icon).setImageResource(R.drawable.sale_send)
                    findViewById<RelativeLayout>(R.id.relative_detail_total).setVisibility(View.GONE)
                    findViewById<RelativeLayout>(R.id.relative_detail_jing).setVisibility(View.GONE)
                    findViewById<View>(R.id.view1).setVisibility(View.GONE)
                    findViewById<RelativeLayout>(R.id.relative_bao).setVisibility(View.GONE)
                    findViewById<View>(R.id.view2).setVisibility(View.GONE)
                    findViewById<TextView>(R.id.text_detail_sure).setVisibility(View.VISIBLE)

                } else if (info.order_info.order_status.code == 9) {

                    findViewById<ImageView>(R.id.image_detail_icon).setImageResource(R.drawable.sale_success)
                    findViewById<RelativeLayout>(R.id.relative_detail_total).setVisibility(View.GONE)
                    findViewById<RelativeLayout>(R.id.relative_detail_jing).setVisibility(View.GONE)
                    findViewById<View>(R.id.view1).setVisibility(View.GONE)
                    findViewById<RelativeLayout>(R.id.relative_bao).setVisibility(View.GONE)
                    findViewById<View>(R.id.view2).setVisibility(View.GONE)
                    //净收入
                    findViewById<TextView>(R.id.text_order_detail_jing).text = "RMB " + info.cash_deposit.net_proceeds
                    //总售价
                    findViewById<TextView>(R.id.text_order_detail_total).text = "RMB " + info.order_info.total_price

                } else if (info.order_info.order_status.code == 14
                    || info.order_info.order_status.code == 13 || info.order_info.order_status.code == 12 ) {

                    findViewById<ImageView>(R.id.image_detail_icon).setImageResource(R.drawable.sale_success)
                    findViewById<RelativeLayout>(R.id.relative_detail_total).setVisibility(View.VISIBLE)
                    findViewById<RelativeLayout>(R.id.relative_detail_jing).setVisibility(View.VISIBLE)
                    findViewById<RelativeLayout>(R.id.relative_bao).setVisibility(View.VISIBLE)
                    findViewById<View>(R.id.view2).setVisibility(View.VISIBLE)
                    findViewById<View>(R.id.view1).setVisibility(View.VISIBLE)
                    //净收入
                    findViewById<TextView>(R.id.text_order_detail_jing).text = "RMB " + info.cash_deposit.net_proceeds
                    //总售价
                    findViewById<TextView>(R.id.text_order_detail_total).text = "RMB " + info.order_info.total_price

                } else {
                    // Only this fallback touches linear_bottom; the other branches leave it as the
                    // layout set it.
                    findViewById<LinearLayout>(R.id.linear_bottom).setVisibility(View.GONE)
                    findViewById<ImageView>(R.id.image_detail_icon).setImageResource(R.drawable.sale_send)
                    findViewById<RelativeLayout>(R.id.relative_detail_total).setVisibility(View.GONE)
                    findViewById<RelativeLayout>(R.id.relative_detail_jing).setVisibility(View.GONE)
                    findViewById<RelativeLayout>(R.id.relative_bao).setVisibility(View.GONE)
                    findViewById<View>(R.id.view2).setVisibility(View.GONE)
                }
                // Runs for every status once the reply code is 200.
                findViewById<RelativeLayout>(R.id.linear_goods_zuan).setVisibility(View.VISIBLE)
                // Replaces the adapter's rows with the order's process steps.
                adapter!!.updateDataClear(info.order_process)


                // The deposit text is set in every branch, even where its row is hidden.
                findViewById<TextView>(R.id.text_order_detail_coupon).text =
                    "RMB " + info.cash_deposit.cash_deposit

                findViewById<TextView>(R.id.text_order_number).text = "订单号：" + info.order_info.order_number
                // The image URL is Config.IP_IMG followed by the relative icon path from the
                // reply.
                ImageUtil.getInstance().loadRoundCircleImage(context, findViewById<ImageView>(R.id.image_settle_zuan), Config.IP_IMG + info.diamond.icon, 0, 1)
                // Type code 1 gets the blue badge; any other code gets the grey one.
                if (info.diamond.type.code == 1) {
                    findViewById<TextView>(R.id.text_goods_type).setBackgroundResource(R.drawable.btn_blue_circle)
                } else {
                    findViewById<TextView>(R.id.text_goods_type).setBackgroundResource(R.drawable.btn_grey1)
                }
                findViewById<TextView>(R.id.text_goods_type).text = info.diamond.type.explain
                // A null cut, "无" or "None" drops the cut segment. Otherwise, with cut "EX" the
                // text starts "切工EX  对称…".
                if (info.diamond.cut == null || info.diamond.cut == "无" || info.diamond.cut == "None") {
                    findViewById<TextView>(R.id.text_zuan_content).text = "对称" + info.diamond.symmetry + "  抛光" + info.diamond.polish + "  荧光" + info.diamond.fluo
                } else {
                    findViewById<TextView>(R.id.text_zuan_content).text = "切工" + info.diamond.cut + "  对称" + info.diamond.symmetry + "  抛光" + info.diamond.polish + "  荧光" + info.diamond.fluo
                }
                findViewById<TextView>(R.id.text_settle_price).text = info.diamond.on_line_price

                // Carat is followed by "ct", so a carat of 0.5 reads "重量0.5ct  颜色…".
                findViewById<TextView>(R.id.text_zuan_name).text = "重量" + info.diamond.carat + "ct  颜色" + info.diamond.color + "  净度" + info.diamond.clarity

            } else {
                // On failure only the server message is shown and the views keep their layout
                // defaults.
                showToastShort(json.optString("msg"))
            }
        } else if (msg.what == Config.BAO_ORDER_CANCLE_CODE) {
            // On code 200 the activity finishes, and the message is shown in both cases.
            json = JSONObject(msg.obj as String)
            if (json.optInt("code") == 200) {
                finish()
            }
            showToastShort(json.optString("msg"))
        } else if (msg.what == Config.GOODS_ORDER_SURE_CODE) {

            // Dismissed before parsing, so the dialog closes even if the reply is not code 200.
            loadingDialog!!.dismiss()
            json = JSONObject(msg.obj as String)
            if (json.optInt("code") == 200) {
                finish()
            }
            showToastShort(json.optString("msg"))
        }
    }

    /**
     * Builds a yes/no confirmation for deleting the order from the dialog_content layout;
     * confirming sends postCancle.
     */
    @SuppressLint("SetTextI18n")
    private fun dialogTips() {
        val view = layoutInflater.inflate(R.layout.dialog_content, null)
        dialog_tips = AlertDialog.Builder(this).create()
        // A transparent window background leaves only the inflated layout's own drawing visible
        // instead of the default dialog frame.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a view set earlier. The findViewById calls below also
        // need this view in place.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        dialog_tips!!.findViewById<TextView>(R.id.text_content_title).setText("提示")
        dialog_tips!!.findViewById<TextView>(R.id.text_content_content).setText("是否确定删除订单？")


        dialog_tips!!.findViewById<TextView>(R.id.text_dialog_cancel)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dialog_tips!!.dismiss()
                }
            })
        dialog_tips!!.findViewById<TextView>(R.id.text_dialog_sure)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The request only starts here; its result comes back later to handler under
                    // BAO_ORDER_CANCLE_CODE.
                    postCancle()
                    dialog_tips!!.dismiss()
                }
            })
    }


    /**
     * Posts order_id, uid and token to the cancel endpoint; no loading dialog is shown, and
     * handler finishes the activity on code 200.
     */
    private fun postCancle() {

        val json = JSONObject()
        json.put("order_id", order_id)
        json.put("uid", Share.getUid(this))
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance()
            .postJson(Config.BAO_ORDER_CANCLE_URL, json.toString(), Config.BAO_ORDER_CANCLE_CODE, "", handler)
    }
}
