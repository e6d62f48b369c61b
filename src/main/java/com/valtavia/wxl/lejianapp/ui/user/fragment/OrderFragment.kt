/*
 * Shows one page-by-page list of orders, filtered by the type argument, and acts on the buttons in
 * each row. Every request goes through HttpUtil with a result code, and handler(msg) branches on
 * that code. List replies fill or extend the adapter. A delete reply removes one row, and
 * confirm-receipt or buy-again replies reload the list from page 1. A click writes position,
 * order_id or order_number, and the request or reply that follows reads them back, so the click
 * must come before its request. When status is nonzero, picking an order returns it to the host
 * activity with result code 333 and closes the activity instead of opening another screen.
 */
package com.valtavia.wxl.lejianapp.ui.user.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.wxl.lejianapp.Apps
import com.valtavia.wxl.lejianapp.MainActivity
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProV4Fragment
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.OrderInfo
import com.valtavia.wxl.lejianapp.ui.car.activity.SettlementSuccessActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.AddZhubaoActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.OrderDetailActivity
import com.valtavia.wxl.lejianapp.ui.user.adapter.OrderAdapter
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.dialog_content.*
import kotlinx.android.synthetic.main.fragment_order.*

import org.json.JSONObject

/**
 * Loads data only after createView has marked it prepared and isVisable holds, and reloads on
 * every resume.
 */
class OrderFragment : ProV4Fragment() {
    /**
     * Holds the most recent confirm dialog; its button listeners dismiss it through this field.
     */
    private var dialog_tips: Dialog? = null
    /**
     * Sent as the "status" field of the list request, so it picks which orders the server returns.
     */
    var type: String = ""
    var page: Int = 1
    /**
     * 0 opens detail or add screens for a row; any other value hands the picked order back to the
     * calling activity.
     */
    var status: Int = 0
    /**
     * Set by the buy-again and confirm-receipt clicks, then read by getAgain and getSure.
     */
    var order_id: Int = 0
    var position: Int = 0
    /**
     * Holds the order id as a string, set by the delete click and read by postCancle and by the
     * delete reply.
     */
    var order_number: String = ""
    var collectList = arrayListOf<OrderInfo.ListBean>()
    var adapter: OrderAdapter? = null

    var periods: String = ""

    /**
     * Builds a fresh fragment from its arguments and does not touch the instance it is called on.
     */
    fun newInstance(types: String, status: Int): OrderFragment {
        val args = Bundle()
        args.putString("type", types)
        args.putInt("status", status)
        val fragment = OrderFragment()
        fragment.arguments = args
        return fragment
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_order, container, false)
        // Marks the view as ready; loadData returns early until this has run.
        setPrepared(true)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing type becomes the text "null", because the string template turns a null value
        // into that text.
        if (arguments != null) {
            type = "${arguments!!.getString("type")}"
            status = arguments!!.getInt("status")
        }
        initAdapter()
        // Load-more and refresh both call getOrder, and page decides whether the reply is appended
        // or replaces the list.
        refreshLayout.setOnLoadMoreListener {
            page += 1
            getOrder()
        }
        refreshLayout.setOnRefreshListener {
            page = 1
            getOrder()
        }
    }

    override fun handler(msg: Message) {
        // The reply body arrives as a String in msg.obj; the cast throws for anything else.
        val message = msg.obj as String
        when (msg.what) {
            Config.GOODS_ORDER_LIST_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(message)
                if (jsonObject.optInt("code") == 200) {
                    var data = jsonObject.optString("data")
                    // an empty current_need_pay array cannot be parsed into the bean, so it becomes null
                    if (data.contains("\"current_need_pay\":[]")) {
                        data = data.replace("\"current_need_pay\":[]", "\"current_need_pay\":null")
                    }
                    // Parsed only after the fix above, so an empty current_need_pay array reaches
                    // the bean as null.
                    val list = gson!!.fromJson(data, OrderInfo::class.java)
                    if (refreshLayout != null) {
                        // A later page is appended. Page 1 replaces the list and shows the empty
                        // view when it has no items, e.g. a first page of 0 orders hides
                        // recycler_team.
                        if (page != 1) {
                            adapter!!.updateData(list.list)
                            refreshLayout.finishLoadMore()
                        } else {
                            adapter!!.updateDataClear(list.list)
                            refreshLayout.finishRefresh()
                            if (list.list.size == 0) {
                                linear_no_data.visibility = View.VISIBLE
                                recycler_team.visibility = View.GONE
                            } else {
                                linear_no_data.visibility = View.GONE
                                recycler_team.visibility = View.VISIBLE
                            }
                        }
                    }
                } else {
                    // A non-200 reply on a later page is taken as the end of the data; on page 1
                    // it fails the refresh and shows the empty view.
                    if (refreshLayout != null) {
                        if (page != 1) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishRefresh(false)
                            linear_no_data.visibility = View.VISIBLE
                            recycler_team.visibility = View.GONE
                        }
                    }
                    showToastShort(activity!!, jsonObject.optString("msg"))
                }
            }
            Config.BAO_ORDER_CANCLE_CODE -> {
                val jsonObject = JSONObject(message)
                // The row is found again by the order id that was sent: position may have moved
                // to another row, or the list been reloaded, since the dialog was confirmed.
                val row = collectList.indexOfFirst { it.order.id.toString() == order_number }
                if (jsonObject.optInt("code") == 200 && row >= 0) {
                    collectList.removeAt(row)
                    adapter!!.notifyItemRemoved(row)
                    // Rows below the removed one rebind with their new indices, which matters
                    // because the click listener reads the row index from view.tag. E.g. deleting
                    // row 2 of 5 rebinds rows 2 to 4 of the remaining 4.
                    adapter!!.notifyItemRangeChanged(row, collectList.size)
                }
                showToastShort(activity!!, jsonObject.optString("msg"))
            }
            Config.GOODS_ORDER_SURE_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(message)
                // On success the list is cleared and reloaded from page 1, so the changed order
                // shows its new state.
                if (jsonObject.optInt("code") == 200) {
                    collectList.clear()
                    page = 1
                    getOrder()
                }
                showToastShort(activity!!, jsonObject.optString("msg"))
            }
            Config.ORDER_AGAIN_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(message)
                if (jsonObject.optInt("code") == 200) {
                    collectList.clear()
                    page = 1
                    getOrder()
                }
                showToastShort(activity!!, jsonObject.optString("msg"))
            }
        }
    }

    private fun initAdapter() {
        // Runs only once the synthetic view exists; each call builds a new adapter over the
        // cleared collectList.
        if (recycler_team != null) {
            collectList.clear()
            recycler_team.layoutManager = LinearLayoutManager(activity!!)
            adapter = OrderAdapter(activity!!, collectList, listener)
            recycler_team.adapter = adapter
            adapter!!.getListener(object : ItemClickListener {
                override fun onItemClick(positions: Int) {
                    val intent: Intent
                    if (status == 0) {
                        intent = Intent(activity!!, OrderDetailActivity::class.java)
                        intent.putExtra("order_id", collectList[positions].order.id.toString())
                        intent.putExtra("status", status)
                        startActivity(intent)
                    } else {
                        // The picked order id is also stored in Apps.order_id before the host
                        // activity returns with code 333 and closes.
                        Apps.order_id = collectList[positions].order.id.toString()
                        intent = Intent(activity!!, AddZhubaoActivity::class.java)
                        intent.putExtra("order_id", collectList[positions].order.id.toString())
                        activity!!.setResult(333, intent)
                        activity!!.finish()
                    }
                }

                override fun onLongClick(position: Int) {

                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads from page 1 on every resume, so changes made on screens opened from here show up
        // on return.
        loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The detail screen is started with request code 333 by the text_order_detail button.
        super.onActivityResult(requestCode, resultCode, data)
        // An order picked on its detail screen is handed on with code 333, as a picked row is,
        // and the host activity closes.
        if (requestCode == 333 && resultCode == 333 && data != null) {
            activity!!.setResult(333, data)
            activity!!.finish()
        }
    }

    override fun loadData() {
        // Both flags must hold; otherwise nothing is reset or requested.
        if (!isPrepared || !isVisable) return
        page = 1
        initAdapter()
        getOrder()
    }

    /**
     * Every branch takes the row index from view.tag; some cast it straight to Int and some parse
     * its text.
     */
    private val listener = View.OnClickListener { view ->
        when (view.id) {
            //支付 定金支付
            R.id.text_order_pay -> {
                position = view.tag as Int
                val intent = Intent(activity, SettlementSuccessActivity::class.java)
                // The pay screen gets the order number, the deposit and explain text from
                // current_need_pay, and the periods as text.
                intent.putExtra("order_number", collectList[position].order.order_number)
                intent.putExtra("pay_price", collectList[position].current_need_pay.cash_deposit)
                intent.putExtra("order_close_time", collectList[position].current_need_pay.explain)
                intent.putExtra("data_type", collectList[position].periods.toString())
                startActivity(intent)
            }
            //再买一件
            R.id.text_order_again -> {
                position = view.tag.toString().toInt()
                // The reply to getAgain reloads the list from page 1.
                order_id = collectList[position].order.id
                getAgain()
            }
            //详情
            R.id.text_order_detail -> {
                position = view.tag as Int
                val intent = Intent(activity!!, OrderDetailActivity::class.java)
                intent.putExtra("order_id", collectList[position].order.id.toString())
                intent.putExtra("status", status)
                // Started for a result so that a pick made on the detail screen can be passed on
                // in onActivityResult.
                startActivityForResult(intent, 333)
            }
            //确认收货
            R.id.text_order_sure -> {
                position = view.tag.toString().toInt()
                order_id = collectList[position].order.id
                // Kind 2 opens the confirm-receipt dialog, whose confirm button calls getSure.
                dialogTips(2)
            }
            //追加珠宝
            R.id.text_order_image -> {
                position = view.tag as Int
                // Same rule as a row click: with status 0 the add screen opens; otherwise the
                // order is handed back with code 333.
                if (status == 0) {
                    val intent = Intent(activity, AddZhubaoActivity::class.java)
                    intent.putExtra("order_id", collectList[position].order.id.toString())
                    startActivity(intent)
                } else {
                    Apps.order_id = collectList[position].order.id.toString()
                    val intent = Intent(activity!!, AddZhubaoActivity::class.java)
                    intent.putExtra("order_id", collectList[position].order.id.toString())
                    activity!!.setResult(333, intent)
                    activity!!.finish()
                }
            }
            //购买裸钻
            R.id.text_order_sale -> {
                position = view.tag as Int
                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtra("position", 2)
                intent.putExtra("record_id", "")
                intent.putExtra("texture_id", "")
                // Opens the main screen on position 2 and passes the row's diamond as JSON, with
                // the other extras left empty.
                intent.putExtra("order_info", gson!!.toJson(collectList[position].diamond).toString())
                intent.putExtra("size", "")
                intent.putExtra("rsid", "")
                startActivity(intent)
            }
            //删除订单
            R.id.text_order_delete -> {
                position = view.tag as Int
                order_number = collectList[position].order.id.toString()
                // Kind 1 opens the delete dialog, whose confirm button calls postCancle.
                dialogTips(1)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun dialogTips(status: Int) {
        val view = layoutInflater.inflate(R.layout.dialog_content, null)
        dialog_tips = AlertDialog.Builder(activity).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // The content view is set after show(), because AlertDialog installs its own layout when
        // first shown and would replace a view set earlier.
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        if (status == 1) {
            dialog_tips!!.text_content_title.text = "提示"
            dialog_tips!!.text_content_content.text = "是否确定删除订单？"
        } else {
            dialog_tips!!.text_content_title.text = "确认收货"
            dialog_tips!!.text_content_content.text = "请收到货后，再确认收货，快递显示签收后，72小时内没有确认收货，自动确认收货"
        }
        dialog_tips!!.text_dialog_cancel.setOnClickListener {
            dialog_tips!!.dismiss()
        }
        // Sends the request for the chosen kind first and then closes the dialog; the reply
        // arrives later in handler.
        dialog_tips!!.text_dialog_sure.setOnClickListener {
            if (status == 1) {
                postCancle()
            } else {
                getSure()
            }
            dialog_tips!!.dismiss()
        }
    }

    /**
     * Asks for 15 orders per page; the reply comes back to handler under GOODS_ORDER_LIST_CODE,
     * and that branch dismisses the loading dialog.
     */
    private fun getOrder() {
        val jsonObject = JSONObject()
        jsonObject.put("page", page)
        jsonObject.put("status", type)
        jsonObject.put("limit", "15")
        jsonObject.put("token", Share.getToken(activity!!))
        HttpUtil.getInstance().postJson(Config.GOODS_ORDER_LIST_URL, jsonObject.toString(), Config.GOODS_ORDER_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Confirms receipt of the order in order_id; its reply dismisses the loading dialog and
     * reloads the list on success.
     */
    private fun getSure() {
        val jsonObject = JSONObject()
        jsonObject.put("order_id", order_id)
        jsonObject.put("uid", Share.getUid(activity!!))
        jsonObject.put("token", Share.getToken(activity!!))
        HttpUtil.getInstance().postJson(Config.GOODS_ORDER_SURE_URL, jsonObject.toString(), Config.GOODS_ORDER_SURE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Sends the order in order_id to the buy-again endpoint; its reply is handled like the
     * confirm-receipt reply.
     */
    private fun getAgain() {
        val jsonObject = JSONObject()
        jsonObject.put("order_id", order_id)
        jsonObject.put("uid", Share.getUid(activity!!))
        jsonObject.put("token", Share.getToken(activity!!))
        HttpUtil.getInstance().postJson(Config.ORDER_AGAIN_URL, jsonObject.toString(), Config.ORDER_AGAIN_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Sends the order id held in order_number; no loading dialog is shown, and the delete reply
     * does not dismiss one.
     */
    private fun postCancle() {
        val jsonObject = JSONObject()
        jsonObject.put("order_id", order_number)
        jsonObject.put("uid", Share.getUid(activity!!))
        jsonObject.put("token", Share.getToken(activity!!))
        HttpUtil.getInstance().postJson(Config.BAO_ORDER_CANCLE_URL, jsonObject.toString(), Config.BAO_ORDER_CANCLE_CODE, "", handler)
    }

    /**
     * Posts the order id held in order_number, with uid and token, to the refund endpoint under
     * REFUND_CODE.
     */
    private fun postRefund() {
        val jsonObject = JSONObject()
        jsonObject.put("order_id", order_number)
        jsonObject.put("uid", Share.getUid(activity!!))
        jsonObject.put("token", Share.getToken(activity!!))
        HttpUtil.getInstance().postJson(Config.REFUND_URL, jsonObject.toString(), Config.REFUND_CODE, "", handler)
    }
}
