/*
 * Shows the user's shopping bag: a list of cart items that can be picked one at a time for
 * checkout, and a list of recommended diamonds that can be added to the cart or collected. Every
 * server call goes through HttpUtil.postJson with a request code and this activity's handler, and
 * handler dispatches each reply by that code, so getInfo, addCar and addDui all end in handler.
 * One click listener is shared by both adapters; it tells rows apart by view id and reads the row
 * index from the view tag. The chosen cart entry is kept in item_id and its sum in price, and
 * settlement needs a non-zero item_id.
 */
package com.valtavia.wxl.lejianapp.ui.buy.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Message
import android.view.View

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.CarInfo
import com.valtavia.wxl.lejianapp.info.ZuanDetailInfo
import com.valtavia.wxl.lejianapp.ui.buy.adapter.CarActivityAdapter
import com.valtavia.wxl.lejianapp.ui.buy.adapter.DetailTuiAdapter
import com.valtavia.wxl.lejianapp.ui.car.activity.SettlementActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.AboutActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.ui_car.*

import org.json.JSONObject

class CarActivity:ProActivity(){
    var adapter:DetailTuiAdapter?=null
    var adapter_car:CarActivityAdapter?=null
    /**
     * Cart entry id of the selected row; 0 means nothing is selected, which blocks settlement.
     */
    var item_id : Int = 0
    /**
     * Row index taken from the last clicked view's tag; shared by all three click branches.
     */
    var position : Int = 0
    /**
     * Total shown at the bottom for the selected row; rebuilt from zero on every selection click.
     */
    var price : Double = 0.0
    var report_no : String= ""
    /**
     * Passed unchanged to SettlementActivity as enter_type.
     */
    var enter_type : String= "2"
    /**
     * Sent as the page number; onResume and refresh set it back to 1, and nothing here advances
     * it.
     */
    var page : Int = 1
    /**
     * Backs the recommendation adapter; indexed by the tag of its add-to-cart and collect buttons.
     */
    var collectList:ArrayList<ZuanDetailInfo.RecommendBean.ListBean> = arrayListOf()
    /**
     * Backs the cart adapter; each row's cart_info.create_time serves as its selected flag, 1 for
     * selected and 0 for not.
     */
    var collectList_car:ArrayList<CarInfo.ListBean> = arrayListOf()
    private var listener:View.OnClickListener= object : View.OnClickListener {
        override fun onClick(v: View) {
            when(v.id) {
                R.id.text_xuan_car -> {//加入购物车
                    // The tag holds the row index in the recommendation list; only that item's id
                    // is sent, with an empty rsid.
                    position = v.tag as Int
                    addCar(collectList[position].id,"")
                }
                R.id.image_select-> {
                    val df = DecimalFormat("0.00")
                    //设置计算默认值
                    price = 0.0
                    item_id = 0
                    position = v.tag as Int
                    // Single selection: the clicked row toggles and every other row is cleared, so
                    // at most one row ends with create_time 1.
                    for (i in 0 until collectList_car.size){
                        //选中
                        if (position == i){
                            // A row can be selected only when these codes equal 1: a diamond with
                            // a setting needs diamond.sold.code and ring_set.texture_sold.code, a
                            // diamond alone needs diamond.sold.code, and other rows need
                            // ring_set.texture_sold.code. If the check fails, the row keeps its
                            // flag, and item_id and price stay 0.
                            if (collectList_car[position].diamond.code == 1){//裸钻
                                if (collectList_car[position].ring_set.code == 1){//有戒托
                                    if (collectList_car[position].diamond.sold.code == 1){
                                        if (collectList_car[position].ring_set.texture_sold.code == 1){
                                            // A second click on an already selected row clears it,
                                            // leaving item_id 0 and the price at 0.
                                            if (collectList_car[position].cart_info.create_time == 1){
                                                collectList_car[position].cart_info.create_time = 0
                                                item_id = 0
                                            }else{
                                                item_id = collectList_car[position].cart_info.id
                                                collectList_car[position].cart_info.create_time = 1
                                                //添加价格
                                                if (collectList_car[position].diamond.code == 1)
                                                    price += collectList_car[position].diamond.on_line_price!!
                                                if (collectList_car[position].ring_set.code == 1)
                                                    // Example: on_line_price 5000.0 and texture_price
                                                    // 1200 give price 6200.0, which is later shown as
                                                    // 6200.00.
                                                    price += collectList_car[position].ring_set.texture_price.toDouble()
                                            }
                                        }
                                    }
                                }else{//没有戒托
                                    if (collectList_car[position].diamond.sold.code == 1){
                                        if (collectList_car[position].cart_info.create_time == 1){
                                            collectList_car[position].cart_info.create_time = 0
                                            item_id = 0
                                        }else{
                                            item_id = collectList_car[position].cart_info.id
                                            collectList_car[position].cart_info.create_time = 1
                                            //添加价格
                                            if (collectList_car[position].diamond.code == 1)
                                                price += collectList_car[position].diamond.on_line_price!!
                                        }
                                    }
                                }
                            }else{//镶嵌产品
                                if (collectList_car[position].ring_set.texture_sold.code == 1){
                                    if (collectList_car[position].cart_info.create_time == 1){
                                        collectList_car[position].cart_info.create_time = 0
                                        item_id = 0
                                    }else{
                                        item_id = collectList_car[position].cart_info.id
                                        collectList_car[position].cart_info.create_time = 1
                                        //添加价格
                                        if (collectList_car[position].ring_set.code == 1)
                                            price += collectList_car[position].ring_set.texture_price.toDouble()
                                    }
                                }
                            }
                        }else{
                            //没选中
                            if (collectList_car[i].cart_info.create_time == 1){
                                collectList_car[i].cart_info.create_time = 0
                            }
                        }
                    }
                    // Redraws all rows, because rows other than the clicked one may have been
                    // cleared.
                    adapter_car!!.notifyDataSetChanged()
                    // Time is given the code 1234 and handler; the 1234 branch of handler is what
                    // writes price into text_car_price.
                    Time(1,1234,handler).start()
                }
                R.id.text_xuan_dui -> {//收藏
                    position = v.tag as Int
                    // Sends the recommended item's id as diamond_id; the reply comes back as
                    // ADD_DUI_CODE.
                    addDui(collectList[position].id)
                }
            }
        }
    }

    override fun initView() {
        initAdapter()
        text_car_about.setOnClickListener { startActivity(Intent(this, AboutActivity::class.java)) }
        text_car_settlement.setOnClickListener {
            // Reached when nothing has been picked since the last reload, or when the last click
            // cleared the selection.
            if (item_id == 0){
                showToastShort("请选择要结算的钻石")
                return@setOnClickListener
            }
            val intent = Intent(this, SettlementActivity::class.java)
            intent.putExtra("item_id",item_id)
            // Passes the cart entry id, not a diamond id, together with enter_type.
            intent.putExtra("enter_type",enter_type)
            startActivity(intent)
        }
    }
    @RequiresApi(23)
    override fun initListener() {}
    override fun initData() {
        titleBar!!.title = "购物袋"
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
    }

    /**
     * Runs on every return to the screen, so the selection is dropped and the cart is fetched
     * again, for example after coming back from settlement.
     */
    override fun onResume() {
        super.onResume()
        page = 1
        item_id = 0
        getInfo()
    }

    /**
     * Does the same reset and reload as onResume, but can be called outside the lifecycle.
     */
    fun refresh(){
        page = 1
        item_id = 0
        getInfo()
    }

    @SuppressLint("SetTextI18n")
    override fun handler(msg: Message) {//处理回调数据
        // Every reply handled here carries its body as a String in msg.obj.
        val result = msg.obj as String
        when(msg.what){
            Config.CAR_LIST_CODE -> {
                // The dialog is dismissed before parsing, so it closes even when code is not 200;
                // in that case both lists keep their old contents.
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                if(json.optInt("code") == 200){
                    val data = json.optString("data")
                    val info = gson!!.fromJson(data,CarInfo::class.java)
                    //设置是否选中为false
                    for (i in 0 until info.list.size)
                       info.list[i].cart_info.create_time = 0
                    item_id = 0
                    //初始化价格显示
                    val df = DecimalFormat("0.00")
                    // Resets only the displayed total; the price field is recomputed on the next
                    // selection click.
                    text_car_price.text = df.format(0.0)
                    adapter_car!!.updateDataClear(info.list)
                    adapter!!.updateDataClear(info.recommend)
                    // An empty cart shows the no-data view and hides relative_car_bottom;
                    // otherwise the reverse.
                    if (info.list.size > 0){
                        linear_car_nodata.visibility = View.GONE
                        relative_car_bottom.visibility = View.VISIBLE
                    }else{
                        linear_car_nodata.visibility = View.VISIBLE
                        relative_car_bottom.visibility = View.GONE
                    }
                }
            }
            Config.ADD_CAR_CODE ->{
                val json = JSONObject(result)
                // The server's msg is shown whether or not the add succeeded.
                showToastShort(json.optString("msg"))
                loadingDialog!!.dismiss()
                if(json.getInt("code") == 200)//加入购物车成功刷新购物车数据
                    getInfo()
            }
            Config.ADD_DUI_CODE ->{
                showToastShort(JSONObject(result).optString("msg"))
                loadingDialog!!.dismiss()
            }
            // Posted through Time from the selection branch of listener; formats price with two
            // decimals, so 0.0 shows as 0.00.
            1234 -> {
                val df = DecimalFormat("0.00")
                text_car_price.text = df.format(price)
            }
        }
    }

    override fun setContentView() = R.layout.ui_car

    private fun initAdapter() {
        recycler_detail_tui.layoutManager = LinearLayoutManager(this)
        // Both adapters receive the same listener, which tells their buttons apart by view id.
        adapter = DetailTuiAdapter(this,collectList,listener)
        recycler_detail_tui.adapter = adapter
        adapter!!.getListener(object : ItemClickListener{
            override fun onItemClick(position: Int) {
                val intent = Intent(this@CarActivity, GoodsDetailActivity::class.java)
                // Opens the detail page for the tapped recommendation with only diamond_id set;
                // the other extras are empty strings.
                intent.putExtra("diamond_id", collectList[position].id)
                intent.putExtra("rsid", "")
                intent.putExtra("size", "")
                intent.putExtra("record_id", "")
                intent.putExtra("texture_id", "")
                startActivity(intent)
            }
            override fun onLongClick(position: Int) {}
        })
        recycler_car.layoutManager = LinearLayoutManager(this)
        adapter_car = CarActivityAdapter(this,collectList_car,listener)
        recycler_car.adapter = adapter_car
        adapter_car!!.getListener(object : ItemClickListener{
            // Tapping a cart row does nothing; selection happens through image_select in listener.
            override fun onItemClick(position: Int) {}
            override fun onLongClick(position: Int) {}
        })
    }
    /**
     * Requests up to 20 cart entries for page with the user's token; the reply reaches handler as
     * CAR_LIST_CODE, where the loading dialog shown here is dismissed.
     */
    fun getInfo(){
        val json = JSONObject()
        json.put("page",page)
        json.put("limit",20)
        json.put("token",getToken())
        HttpUtil.getInstance().postJson(Config.CAR_LIST_URL,json.toString(),Config.CAR_LIST_CODE,"",handler)
        loadingDialog!!.show()
    }
    //添加收藏请求
    private fun addDui(diamond_id:Int){
        // The reply reaches handler as ADD_DUI_CODE, which only shows the message and closes the
        // dialog.
        val json = JSONObject()
        json.put("token",Share.getToken(this))
        json.put("diamond_id",diamond_id)
        HttpUtil.getInstance().postJson(Config.ADD_DUI_URL,json.toString(),Config.ADD_DUI_CODE,"",handler)
        loadingDialog!!.show()
    }
    //添加购物车请求
    private fun addCar(diamond_id:Int,rsid:String){
        // The body holds only token and diamond_id; a 200 reply reloads the cart through getInfo
        // in handler.
        val json = JSONObject()
        json.put("token",Share.getToken(this))
        json.put("diamond_id",diamond_id)
        HttpUtil.getInstance().postJson(Config.ADD_CAR_URL,json.toString(),Config.ADD_CAR_CODE,"",handler)
        loadingDialog!!.show()
    }
}
