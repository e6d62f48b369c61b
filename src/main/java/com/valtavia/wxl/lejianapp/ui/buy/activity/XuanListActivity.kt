/*
 * Shows a paged, sortable list of items that match filter criteria passed in by the starting
 * intent, and lets the user add a row to the cart or to the compare list. Every server call posts
 * JSON through HttpUtil with a request code, and the response comes back to handler, which
 * branches on that code. initData reads the extras, builds the adapter and requests page 1. The
 * listeners change the page or sort fields and request again. The cart and compare counts are
 * mirrored into static fields on Apps and shown as badges on the two header buttons.
 */
package com.valtavia.wxl.lejianapp.ui.buy.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.wxl.lejianapp.Apps
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.XuanListInfo
import com.valtavia.wxl.lejianapp.ui.buy.adapter.XuanListAdapter
import com.valtavia.wxl.lejianapp.ui.main.activity.ContrastActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ValuesUtils
import kotlinx.android.synthetic.main.ui_xuan_list.*

import org.json.JSONObject

import q.rorbin.badgeview.QBadgeView

class XuanListActivity : ProActivity() {


    /**
     * Each branch casts msg.obj to a String and parses it as JSON. It also dismisses the loading
     * dialog that the matching request method showed.
     */
    override fun handler(msg: Message) {
        val json = msg.obj as String
        when (msg.what) {
            Config.XUAN_LIST_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(json)
                // Only code 200 updates the list and counters. Other codes only dismiss the
                // loading dialog and end the refresh or load-more.
                if (jsonObject.optInt("code") == 200) {
                    var data = jsonObject.optString("data")

                    // When ring_set is an empty array, it is rewritten to null before Gson parses
                    // it, so the null branch below hides the setting banner instead of reading
                    // fields of an empty set.
                    if (data.contains(",\"ring_set\":[]")){
                        data = data.replace("\"ring_set\":[]", "\"ring_set\":null")
                    }
                    val info = gson!!.fromJson(data, XuanListInfo::class.java)
                    if (info.ring_set==null){
                        relative_xuan_kuan.visibility = View.GONE
                        text_xuan_kuan.visibility = View.GONE
                    }else{
                        relative_xuan_kuan.visibility = View.VISIBLE
                        text_xuan_kuan.visibility = View.GONE
                        text_xuan_title.text = info.ring_set!!.set_name+"（镶嵌款式）"
                        // Builds the range from the set's fields: for example, with a shapeX value
                        // of X and weights 0.3 and 0.5, the result is "适合 X 0.3~0.5克拉".
                        text_xuan_content.text = "适合 "+info.ring_set!!.shapeX+" "+info.ring_set!!.weight_start+"~"+info.ring_set!!.weight_end+"克拉"
                    }

                    // The counts from the server replace the local ones and are copied into Apps
                    // before Apps.refresh(), so the badges and the Apps fields agree.
                    compare_num = info.compare_num
                    cart_num = info.cart_num
                    Apps.car_num = cart_num
                    Apps.compare_num = compare_num
                    Apps.refresh()
                    duiCount(compare_num)
                    carCount(cart_num)
                    // Page 1 covers the first load, pull-to-refresh, a sort change and closing the
                    // banner. It replaces the rows and switches the empty view; any later page
                    // appends its rows.
                    if (page == 1) {
                        refreshLayout.finishRefresh()
                        adapter!!.updateDataClear(info.list)
                        if (info.list.size == 0) {
                            linear_no_data.visibility = View.VISIBLE
                            recycler_address.visibility = View.GONE
                        } else {
                            linear_no_data.visibility = View.GONE
                            recycler_address.visibility = View.VISIBLE
                        }
                    } else {
                        adapter!!.updateData(info.list)
                        refreshLayout.finishLoadMore()
                    }


                } else {
                    // A failed later page is asked for again by the next load-more.
                    if (page > 1) page--
                    refreshLayout.finishRefresh(false)
                    refreshLayout.finishLoadMore()
                }
            }
            // The server's msg is toasted whether or not the call succeeded. On code 200 the
            // compare count is raised locally by one instead of being fetched again.
            Config.ADD_DUI_CODE->{
                val obj = JSONObject(json)
                val msg =obj.optString("msg")
                showToastShort(msg)
                loadingDialog!!.dismiss()
                if (obj.getInt("code")== 200){
                    compare_num++
                    Apps.car_num = cart_num
                    Apps.compare_num = compare_num
                    Apps.refresh()
                    duiCount(compare_num)
                    carCount(cart_num)
                }
            }

            Config.ADD_CAR_CODE->{
                val obj = JSONObject(json)
                val msg =obj.optString("msg")
                showToastShort(msg)
                loadingDialog!!.dismiss()
                if (obj.getInt("code")== 200){
                    // The cart badge is only raised when record_id is empty. With a record_id set,
                    // a successful add leaves cart_num unchanged.
                    if (record_id==""){
                        cart_num++
                        Apps.car_num = cart_num
                        Apps.compare_num = compare_num
                        Apps.refresh()
                        carCount(cart_num)
                        duiCount(compare_num)
                    }

                }
            }
        }
    }

    /**
     * The filter fields are filled from the intent in initData, and postCity sends them unchanged
     * on every request.
     */
    var others = "1"

    var shape = ""

    var price_start = ""//价格
    var price_end = ""
    var carat_start = ""
    var carat_end = ""
    var color = ""
    var clarity = ""
    var cut = ""
    var fluo = ""
    /**
     * price_sort starts at "2", so the first request is already sorted by price.
     */
    var price_sort = "2"

    /**
     * The sort fields cycle through "", "2" and "1". An empty value leaves the key out of the
     * request. color_sort is sent as a string, while the other two are sent as ints.
     */
    var carat_sort = ""//排序
    var color_sort = ""
    /**
     * page is 1-based. Refresh, a sort change and the close button reset it to 1. Load-more raises
     * it, and a failed response lowers it again.
     */
    var page = 1//页数
    /**
     * A non-empty record_id makes addCar send only that id instead of rsid, size and texture_id.
     */
    var record_id = ""
    var texture_id = ""
    var size1 = ""

    var compare_num = 0
    var cart_num = 0
    /**
     * diamond_id is set from the tapped row just before addCar or addDui reads it.
     */
    var diamond_id = 0

    /**
     * This screen's own badges, built once and then only given new counts.
     */
    private var badge_car: QBadgeView? = null
    private var badge_dui: QBadgeView? = null

    var adapter: XuanListAdapter? = null
    /**
     * Item clicks and row buttons look up ids in this list by adapter position, so it must hold
     * the rows the adapter shows.
     */
    var collectList = ArrayList<XuanListInfo.ListBean>()
    var position = 0

    /**
     * All fourteen extras are asserted non-null, so the starting intent must carry every one of
     * them as a String, or this throws. The adapter is built before postCity, because the response
     * handler dereferences it.
     */
    override fun initData() {
        setStatusBar(R.color.white)
        others = intent.getStringExtra("others")!!
        shape = intent.getStringExtra("shape")!!
        price_start = intent.getStringExtra("price_start")!!
        price_end = intent.getStringExtra("price_end")!!
        carat_start = intent.getStringExtra("carat_start")!!
        carat_end = intent.getStringExtra("carat_end")!!
        color = intent.getStringExtra("color")!!
        clarity = intent.getStringExtra("clarity")!!
        cut = intent.getStringExtra("cut")!!
        fluo = intent.getStringExtra("fluo")!!
        rsid = intent.getStringExtra("rsid")!!
        texture_id = intent.getStringExtra("texture_id")!!
        size1 = intent.getStringExtra("size")!!
        record_id = intent.getStringExtra("record_id")!!
        position = 0
        collectList.clear()
        initAdapter()
        postCity()
    }

    /**
     * Reloads the counts from Apps each time the screen resumes, so the badges show the values
     * Apps holds at that moment.
     */
    override fun onResume() {
        super.onResume()
        Apps.refresh()
        compare_num = Apps.compare_num
        cart_num = Apps.car_num
        duiCount(compare_num)
        carCount(cart_num)
    }

    override fun initView() {
    }

    override fun initListener() {
        image_xuan_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        linear_xuan_contrast.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@XuanListActivity, ContrastActivity::class.java)
                startActivity(intent)
            }
        })
        linear_xuan_car.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@XuanListActivity, CarActivity::class.java)
                startActivity(intent)
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is raised before the request. If the response fails, the handler lowers
                // it back.
                page++
                postCity()
            }

        })
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                page = 1
                postCity()
            }
        })

        image_xuan_close.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Clearing rsid removes it from every later list request, item click and cart add.
                // The banner is hidden at once, and the list reloads from page 1.
                rsid = ""
                relative_xuan_kuan.visibility = View.GONE
                page = 1
                postCity()
            }
        })

        linear_xuan_kela.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Each tap moves to the next of the three states and changes the arrow icon to
                // match. Any change restarts at page 1.
                if (carat_sort == "") {
                    carat_sort = "2"
                    image_xuan_kela.setImageResource(R.drawable.green_up_03)
                } else if (carat_sort == "2") {
                    carat_sort = "1"
                    image_xuan_kela.setImageResource(R.drawable.green_down_03)
                } else {
                    carat_sort = ""
                    image_xuan_kela.setImageResource(R.drawable.green_center)
                }
                page = 1
                postCity()
            }
        })
        linear_xuan_price.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                if (price_sort == "") {
                    price_sort = "2"
                    image_xuan_price.setImageResource(R.drawable.green_up_03)
                } else if (price_sort == "2") {
                    price_sort = "1"
                    image_xuan_price.setImageResource(R.drawable.green_down_03)
                } else {
                    price_sort = ""
                    image_xuan_price.setImageResource(R.drawable.green_center)
                }
                page = 1
                postCity()

            }
        })

    }

    override fun setContentView(): Int = R.layout.ui_xuan_list

    /********************************************** 适配器 */
    private fun initAdapter() {

        recycler_address.layoutManager = LinearLayoutManager(this)
        // listener handles the cart and compare buttons inside each row. The ItemClickListener
        // below handles taps on the row itself.
        adapter = XuanListAdapter(this, collectList, listener)

        recycler_address.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onLongClick(position: Int) {

            }

            override fun onItemClick(position: Int) {
                // The detail screen gets the row's id together with the current rsid, size,
                // record_id and texture_id.
                val intent = Intent(this@XuanListActivity, GoodsDetailActivity::class.java)
                intent.putExtra("diamond_id", collectList[position].id)
                intent.putExtra("rsid",rsid)
                intent.putExtra("size",size1)
                intent.putExtra("record_id",record_id)
                intent.putExtra("texture_id",texture_id)
                startActivity(intent)
            }
        })
    }

    /**
     * Builds the list request from the current field values, with 10 rows per page. A sort key is
     * added as an int only when it is set; for example, price_sort "2" is sent as 2. The loading
     * dialog shown here is dismissed in the XUAN_LIST_CODE branch.
     */
    private fun postCity() {
        val jsonObject = JSONObject()
        jsonObject.put("rsid", rsid)
        jsonObject.put("shape", shape)
        jsonObject.put("price_start", price_start)
        jsonObject.put("price_end", price_end)
        jsonObject.put("carat_start", carat_start)
        jsonObject.put("carat_end", carat_end)
        jsonObject.put("color", color)
        jsonObject.put("clarity", clarity)
        jsonObject.put("cut", cut)
        jsonObject.put("fluo", fluo)
        jsonObject.put("record_id",record_id)
        jsonObject.put("others", others)
        if (price_sort!=""){
            jsonObject.put("price_sort", price_sort.toInt())
        }
        if (carat_sort!=""){
            jsonObject.put("carat_sort", carat_sort.toInt())
        }
        jsonObject.put("color_sort", color_sort)
        jsonObject.put("page", page)
        jsonObject.put("limit", 10)
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.XUAN_LIST_URL, jsonObject.toString(), Config.XUAN_LIST_CODE, "", handler)
        loadingDialog!!.show()

    }

    var rsid = ""

    /**
     * Sends only the token and diamond_id. The count update happens in the ADD_DUI_CODE branch.
     */
    private fun addDui(){
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("diamond_id", diamond_id)
        HttpUtil.getInstance().postJson(Config.ADD_DUI_URL, jsonObject.toString(), Config.ADD_DUI_CODE, "", handler)
        loadingDialog!!.show()
    }
    private val listener: View.OnClickListener =object :View.OnClickListener{
        override fun onClick(v: View?) {
            // Each row button carries its row index as an Int tag. The index is turned into an id
            // through collectList and stored in diamond_id before the request is made.
            when(v!!.id){
                R.id.text_xuan_car->{
                    position = v.tag as Int
                    diamond_id = collectList[position].id
                    addCar()
                }
                R.id.text_xuan_dui->{
                    position = v.tag as Int
                    diamond_id = collectList[position].id
                    addDui()
                }
            }
        }

    }
    /**
     * With a record_id set, only that id goes with the item. Without one, rsid, size and
     * texture_id are sent.
     */
    private fun addCar() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        jsonObject.put("diamond_id", diamond_id)
        if (record_id!=""){
            jsonObject.put("record_id", record_id)
        }else{
            jsonObject.put("rsid",rsid)
            jsonObject.put("size",size1)
            jsonObject.put("texture_id",texture_id)
        }

        HttpUtil.getInstance().postJson(Config.ADD_CAR_URL, jsonObject.toString(), Config.ADD_CAR_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * The first call creates and binds the badge on the compare button; later calls give it the new
     * count. Apps.myMessageBadge2 points at it.
     */
    private fun duiCount(num:Int) {
        // Apps.myMessageBadge2 is first reset to this screen's own badge, so a badge held there
        // from elsewhere is not reused. It is only rebuilt while badge_dui is still null.
        Apps.myMessageBadge2 = badge_dui
        if (Apps.myMessageBadge2 == null) {
            Apps.myMessageBadge2 = QBadgeView(getContext())
            badge_dui = Apps.myMessageBadge2
            Apps.myMessageBadge2!!.bindTarget(findViewById(R.id.linear_xuan_contrast))//指定一个View作为目标消息提示的View
                .setGravityOffset(0f, ValuesUtils.getDimen(getContext(), R.dimen.qb_px_10), false)//显示的区域
                .setBadgeTextSize(ValuesUtils.getDimen(getContext(), R.dimen.qb_px_20), false)//大小
                .setBadgeBackgroundColor(Color.parseColor("#f13130"))//背景颜色
                .setBadgeTextColor(Color.parseColor("#ffffff"))//字体颜色
                .setBadgeGravity(Gravity.END or Gravity.TOP)
        }
        Apps.myMessageBadge2!!.badgeNumber = num
    }

    /**
     * The first call creates and binds the badge on the cart button; later calls give it the new
     * count. Apps.myMessageBadge1 points at it.
     */
    private fun carCount(num: Int) {
        // Apps.myMessageBadge1 is first reset to this screen's own badge and is only rebuilt while
        // badge_car is still null.
        Apps.myMessageBadge1 = badge_car
        if (Apps.myMessageBadge1 == null) {
            Apps.myMessageBadge1 = QBadgeView(getContext())
            badge_car = Apps.myMessageBadge1
            Apps.myMessageBadge1!!.bindTarget(findViewById(R.id.linear_xuan_car))//指定一个View作为目标消息提示的View
                .setGravityOffset(0f, ValuesUtils.getDimen(getContext(), R.dimen.qb_px_10), false)//显示的区域
                .setBadgeTextSize(ValuesUtils.getDimen(getContext(), R.dimen.qb_px_20), false)//大小
                .setBadgeBackgroundColor(Color.parseColor("#f13130"))//背景颜色
                .setBadgeTextColor(Color.parseColor("#ffffff"))//字体颜色
                .setBadgeGravity(Gravity.END or Gravity.TOP)
        }
        Apps.myMessageBadge1!!.badgeNumber = num
    }
}
