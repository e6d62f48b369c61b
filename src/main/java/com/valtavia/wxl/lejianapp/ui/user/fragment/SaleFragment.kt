/*
 * Shows one of two paged order lists on a RecyclerView, picked by the "type" argument: for type
 * "3", "4" or "5" the order list built from SaleOrderInfo (orderAdapter, getRefund, response code
 * 99), for any other type the sale list built from OrderSaleInfo (adapter, getOrder,
 * SALE_LIST_CODE). Requests are posted through HttpUtil with the base class's handler, so replies
 * come back into handler, keyed by the code passed with each request. The page field is shared by
 * both paths: refresh and loadData reset it to 1, load-more increments it, and handler reads it to
 * choose between replacing rows and appending them. Delete runs as click on a row, confirm dialog,
 * postCancle, then the DELETE_SALE_CODE branch removes the row.
 */
package com.valtavia.wxl.lejianapp.ui.user.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProV4Fragment
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.OrderSaleInfo
import com.valtavia.wxl.lejianapp.info.SaleOrderInfo
import com.valtavia.wxl.lejianapp.ui.sale.activity.AddSaleActivity
import com.valtavia.wxl.lejianapp.ui.sale.activity.SaleSuccessActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.SaleDetailActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.SaleSendActivity
import com.valtavia.wxl.lejianapp.ui.user.adapter.SaleAdapter
import com.valtavia.wxl.lejianapp.ui.user.adapter.SaleOrderAdapter
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.fragment_order.*
import org.json.JSONObject

/**
 * Lazy-loading list fragment; it needs the layout inflated (isPrepared) before loadData will
 * request anything.
 */
class SaleFragment : ProV4Fragment() {
    var adapter: SaleAdapter ?= null
    var orderAdapter: SaleOrderAdapter ?= null
    private var dialog_tips: Dialog? = null
    var order_id = 0
    /**
     * Row index taken from the clicked view's tag; it is overwritten on every click.
     */
    var position = 0
    /**
     * Read from the "type" argument; it is sent as "status" in both list requests and also picks
     * which list is shown.
     */
    var type = ""
    /**
     * Backing list of orderAdapter, passed in by reference, so the click handlers can index the
     * same rows the adapter shows.
     */
    var orderList=ArrayList<SaleOrderInfo.ListBean>()
    /**
     * Backing list of adapter, shared the same way; the delete branch edits it directly and then
     * notifies the adapter.
     */
    var collectList=ArrayList<OrderSaleInfo.ListBean>()
    /**
     * One-based page number; only page 1 replaces the rows and updates the empty view.
     */
    var page =1
    /**
     * Receives every reply posted with this handler; msg.what is the request code and msg.obj the
     * raw JSON body.
     */
    override fun handler(msg: Message) {
        val result=msg.obj as String
        when(msg.what){
            Config.SALE_LIST_CODE->{
                // getOrder showed this dialog before posting, so every reply, success or not,
                // closes it here.
                loadingDialog!!.dismiss()
                val json=JSONObject(result)
                if (json.optInt("code")==200){
                    val data=json.optString("data")
                    val info=gson!!.fromJson(data, OrderSaleInfo::class.java)
                    // The synthetic view lookup yields null once the fragment's view is gone, so a
                    // late reply updates nothing.
                    if (refreshLayout!=null){
                        //刷新
                        if (page != 1) {
                            // Later pages are appended to the rows already shown.
                            adapter!!.updateData(info.list)
                            refreshLayout.finishLoadMore()
                        } else {
                            // Page 1 replaces all rows, so a refresh does not duplicate the
                            // earlier pages.
                            adapter!!.updateDataClear(info.list)
                            refreshLayout.finishRefresh()
                            if (info.list.isEmpty()) {
                                linear_no_data.visibility = View.VISIBLE
                                recycler_team.visibility = View.GONE
                            } else {
                                linear_no_data.visibility = View.GONE
                                recycler_team.visibility = View.VISIBLE
                            }
                        }
                    }
                }else{
                    if (refreshLayout!=null){
                        //刷新
                        if (page != 1) {
                            // A failed later page stops further load-more; page stays at the
                            // incremented value until the next refresh resets it.
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishRefresh(false)
                            linear_no_data.visibility = View.VISIBLE
                            recycler_team.visibility = View.GONE
                        }
                    }
                    // Shows the server's "msg" for any code other than 200.
                    showToastShort(activity!!,json.optString("msg"))
                }
            }
            Config.DELETE_SALE_CODE->{
                val json=JSONObject(result)
                // The row is found again by the diamond id that was sent: position may have moved
                // to another row, or the list been reloaded, since the dialog was confirmed.
                val row = collectList.indexOfFirst { it.diamond.id.toString() == order_number }
                if (json.optInt("code")==200 && row >= 0){
                    collectList.removeAt(row)
                    adapter!!.notifyItemRemoved(row)
                    // Rows after the removed one move up by one, so they are rebound to keep the
                    // index stored in their tags in step with collectList.
                    adapter!!.notifyItemRangeChanged(row, collectList.size)
                }
                showToastShort(activity!!,json.optString("msg"))
            }
            // 99 is the request code that getRefund passes to postJson.
            99->{
                loadingDialog!!.dismiss()
                val json=JSONObject(result)
                if (json.optInt("code")==200){
                    val data=json.optString("data")
                    // optString gives the text "null" for a JSON null, so both that and an empty
                    // string are treated as having no data.
                    if (data!="null"&&data!=""){
                        val shopInfo=gson!!.fromJson(data,SaleOrderInfo::class.java)
                        if (refreshLayout!=null){
                            if (page != 1) {
                                orderAdapter!!.updateData(shopInfo.list)
                                refreshLayout.finishLoadMore()
                            } else {
                                orderAdapter!!.updateDataClear(shopInfo.list)
                                refreshLayout.finishRefresh()
                                if (shopInfo.list.isEmpty()) {
                                    linear_no_data.visibility = View.VISIBLE
                                    recycler_team.visibility = View.GONE
                                } else {
                                    linear_no_data.visibility = View.GONE
                                    recycler_team.visibility = View.VISIBLE
                                }
                            }
                        }
                    } else if (refreshLayout != null) {
                        // No data: a later page ends the list, the first page shows the empty view.
                        if (page != 1) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishRefresh()
                            linear_no_data.visibility = View.VISIBLE
                            recycler_team.visibility = View.GONE
                        }
                    }
                }else{
                    if (refreshLayout!=null){
                        //刷新
                        if (page != 1) {
                            refreshLayout.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout.finishRefresh(false)
                            linear_no_data.visibility = View.VISIBLE
                            recycler_team.visibility = View.GONE
                        }
                    }
                    showToastShort(activity!!,json.optString("msg"))
                }
            }


        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching; the caller adds the view to container.
        val rootView=inflater.inflate(R.layout.fragment_order, container, false)
        // Lets loadData run once the view exists.
        isPrepared=true
        return rootView
    }

    /**
     * Called on an existing instance, but it builds and returns a fresh fragment whose "type" is
     * read back in onActivityCreated.
     */
    fun newInstance(types: String): SaleFragment {
        val args = Bundle()
        args.putString("type", types)
        val fragment = SaleFragment()
        fragment.arguments = args
        return fragment
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (arguments != null) {
            // If the argument is missing, toString() turns the null into the text "null", which
            // then takes the getOrder path.
            type = arguments!!.getString("type").toString()
        }
        // Load-more moves to the next page, e.g. from 1 to 2, and requests it from whichever list
        // type is showing.
        refreshLayout.setOnLoadMoreListener {
            page++
            if (type=="3"||type=="4"||type=="5"){
                getRefund()
            }else{
                getOrder()
            }
        }
        // Pull-to-refresh starts again at page 1, so handler replaces the rows.
        refreshLayout.setOnRefreshListener {
            page = 1
            if (type=="3"||type=="4"||type=="5"){
                getRefund()
            }else{
                getOrder()
            }
        }
    }
    /**
     * Clears orderList and attaches a new SaleOrderAdapter; tapping a row opens SaleDetailActivity
     * with that order's id.
     */
    private fun initOrderAdapter() {
        if (recycler_team!=null){
            orderList.clear()
            recycler_team.layoutManager=LinearLayoutManager(activity!!)
            // The shared click listener is handed to the adapter for the buttons inside each row.
            orderAdapter= SaleOrderAdapter(activity!!,orderList,listener)
            recycler_team.adapter=orderAdapter
            orderAdapter!!.getListener(object : ItemClickListener {
                override fun onItemClick(position: Int) {
                    val intent = Intent(activity!!, SaleDetailActivity::class.java)
                    intent.putExtra("order_id", orderList[position].order_info.id.toString())
                    startActivity(intent)
                }

                override fun onLongClick(position: Int) {
                }
            })
        }
    }
    /**
     * Same setup for the sale list: collectList is cleared and a new SaleAdapter is attached, and
     * row taps do nothing.
     */
    private fun initAdapter(){
        if (recycler_team!=null){
            collectList.clear()
            recycler_team.layoutManager=LinearLayoutManager(activity!!)
            adapter= SaleAdapter(activity!!,collectList,listener)
            recycler_team.adapter=adapter
            adapter!!.getListener(object : ItemClickListener {
                override fun onItemClick(position: Int) {
                }

                override fun onLongClick(position: Int) {
                }
            })
        }
    }

    /**
     * Each resume reloads from page 1 with a fresh adapter, so details changed in other screens
     * show when the user returns.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }
    override fun loadData() {
        // Does nothing until the layout is inflated and the base class reports the fragment as
        // visible.
        if (!isPrepared || !isVisable) {
            return
        }
        // Reset before the adapter is rebuilt, so the reply is handled as a first page.
        page=1
        if (type=="3"||type=="4"||type=="5"){
            initOrderAdapter()
            getRefund()
        }else{
            initAdapter()
            getOrder()
        }
    }


    /**
     * Asks for 15 rows of the current page filtered by type; the reply arrives with
     * SALE_LIST_CODE.
     */
    private fun getOrder() {
        val json=JSONObject()
        json.put("page",page)
        json.put("status",type)
        json.put("limit","15")
        json.put("token",Share.getToken(activity!!))
        HttpUtil.getInstance().postJson(Config.SALE_LIST_URL,json.toString(),Config.SALE_LIST_CODE,"",handler)
        loadingDialog!!.show()
    }
    /**
     * Same paging request for the other list, with the page size sent as "num" and the reply
     * arriving with code 99.
     */
    private fun getRefund(){
        val json=JSONObject()
        json.put("page",page)
        json.put("num","15")
        json.put("status",type)
        json.put("token",Share.getToken(activity!!))
        HttpUtil.getInstance().postJson(Config.IP+"/order/sold_order",json.toString(),99,"",handler)
        loadingDialog!!.show()
    }
    /**
     * One listener serves the buttons of both adapters; each button's tag must hold its row index
     * as an Int or the cast fails.
     */
    private val listener=object :View.OnClickListener{
        override fun onClick(v: View?) {
            when (v!!.id) {
                R.id.text_sale_edit->{
                    // Opens AddSaleActivity with the row's diamond serialized to JSON.
                    position=v.tag as Int
                    val intent = Intent(activity, AddSaleActivity::class.java)
                    intent.putExtra("order_info",gson!!.toJson(collectList[position].diamond).toString())
                    startActivity(intent)
                }
                R.id.text_sale_delete->{
                    position = v.tag as Int
                    // The diamond id is kept in order_number because postCancle sends it and the
                    // delete reply matches the row by it.
                    order_number=collectList[position].diamond.id.toString()
                    dialogTips()
                }
                R.id.text_order_detail->{
                    position=v.tag as Int
                    val intent = Intent(activity!!, SaleDetailActivity::class.java)
                    // The receive and send buttons belong to the refund list, so they index
                    // orderList, not collectList.
                    intent.putExtra("order_id",orderList[position].order_info.id.toString())
                    startActivity(intent)
                }
                // Opens SaleSendActivity for the order in this row of orderList.
                R.id.text_order_pay->{
                    position=v.tag as Int
                    val intent = Intent(activity, SaleSendActivity::class.java)
                    intent.putExtra("order_id",orderList[position].order_info.id.toString())
                    startActivity(intent)
                }
                // Passes the row's deposit order number and amount to SaleSuccessActivity.
                R.id.text_sale_pay->{
                    position=v.tag as Int
                    val intent = Intent(activity, SaleSuccessActivity::class.java)
                    intent.putExtra("order_number",collectList[position].cash_deposit.order_number)
                    intent.putExtra("pay_price",collectList[position].cash_deposit.cash_deposit)
                    intent.putExtra("order_close_time",8)
                    startActivity(intent)
                }
            }
        }
    }
    /**
     * Builds the delete confirmation; only its confirm button leads to postCancle.
     */
    @SuppressLint("SetTextI18n")
    private fun dialogTips() {
        val contentView =  layoutInflater.inflate(R.layout.dialog_content, null)
        dialog_tips = AlertDialog.Builder(activity).create()
        // A transparent window background leaves only the custom layout's own background visible.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a view set earlier.
        dialog_tips!!.show()
        dialog_tips!!.setContentView(contentView)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        dialog_tips!!.findViewById<TextView>(R.id.text_content_title).text = "提示"
        dialog_tips!!.findViewById<TextView>(R.id.text_content_content)
            .text = "是否确定删除订单？"
        //取消按钮
        dialog_tips!!.findViewById<TextView>(R.id.text_dialog_cancel)
            .setOnClickListener { dialog_tips!!.dismiss() }
        //确定按钮
        dialog_tips!!.findViewById<TextView>(R.id.text_dialog_sure).setOnClickListener {
            // Sends the delete for the diamond id saved when the delete button was tapped.
            postCancle()
            dialog_tips!!.dismiss()
        }
    }
    //商品订单确认
    private fun getSure() {
        val json=JSONObject()
        json.put("order_id",order_id)
        json.put("enter_type","2")
        json.put("uid",Share.getUid(activity!!))
        json.put("token",Share.getToken(activity!!))
        HttpUtil.getInstance().postJson(Config.GOODS_ORDER_SURE_URL,json.toString(),Config.GOODS_ORDER_SURE_CODE,"",handler)
        loadingDialog!!.show()
    }
    /**
     * Diamond id of the row chosen for deletion, set in the click listener and read by postCancle
     * and the delete reply.
     */
    var order_number=""

    private fun outLogin() {
        com.yanzhenjie.alertdialog.AlertDialog.newBuilder(context)
            .setCancelable(false)
            .setTitle("提示")
            .setMessage("是否取消该订单？")
            .setPositiveButton("确定", DialogInterface.OnClickListener { di, i ->
                di.dismiss()
                postCancle()
            }).setNegativeButton(
                "取消"
            ) { di, i -> di.dismiss() }
            .show()
    }

    /**
     * Posts the delete with uid and token; no loading dialog is shown, and the reply arrives with
     * DELETE_SALE_CODE.
     */
    private fun postCancle() {
        val json=JSONObject()
        json.put("diamond_id",order_number)
        json.put("uid",Share.getUid(activity!!))
        json.put("token",Share.getToken(activity!!))
        HttpUtil.getInstance().postJson(Config.DELETE_SALE_URL,json.toString(),Config.DELETE_SALE_CODE,"",handler)
    }




}
