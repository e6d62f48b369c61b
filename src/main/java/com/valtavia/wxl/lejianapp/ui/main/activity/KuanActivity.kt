/*
 * Shows a paged list of styles that the user can sort by view count and price, with an optional
 * banner for a chosen diamond and a badge with the cart count. getData posts the current filters,
 * sort keys and page as JSON; the response comes back through handler under Config.KUAN_LIST_CODE.
 * handler fills the banner and the cart badge, and then either replaces the list (page 1) or
 * appends to it. Pull-to-refresh, load-more and the two sort buttons only change page or a sort
 * key and then call getData again. The shared state is those fields, which every request reads.
 */
package com.valtavia.wxl.lejianapp.ui.main.activity

import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.wxl.lejianapp.Apps
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.KuanInfo
import com.valtavia.wxl.lejianapp.ui.buy.activity.CarActivity
import com.valtavia.wxl.lejianapp.ui.main.adapter.KuanAdapter
import com.valtavia.wxl.lejianapp.ui.main.adapter.XuanKuanAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.utils.ValuesUtils

import java.util.ArrayList

import org.json.JSONObject

import q.rorbin.badgeview.QBadgeView

/**
 * 选款页面
 */
class KuanActivity:ProActivity() {
    /**
     * Both adapters are fed every page in handler, whichever one is on screen. Each layout switch
     * replaces the instance held here.
     */
    var gridAdapter: XuanKuanAdapter? = null
    var listAdapter: KuanAdapter? = null
    /**
     * Copied from each response into Apps.car_num and read back from there in onResume.
     */
    var cart_num:Int = 0
    /**
     * True while the two-column grid is on screen and false while the single-column list is shown.
     * The switch button flips it after swapping the layout.
     */
    var flag = true
    /**
     * Comes from the launching intent and is sent with every request. The close button clears it,
     * so later pages and sorts are requested without it.
     */
    var diamond_id = ""
    /**
     * Each sort key is "", "2" or "1". Both keys go into every request.
     */
    var view_sort = ""
    var price_sort = ""
    /**
     * Starts at 1. Page 1 replaces the shown items; any higher page appends to them.
     */
    var page = 1
    var record_id = ""
    /**
     * Each adapter is built over its own list, so the two lists are separate objects.
     */
    var gridItems = ArrayList<KuanInfo.ListBean>()
    var listItems = ArrayList<KuanInfo.ListBean>()
    override fun setContentView(): Int {
        return R.layout.ui_xuan_kuan
    }
    /**
     * Only Config.KUAN_LIST_CODE is handled, and msg.obj must be the response body as a String.
     * The loading dialog shown by getData is dismissed here, before the body is parsed.
     */
    override fun handler(msg: Message) {
        val data = msg.obj as String
        if (msg.what == Config.KUAN_LIST_CODE){
            loadingDialog!!.dismiss()
            val json = JSONObject(data)
            if (json.optInt("code") == 200) {
                var kuan = json.optString("data")
                // Gson cannot read an empty JSON array into the diamond object. The empty array is
                // turned into null, so diamond is left null and the banner is hidden below.
                if (kuan.contains(",\"diamond\":[]")){
                    kuan = kuan.replace("\"diamond\":[]","\"diamond\":null")
                }
                val kuanInfo = gson!!.fromJson(kuan, KuanInfo::class.java)
                cart_num = kuanInfo.cart_num
                Apps.car_num = cart_num
                carCount(Apps.car_num)

                if (kuanInfo.diamond == null){
                    findViewById<LinearLayout>(R.id.linear_kuan_zuan).visibility = View.GONE
                }else{
                    findViewById<LinearLayout>(R.id.linear_kuan_zuan).visibility = View.VISIBLE
                    ImageUtil.getInstance().loadRoundCircleImage(getContext(),
                        findViewById<ImageView>(R.id.image_kuan_icon),Config.IP_IMG + kuanInfo.diamond.icon,0,1)
                    findViewById<TextView>(R.id.text_goods_type).text = kuanInfo.diamond.type.explain

                    // A missing grade is set to an empty string. The text built below then shows
                    // nothing after its label, instead of the word null that Kotlin string joining
                    // would give.
                    if(kuanInfo.diamond.color == null){
                        val color = KuanInfo.DiamondBean.ColorBean()
                        color.letter = ""
                        color.pic = ""
                        kuanInfo.diamond.color = ""
                    }

                    if(kuanInfo.diamond.clarity == null){
                        val clarity = KuanInfo.DiamondBean.ClarityBean()
                        clarity.letter = ""
                        clarity.pic = ""
                        kuanInfo.diamond.clarity = ""
                    }

                    if(kuanInfo.diamond.cut == null){
                        val cut = KuanInfo.DiamondBean.CutBean()
                        cut.letter = ""
                        cut.pic = ""
                        kuanInfo.diamond.cut = ""
                    }

                    if(kuanInfo.diamond.symmetry == null){
                        val symmetry = KuanInfo.DiamondBean.SymmetryBean()
                        symmetry.letter = ""
                        symmetry.pic = ""
                        kuanInfo.diamond.symmetry = ""
                    }

                    if(kuanInfo.diamond.polish == null){
                        val polish = KuanInfo.DiamondBean.PolishBean()
                        polish.letter = ""
                        polish.pic = ""
                        kuanInfo.diamond.polish = ""
                    }

                    if(kuanInfo.diamond.fluo == null){
                        val fluo = KuanInfo.DiamondBean.FluoBean()
                        fluo.letter = ""
                        fluo.pic = ""
                        kuanInfo.diamond.fluo = ""
                    }


                    // For example, carat 0.5, color "D" and clarity "VS1" give "重量0.5ct  颜色D
                    // 净度VS1".
                    findViewById<TextView>(R.id.text_zuan_title).text =
                        "重量" + kuanInfo.diamond.carat + "ct  颜色" + kuanInfo.diamond.color + "  净度" +
                                kuanInfo.diamond.clarity
                    // A cut of "无" or "None" drops the 切工 label completely. Any other value,
                    // including the "" set above, keeps the label.
                    if (kuanInfo.diamond.cut == null || kuanInfo.diamond.cut == "无" || kuanInfo.diamond.cut == "None"){
                        findViewById<TextView>(R.id.text_xuan_content).text = "对称" + kuanInfo.diamond.symmetry + "  抛光" + kuanInfo.diamond.polish + "  荧光" + kuanInfo.diamond.fluo
                    }else{
                        findViewById<TextView>(R.id.text_xuan_content).text = "切工" +kuanInfo.diamond.cut + "  对称" + kuanInfo.diamond.symmetry + "  抛光" + kuanInfo.diamond.polish + "  荧光" + kuanInfo.diamond.fluo
                    }
                    // Shows the price text exactly as the server sent it.
                    findViewById<TextView>(R.id.text_zuan_price).text = kuanInfo.diamond.on_line_price

                }
                // Page 1 comes from the first load, a pull-to-refresh or a sort change. Each of
                // these sets page to 1, so earlier items are cleared and the refresh spinner is
                // stopped.
                if (page == 1){
                    listAdapter!!.updateDataClear(kuanInfo.list)
                    gridAdapter!!.updateDataClear(kuanInfo.list)

                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

                    // The empty state is checked only on page 1. An empty later page just appends
                    // nothing.
                    if (kuanInfo.list.size == 0){
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.recycler_message).visibility = View.GONE
                        findViewById<TextView>(R.id.text_status).text = "暂无数据"
                    }else{
                        findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recycler_message).visibility = View.VISIBLE
                    }
                }else{
                    // Later pages are appended to both adapters and only the load-more spinner is
                    // stopped.
                    gridAdapter!!.updateData(kuanInfo.list)
                    listAdapter!!.updateData(kuanInfo.list)

                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }

            }else{
                // A failed response does not record whether a refresh or a load-more was running,
                // so both are finished. A failed later page is asked for again by the next
                // load-more.
                if (page > 1) page--
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                val msg = json.optString("msg")
                showToastShort(msg)
            }
        }
    }
    /**
     * Apps.refresh runs before Apps.car_num is read. The badge then shows a count that may have
     * changed on another screen, such as the cart.
     */
    override fun onResume() {
        super.onResume()
        Apps.refresh()
        cart_num = Apps.car_num
        carCount(cart_num)
    }
    /**
     * Both extras are read once, before the first request, and are sent with every later request.
     */
    override fun initData() {
        diamond_id = intent.getStringExtra("diamond_id")
        record_id = intent.getStringExtra("record_id")

        setStatusBar(R.color.white)
        initListAdapter()
        initGridAdapter()
        // initListAdapter then initGridAdapter leaves the two-column grid showing at start, which
        // matches flag = true.
        getData()
    }
    override fun initView() {
    }
    override fun initListener() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // Each tap rebuilds the other adapter and sets it on the same RecyclerView. The icon shows
        // the layout a tap will switch to.
        findViewById<ImageView>(R.id.image_kuan_qie).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (flag){
                    initListAdapter()
                    findViewById<ImageView>(R.id.image_kuan_qie).setImageResource(R.drawable.liebiao)
                }else{
                    initGridAdapter()
                    findViewById<ImageView>(R.id.image_kuan_qie).setImageResource(R.drawable.kuan_choose)
                }
                flag = !flag
            }
        })

        // This only hides the banner and does not reload. Items already shown stay until the next
        // refresh, load-more or sort.
        findViewById<ImageView>(R.id.image_kuan_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                diamond_id = ""
                findViewById<LinearLayout>(R.id.linear_kuan_zuan).visibility = View.GONE
            }
        })

        //刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener{
            // page is raised before the request. handler lowers it again if the request fails.
            override fun onLoadMore(it: RefreshLayout) {
                page++
                getData()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                page = 1
                getData()
            }
        })

        // Each tap moves the key through "" → "2" → "1" → "", and the icon changes to up, down and
        // center. Page is reset to 1, so the reordered results replace the list rather than being
        // appended.
        findViewById<LinearLayout>(R.id.linear_xuan_kela).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (view_sort == ""){
                    view_sort = "2"
                    findViewById<ImageView>(R.id.image_xuan_kela).setImageResource(R.drawable.green_up_03)
                }else if (view_sort == "2"){
                    view_sort = "1"
                    findViewById<ImageView>(R.id.image_xuan_kela).setImageResource(R.drawable.green_down_03)
                }else{
                    view_sort = ""
                    findViewById<ImageView>(R.id.image_xuan_kela).setImageResource(R.drawable.green_center)
                }

                page = 1
                getData()
            }
        })

        // This works the same way as the view sort, on its own key. Setting one sort does not
        // reset the other, so both can be active together.
        findViewById<LinearLayout>(R.id.linear_kuan_price).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (price_sort == ""){
                    price_sort = "2"
                    findViewById<ImageView>(R.id.image_xuan_price).setImageResource(R.drawable.green_up_03)
                }else if (price_sort == "2"){
                    price_sort = "1"
                    findViewById<ImageView>(R.id.image_xuan_price).setImageResource(R.drawable.green_down_03)
                }else{
                    price_sort = ""
                    findViewById<ImageView>(R.id.image_xuan_price).setImageResource(R.drawable.green_center)
                }
                page = 1
                getData()
            }
        })

        // After returning from the cart, onResume updates the badge count.
        findViewById<LinearLayout>(R.id.linear_xuan_car).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@KuanActivity,CarActivity::class.java)
                startActivity(intent)
            }
        })
    }

    /**
     * Every call sends all the current filter, sort and page fields with a fixed page size of 20.
     * The reply comes back to handler, because the request is tagged with Config.KUAN_LIST_CODE
     * and given this screen's handler.
     */
    private fun getData(){
        val json = JSONObject()
        json.put("diamond_id",diamond_id)
        json.put("view_sort",view_sort)
        json.put("price_sort",price_sort)
        json.put("record_id",record_id)
        json.put("page",page)
        json.put("limit",20)
        json.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.KUAN_LIST_URL,json.toString(),Config.KUAN_LIST_CODE,"",handler)
        // The dialog is shown after the request is posted, and handler dismisses it when the reply
        // arrives.
        loadingDialog!!.show()
    }

    /**
     * 初始化适配器
     */
    private fun initListAdapter() {
        // Switches the RecyclerView to a single column and hands the new list adapter to it. A
        // click opens the detail screen with the same intent extras that the grid uses.
        findViewById<RecyclerView>(R.id.recycler_message).layoutManager = LinearLayoutManager(this)
        listAdapter = KuanAdapter(this, listItems)
        findViewById<RecyclerView>(R.id.recycler_message).adapter = listAdapter
        listAdapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@KuanActivity,KuanDetailActivity::class.java)
                intent.putExtra("rsid",gridItems[position].id)
                intent.putExtra("diamond_id",diamond_id)
                intent.putExtra("record_id",record_id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    /**
     * Switches the RecyclerView to a two-column grid. A click opens the detail screen with the
     * item id, diamond_id and record_id.
     */
    private fun initGridAdapter() {
        findViewById<RecyclerView>(R.id.recycler_message).layoutManager = GridLayoutManager(this,2)
        gridAdapter = XuanKuanAdapter(this, gridItems)
        findViewById<RecyclerView>(R.id.recycler_message).adapter = gridAdapter
        gridAdapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@KuanActivity,KuanDetailActivity::class.java)
                intent.putExtra("rsid",gridItems[position].id)
                intent.putExtra("diamond_id",diamond_id)
                intent.putExtra("record_id",record_id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }

        })
    }

    private var cartBadge: QBadgeView? = null
    /**
     * Called from both handler and onResume, so the badge can be created from either one.
     */
    private fun carCount(messageCount: Int) {
        // One badge is bound to this screen's cart button on the first call; later calls only
        // change its number. It is also the shared badge, so Apps.refresh clears it.
        if (cartBadge == null) {
            cartBadge = QBadgeView(context)
            cartBadge!!.bindTarget(findViewById<LinearLayout>(R.id.linear_xuan_car))
                .setGravityOffset(0f,ValuesUtils.getDimen(context,R.dimen.qb_px_10), false)
                .setBadgeTextSize(ValuesUtils.getDimen(context,R.dimen.qb_px_20), false)
                .setBadgeBackgroundColor(Color.parseColor("#f13130"))
                .setBadgeTextColor(Color.parseColor("#ffffff"))
                .setBadgeGravity(Gravity.END or Gravity.TOP)
        }
        // Apps.myMessageBadge1 is set again on every call, so it always holds the badge of this
        // screen.
        Apps.myMessageBadge1 = cartBadge
        cartBadge!!.setBadgeNumber(messageCount)
    }
}
