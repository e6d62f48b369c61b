/*
 * Shows one diamond's detail page: it reads the diamond and setting ids from the launching Intent,
 * posts them to the detail endpoint, and fills the title, grades, price, subsidy text, images and
 * two recommendation lists from the reply. Every request goes through HttpUtil with a request code
 * and this screen's handler, and the replies come back to handler(), which branches on that code.
 * The detail reply also sets share text, report number, price and cart and compare counts, which
 * later taps, paging and sharing read. Counts are mirrored into Apps, so badges here and on other
 * screens agree, and onResume reloads them.
 */
package com.valtavia.wxl.lejianapp.ui.buy.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.reflect.TypeToken
import com.m7.imkfsdk.KfStartHelper
import com.valtavia.wxl.lejianapp.Apps
import com.valtavia.wxl.lejianapp.MainActivity
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.MainInfo
import com.valtavia.wxl.lejianapp.info.ShareContent
import com.valtavia.wxl.lejianapp.info.ZuanDetailInfo
import com.valtavia.wxl.lejianapp.ui.buy.adapter.DetailTuiAdapter
import com.valtavia.wxl.lejianapp.ui.main.activity.ContrastActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanDetailActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.QueryCertificateActivity
import com.valtavia.wxl.lejianapp.ui.main.adapter.MainRenAdapter
import com.valtavia.wxl.lejianapp.ui.user.activity.FeedbackActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.MessageActivity
import com.valtavia.wxl.lejianapp.utils.PopCallBackListener
import com.valtavia.wxl.lejianapp.utils.SharePop2
import com.valtavia.wxl.lejianapp.weight.ResizableImageView
import com.valtavia.wxl.lejianapp.weight.SlideRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.utils.ValuesUtils

import java.util.ArrayList

import org.json.JSONObject

import q.rorbin.badgeview.QBadgeView

/**
 * Holds the ids that pick the diamond and its setting, the paging state of the recommendation
 * list, the parsed detail reply, both list adapters and the counts shown in the two badges.
 */
class GoodsDetailActivity : ProActivity() {

    /**
     * Falls back to 0 when the Intent carries no diamond_id; it is sent with the detail, paging,
     * compare and cart requests.
     */
    var diamond_id = 0
    /**
     * Id of the chosen setting. It is sent with the detail request and with cart adds that have no
     * record_id, and tapping image_xuan_close blanks it.
     */
    var rsid = ""
    /**
     * Certificate number, empty until a detail reply arrives; it is passed to
     * QueryCertificateActivity.
     */
    var report_no = ""
    var texture_id = ""
    var size1 = ""
    /**
     * An empty record_id makes a cart add send rsid, size and texture_id; a non-empty one sends
     * only record_id and leaves the cart badge unchanged.
     */
    var record_id = ""
    /**
     * Page of the recommendation list last asked for. It is reset to 1 on refresh, raised before
     * each load-more and lowered again when that load fails.
     */
    var page = 1
    /**
     * Online price from the detail reply, sent with each recommendation page request; it stays
     * empty until the first detail reply.
     */
    var price = ""
    /**
     * Row index read from the tapped button's tag in listener.
     */
    var position = 0
    /**
     * Parsed detail reply; it stays null until the first code 200 detail response, so the grade
     * image taps check it first.
     */
    var info: ZuanDetailInfo? = null
    var adapter: DetailTuiAdapter? = null
    /**
     * Given to DetailTuiAdapter, and read by row index when a recommended diamond or one of its
     * buttons is tapped.
     */
    var collectList = arrayListOf<ZuanDetailInfo.RecommendBean.ListBean>()

    var adapter_ren: MainRenAdapter? = null
    /**
     * Given to MainRenAdapter and read by index when a recommended setting is tapped.
     */
    var collectList_ren = arrayListOf<MainInfo.PopularityBean>()

    /**
     * Holds only the popup built most recently by dialogCan or dialogContent, so a tap on a grade
     * image and onDestroy can only dismiss that one.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Cart and compare counts for the badges, taken from the detail reply, raised by successful
     * adds and copied to and from Apps.
     */
    var cart_num = 0
    var compare_num = 0

    /**
     * This screen's own badges, built once and then only given new counts.
     */
    private var badge_car: QBadgeView? = null
    private var badge_dui: QBadgeView? = null

    /**
     * The adapters are built before the detail request, because the detail reply writes into both
     * of them through the !! fields.
     */
    override fun initData() {
        diamond_id = intent.getIntExtra("diamond_id", 0)
        // Kotlin checks the platform-typed extra against the non-null field, so a launch without
        // any of these four string extras throws here; both launches in this class pass all of
        // them.
        rsid = intent.getStringExtra("rsid")
        texture_id = intent.getStringExtra("texture_id")
        size1 = intent.getStringExtra("size")
        record_id = intent.getStringExtra("record_id")
        setStatusBar(R.color.white)
        initAdapter()
        getData()
    }

    override fun initView() {

    }

    /**
     * Marked for API 23 and up; the listeners below set up every tap on the page, plus refresh and
     * load-more.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initListener() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Opens the customer-service chat with the goods and the user id kept by Share.
        findViewById<ImageView>(R.id.relative_user_kefu).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val start = KfStartHelper(this@GoodsDetailActivity)
                start.initSdkChat("YOUR_KF_ACCESS_ID", Share.getGoods(this@GoodsDetailActivity), Share.getUid(this@GoodsDetailActivity).toString())
            }
        })
        // Before a detail reply arrives this passes an empty report number.
        findViewById<RelativeLayout>(R.id.relative_detail_gia).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@GoodsDetailActivity, QueryCertificateActivity::class.java)
                intent.putExtra("report_no",report_no)
                startActivity(intent)
            }
        })
        findViewById<ImageView>(R.id.image_xuan_close).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                //清空rsid
                rsid = ""
                findViewById<RelativeLayout>(R.id.relative_not_kuan).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.relative_xuan_kuan).visibility = View.GONE
            }
        })
        findViewById<LinearLayout>(R.id.linear_xuan_contrast).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@GoodsDetailActivity, ContrastActivity::class.java)
                startActivity(intent)
            }
        })
        findViewById<LinearLayout>(R.id.linear_xuan_car).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@GoodsDetailActivity, CarActivity::class.java)
                startActivity(intent)
            }
        })
        findViewById<ImageView>(R.id.image_detail_content).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                dialogContent()
            }
        })

        findViewById<ImageView>(R.id.image_qiege).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Until the detail response has been parsed there is no picture to show, so the
                // tap is ignored.
                if (info == null) return
                // popupWindow is replaced on every tap, so an open popup is dismissed first.
                // Otherwise it would stay on screen under the new one.
                if (popupWindow != null) {
                    if (popupWindow!!.isShowing) {
                        popupWindow!!.dismiss()
                    }
                }
                dialogCan("${Config.IP_IMG}${info!!.detail.cut.pic}",findViewById(R.id.image_qiege))

            }
        })
        // Same pattern as the cut image, using the color grade's picture.
        findViewById<ImageView>(R.id.image_cheng).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (info == null) return
                if (popupWindow != null) {
                    if (popupWindow!!.isShowing) {
                        popupWindow!!.dismiss()
                    }
                }
                dialogCan("${Config.IP_IMG}${info!!.detail.color.pic}",findViewById(R.id.image_cheng))

            }
        })
        // Same pattern, using the clarity grade's picture.
        findViewById<ImageView>(R.id.image_jing).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (info == null) return
                if (popupWindow != null) {
                    if (popupWindow!!.isShowing) {
                        popupWindow!!.dismiss()
                    }
                }
                dialogCan("${Config.IP_IMG}${info!!.detail.clarity.pic}",findViewById(R.id.image_jing))

            }
        })
        // Same pattern, using the fluorescence grade's picture.
        findViewById<ImageView>(R.id.image_ying).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (info == null) return
                if (popupWindow != null) {
                    if (popupWindow!!.isShowing) {
                        popupWindow!!.dismiss()
                    }
                }
                dialogCan("${Config.IP_IMG}${info!!.detail.fluo.pic}",findViewById(R.id.image_ying))

            }
        })
        // Same pattern, using the polish grade's picture.
        findViewById<ImageView>(R.id.image_pao).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (info == null) return
                if (popupWindow != null) {
                    if (popupWindow!!.isShowing) {
                        popupWindow!!.dismiss()
                    }
                }
                dialogCan("${Config.IP_IMG}${info!!.detail.polish.pic}",findViewById(R.id.image_pao))

            }
        })
        // Same pattern, using the symmetry grade's picture.
        findViewById<ImageView>(R.id.image_dui).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (info == null) return
                if (popupWindow != null) {
                    if (popupWindow!!.isShowing) {
                        popupWindow!!.dismiss()
                    }
                }
                dialogCan("${Config.IP_IMG}${info!!.detail.symmetry.pic}",findViewById(R.id.image_dui))

            }
        })
        // Compare and cart adds for the diamond on this page use the field diamond_id; rows in the
        // recommendation list pass their own ids through listener.
        findViewById<TextView>(R.id.text_detail_dui).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                addDui(diamond_id)
            }
        })
        findViewById<TextView>(R.id.text_detail_car).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                addCar(diamond_id)
            }
        })
        findViewById<ImageView>(R.id.image_share).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                showShare()
            }
        })
        // Load-more asks for the next page of recommendations; a success appends rows, and a
        // failure lowers page again in the handler.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page++
            getTui()
        }
        // Refresh starts paging over and reloads the whole detail, which replaces the
        // recommendation list with its first page.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }
        // Opens the setting picker for this diamond, passing the id as a string together with
        // record_id.
        findViewById<TextView>(R.id.text_xuan_kuan).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(this@GoodsDetailActivity, KuanActivity::class.java)
                intent.putExtra("diamond_id",diamond_id.toString())
                intent.putExtra("record_id",record_id)
                startActivity(intent)
            }
        })
    }

    /**
     * Every reply arrives here as a String in msg.obj. msg.what tells which request it answers,
     * and each branch closes the loading dialog its request opened.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        if (msg.what == Config.XUAN_DETAIL_CODE) {
            getLoadingDialog()!!.dismiss()
            // A body that is not valid JSON throws JSONException from this constructor.
            val json = JSONObject(result)
            // A detail response with a code other than 200 only closes the loading dialog and ends
            // the pull-to-refresh.
            when (json.optInt("code")) {
                200 -> {
                    // Gson cannot read an empty JSON array into ring_set, which the code uses as
                    // an object. Replacing it with null lets parsing go on, for example
                    // ,"ring_set":[] becomes ,"ring_set":null. The check expects a comma before
                    // the key, so it matches only when ring_set follows another field.
                    var data = json.optString("data")
                    if (data.contains(",\"ring_set\":[]")){
                        data = data.replace("\"ring_set\":[]","\"ring_set\":null")
                    }
                    info = getGson()!!.fromJson(data, ZuanDetailInfo::class.java)
                    // The share link is built from the image host plus the reply's relative path,
                    // and it replaces the default held in share_url.
                    share_url = "${Config.IP_IMG}${info!!.share_url}"
                    // With no setting in the reply the plain row is shown; otherwise the setting
                    // name and the shape and carat range it fits are filled in.
                    if (info!!.ring_set == null) {
                        findViewById<RelativeLayout>(R.id.relative_not_kuan).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.relative_xuan_kuan).visibility = View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.relative_not_kuan).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.relative_xuan_kuan).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.text_kuan_title).text =
                            "${info!!.ring_set.set_name}（镶嵌款式）"
                        findViewById<TextView>(R.id.text_kuan_content).text =
                            "适合 ${info!!.ring_set.shapeX} ${info!!.ring_set.weight_start}~${info!!.ring_set.weight_end}克拉"
                    }
                    // The recommended settings are replaced only when the reply has them;
                    // otherwise the earlier list stays.
                    if (info!!.ring_set_recommend != null){
                        adapter_ren!!.updateDataClear(info!!.ring_set_recommend)
                    }
                    // The diamond recommendations are cleared and refilled, so a refresh shows
                    // only the first page, in line with page = 1.
                    adapter!!.updateDataClear(info!!.recommend.list)
                    // Server counts overwrite the local ones and are copied to Apps before both
                    // badges are redrawn.
                    compare_num = info!!.compare_num
                    cart_num = info!!.cart_num
                    Apps.car_num = cart_num
                    Apps.compare_num = compare_num
                    duiCount(Apps.compare_num)
                    carCount(cart_num)
                    // Kept for getTui, which sends it with each page request.
                    price = info!!.detail.on_line_price
                    // A cut letter that is null, "None" or "无" leaves the cut part out of the
                    // title. Otherwise it goes between clarity and fluorescence. The same text is
                    // kept in title for sharing.
                    if (info!!.detail.cut.letter == null || info!!.detail.cut.letter == "None" || info!!.detail.cut.letter == "无"){
                        findViewById<TextView>(R.id.text_detail_title).text = "${info!!.detail.shape} ${info!!.detail.carat}Ct 颜色${info!!.detail.color.letter} 净度${info!!.detail.clarity.letter} 荧光${info!!.detail.fluo.letter}"
                        title = "${info!!.detail.shape} ${info!!.detail.carat}Ct 颜色${info!!.detail.color.letter} 净度${info!!.detail.clarity.letter} 荧光${info!!.detail.fluo.letter}"
                    }else{
                        findViewById<TextView>(R.id.text_detail_title).text = "${info!!.detail.shape} ${info!!.detail.carat}Ct 颜色${info!!.detail.color.letter} 净度${info!!.detail.clarity.letter} 切工${info!!.detail.cut.letter} 荧光${info!!.detail.fluo.letter}"
                        title = "${info!!.detail.shape} ${info!!.detail.carat}Ct 颜色${info!!.detail.color.letter} 净度${info!!.detail.clarity.letter} 切工${info!!.detail.cut.letter} 荧光${info!!.detail.fluo.letter}"
                    }
                    // bref is the share description, set to empty on each detail load.
                    bref = ""
                    findViewById<TextView>(R.id.text_detail_content).text =
                        info!!.detail.on_line_price
                    findViewById<TextView>(R.id.text_detail_view).text =
                        info!!.detail.view.toString()
                    findViewById<TextView>(R.id.text_detail_type).text = info!!.detail.type.explain
                    // Type code 1 gets the blue rounded background; any other code gets the grey
                    // one.
                    if (info!!.detail.type.code == 1) {
                        findViewById<TextView>(R.id.text_detail_type).setBackgroundResource(R.drawable.btn_blue_circle)
                    } else {
                        findViewById<TextView>(R.id.text_detail_type).setBackgroundResource(R.drawable.btn_grey1)
                    }
                    // Subsidy code 1 shows the share progress from the reply, or 0/3 when there is
                    // none; any other code shows the exclusive subsidy amount.
                    if (info!!.subsidy.code == 1) {
                        findViewById<TextView>(R.id.text_detail_butie).visibility = View.VISIBLE
                        if (info!!.share_progress == null){
                            findViewById<TextView>(R.id.text_detail_butie).text = "分享赢补贴  0/3"
                        }else{
                            findViewById<TextView>(R.id.text_detail_butie).text = "分享赢补贴  ${info!!.share_progress}"
                        }
                    } else {
                        findViewById<TextView>(R.id.text_detail_butie).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.text_detail_butie).text =
                            "专属补贴  ${info!!.subsidy.subsidies}"
                    }
                    report_no = info!!.detail.report_no
                    findViewById<TextView>(R.id.text_detail_zheng).text =
                        "GIA  ${info!!.detail.report_no}"
                    ImageUtil.getInstance().loadRoundCircleImage(
                        this@GoodsDetailActivity,
                        findViewById<ResizableImageView>(R.id.image_detail_xuzhi),
                        Config.IP_IMG + info!!.common_content.second,
                        0,
                        1
                    )
                    ImageUtil.getInstance().loadRoundCircleImage(
                        this@GoodsDetailActivity,
                        findViewById<ResizableImageView>(R.id.image_detail_detail),
                        Config.IP_IMG + info!!.common_content.third,
                        0,
                        1
                    )
                    // The main image is made square at the phone width, for example 1080 × 1080 on
                    // a 1080-pixel-wide screen.
                    val width = Apps.getPhoneWidth()
                    findViewById<ImageView>(R.id.bannerViewPager).layoutParams = LinearLayout.LayoutParams(
                        width, width
                    )
                    ImageUtil.getInstance().loadRoundCircleImage(
                        this@GoodsDetailActivity,
                        findViewById<ImageView>(R.id.bannerViewPager),
                        Config.IP_IMG + info!!.detail.icon,
                        0,
                        1
                    )
                    findViewById<TextView>(R.id.image_detail_xing).text = info!!.detail.shape
                    // Each grade letter is written only when that grade object is present.
                    if (info!!.detail.cut != null) {
                        findViewById<TextView>(R.id.text_detail_qie).text = info!!.detail.cut.letter
                    }
                    if (info!!.detail.color != null) {
                        findViewById<TextView>(R.id.text_detail_cheng).text =
                            info!!.detail.color.letter
                    }
                    findViewById<TextView>(R.id.text_detail_kela).text = info!!.detail.carat
                    if (info!!.detail.clarity != null) {
                        findViewById<TextView>(R.id.text_detail_jing).text =
                            info!!.detail.clarity.letter
                    }
                    if (info!!.detail.fluo != null) {
                        findViewById<TextView>(R.id.text_detail_ying).text =
                            info!!.detail.fluo.letter
                    }
                    findViewById<TextView>(R.id.text_detail_chicun).text =
                        info!!.detail.measurement
                    if (info!!.detail.polish != null) {
                        findViewById<TextView>(R.id.text_detail_pao).text =
                            info!!.detail.polish.letter
                    }
                    if (info!!.detail.symmetry != null) {
                        findViewById<TextView>(R.id.text_detail_duichen).text =
                            info!!.detail.symmetry.letter
                    }
                    // Ends a pull-to-refresh as a success; when the screen is loading for the
                    // first time this has no visible effect.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                }
                else -> findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
            }
        } else if (msg.what == Config.ADD_DUI_CODE) {
            // The server message is shown whatever the code.
            val json = JSONObject(result)
            showToastShort(json.optString("msg"))
            getLoadingDialog()!!.dismiss()
            when (json.getInt("code")) {
                200 -> {
                    // On success the compare count is raised locally by one, not re-read from the
                    // server.
                    compare_num++
                    Apps.car_num = cart_num
                    Apps.compare_num = compare_num
                    duiCount(Apps.compare_num)
                }
            }
        } else if (msg.what == Config.ADD_CAR_CODE) {
            val json = JSONObject(result)
            showToastShort(json.optString("msg"))
            getLoadingDialog()!!.dismiss()
            when (json.getInt("code")) {
                200 -> {
                    // Only adds made without a record_id raise the cart badge.
                    if (record_id == "") {
                        cart_num++
                        Apps.car_num = cart_num
                        Apps.compare_num = compare_num
                        carCount(cart_num)
                    }
                }
            }
        } else if (msg.what == Config.SHARE_ZUAN_CODE) {
            // Only the server message is shown; success changes nothing on this screen.
            val json = JSONObject(result)
            showToastShort(json.optString("msg"))
            getLoadingDialog()!!.dismiss()
            when (json.getInt("code")) {
                200 -> {

                }
            }
        } else if (msg.what == Config.ZUAN_TUI_CODE) {
            // Reply to a page of recommended diamonds requested by getTui.
            getLoadingDialog()!!.dismiss()
            val json = JSONObject(result)
            when (json.optInt("code")) {
                200 -> {
                    val jsonData = json.optJSONObject("data")
                    // data.list is parsed with a TypeToken because Gson needs the generic element
                    // type to build a list of ListBean.
                    val list = jsonData!!.optString("list")
                    val recommendList: java.util.ArrayList<ZuanDetailInfo.RecommendBean.ListBean> =
                        getGson()!!.fromJson(list, object :
                            TypeToken<ArrayList<ZuanDetailInfo.RecommendBean.ListBean>>() {}.type)
                    // updateData appends the page to the rows already shown, unlike the detail
                    // reply, which clears them.
                    adapter!!.updateData(recommendList)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
                else -> {
                    // The failed page is asked for again by the next load-more.
                    if (page > 1) page--
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    // Both the refresh and load-more indicators are stopped, because either one
                    // may be running.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    val msg = json.optString("msg")
                    showToastShort(msg)
                }
            }
        }
    }

    /**
     * Share description, title and link used by showShare. Before the detail reply title is empty
     * and share_url holds its default.
     */
    var bref = ""
    var share_url = "http://shop.example/app/index/share_diamond"
    var title = ""

    /**
     * Apps holds the counts shared between screens, so the badges show whatever changed while this
     * screen was in the background.
     */
    override fun onResume() {
        super.onResume()
        compare_num = Apps.compare_num
        cart_num = Apps.car_num
        duiCount(compare_num)
        carCount(cart_num)
    }

    /**
     * The last popup is closed before the window goes away, so Android does not report a leaked
     * window.
     */
    override fun onDestroy() {
        popupWindow?.dismiss()
        super.onDestroy()
    }

    override fun setContentView(): Int {
        return R.layout.ui_goods_detail
    }

    /**
     * Posts the diamond id, chosen setting and login token. The reply comes back to handler as
     * XUAN_DETAIL_CODE, which closes the loading dialog shown here.
     */
    private fun getData() {
        val jo = JSONObject()
        jo.put("diamond_id", diamond_id)
        jo.put("rsid",rsid)
        jo.put("token", Share.getToken(this))
        HttpUtil.getInstance()
            .postJson(Config.XUAN_DETAIL_URL, jo.toString(), Config.XUAN_DETAIL_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }

    /**
     * Posts the diamond id and token; the reply is handled as SHARE_ZUAN_CODE.
     */
    private fun getShare() {
        val jo = JSONObject()
        jo.put("diamond_id", diamond_id)
        jo.put("token", Share.getToken(this))
        HttpUtil.getInstance()
            .postJson(Config.SHARE_ZUAN_URL, jo.toString(), Config.SHARE_ZUAN_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }

    /**
     * Asks for one page of 20 recommended diamonds near this price; the reply is handled as
     * ZUAN_TUI_CODE.
     */
    private fun getTui() {
        val jo = JSONObject()
        jo.put("page", page)
        jo.put("diamond_id", diamond_id)
        jo.put("limit", 20)
        jo.put("price", price)
        jo.put("token", Share.getToken(this))
        HttpUtil.getInstance()
            .postJson(Config.ZUAN_TUI_URL, jo.toString(), Config.ZUAN_TUI_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }

    /**
     * Sets up the vertical list of recommended diamonds and the horizontal list of recommended
     * settings, each with its own item-click handling.
     */
    private fun initAdapter() {
        findViewById<SlideRecyclerView>(R.id.recycler_message).layoutManager = LinearLayoutManager(this)
        adapter = DetailTuiAdapter(this, collectList, listener)
        findViewById<SlideRecyclerView>(R.id.recycler_message).adapter = adapter
        // Tapping a recommended diamond opens this screen again for that diamond with the current
        // rsid and blank size, record and texture ids. The current screen finishes, so going back
        // does not return to it.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@GoodsDetailActivity, GoodsDetailActivity::class.java)
                val listBean = collectList[position]
                intent.putExtra("diamond_id", listBean.id)
                intent.putExtra("rsid",rsid)
                intent.putExtra("size","")
                intent.putExtra("record_id","")
                intent.putExtra("texture_id","")
                startActivity(intent)
                finish()
            }

            override fun onLongClick(position: Int) {

            }
        })

        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recycler_detail_kuan).layoutManager = mLayoutManager
        adapter_ren = MainRenAdapter(this@GoodsDetailActivity, collectList_ren)
        findViewById<RecyclerView>(R.id.recycler_detail_kuan).adapter = adapter_ren
        // Tapping a recommended setting opens its detail page with this diamond's id and no
        // record_id; this screen stays open.
        adapter_ren!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@GoodsDetailActivity, KuanDetailActivity::class.java)
                val listBean = collectList_ren[position]
                intent.putExtra("rsid", listBean.id)
                intent.putExtra("diamond_id", diamond_id.toString())
                intent.putExtra("record_id","")
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    /**
     * Handles the compare and cart buttons inside recommendation rows. The row index comes from
     * the button's tag, and a tag that is not an Int throws ClassCastException.
     */
    private val listener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v!!.id) {
                R.id.text_xuan_dui -> {
                    position = v.tag as Int
                    val listBean = collectList[position]
                    addDui(listBean.id)
                }
                R.id.text_xuan_car -> {
                    position = v.tag as Int
                    val listBean = collectList[position]
                    addCar(listBean.id)
                }
            }
        }
    }

    /**
     * The parameter shadows the field, so the same request serves this diamond and any recommended
     * one. The reply is handled as ADD_DUI_CODE.
     */
    private fun addDui(diamond_id: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this@GoodsDetailActivity))
        jsonObject.put("diamond_id", diamond_id)
        HttpUtil.getInstance().postJson(Config.ADD_DUI_URL, jsonObject.toString(), Config.ADD_DUI_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }

    /**
     * A request without record_id carries the setting id, size and texture from the Intent; one
     * with record_id sends only that. The reply is handled as ADD_CAR_CODE.
     */
    private fun addCar(diamond_id: Int) {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this@GoodsDetailActivity))
        jsonObject.put("diamond_id", diamond_id)
        if (record_id == "") {
            jsonObject.put("rsid", rsid)
            jsonObject.put("size", size1)
            jsonObject.put("texture_id", texture_id)
        } else {
            jsonObject.put("record_id", record_id.toString())
        }
        HttpUtil.getInstance().postJson(Config.ADD_CAR_URL, jsonObject.toString(), Config.ADD_CAR_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }

    /**
     * Puts the compare count in a red badge at the top-end corner of the compare button. The badge
     * is built on the first call and reused after; Apps.myMessageBadge2 points at it.
     */
    private fun duiCount(num: Int) {
        Apps.myMessageBadge2 = badge_dui
        if (Apps.myMessageBadge2 == null) {
            Apps.myMessageBadge2 = QBadgeView(this)
            badge_dui = Apps.myMessageBadge2
            Apps.myMessageBadge2!!.bindTarget(findViewById<LinearLayout>(R.id.linear_xuan_contrast))
                .setGravityOffset(0f, ValuesUtils.getDimen(this, R.dimen.qb_px_10),false)
                .setBadgeTextSize(ValuesUtils.getDimen(this, R.dimen.qb_px_20),false)
                .setBadgeBackgroundColor(Color.parseColor("#f13130"))
                .setBadgeTextColor(Color.parseColor("#ffffff"))
                .setBadgeGravity(Gravity.END or Gravity.TOP)
        }
        Apps.myMessageBadge2!!.setBadgeNumber(num)
    }

    /**
     * Same as duiCount, for the cart button, with Apps.myMessageBadge1 pointing at this screen's
     * cart badge.
     */
    private fun carCount(num: Int) {
        Apps.myMessageBadge1 = badge_car
        if (Apps.myMessageBadge1 == null) {
            Apps.myMessageBadge1 = QBadgeView(this)
            badge_car = Apps.myMessageBadge1
            Apps.myMessageBadge1!!.bindTarget(findViewById<LinearLayout>(R.id.linear_xuan_car))
                .setGravityOffset(0f, ValuesUtils.getDimen(this, R.dimen.qb_px_10),false)
                .setBadgeTextSize(ValuesUtils.getDimen(this, R.dimen.qb_px_20),false)
                .setBadgeBackgroundColor(Color.parseColor("#f13130"))
                .setBadgeTextColor(Color.parseColor("#ffffff"))
                .setBadgeGravity(Gravity.END or Gravity.TOP)
        }
        Apps.myMessageBadge1!!.setBadgeNumber(num)
    }

    /**
     * Builds a popup showing the given grade picture below the tapped grade image. The width comes
     * from a dimension resource and the height wraps the content. Because it is neither focusable
     * nor outside-touchable, it stays open until its close image or the next grade tap dismisses
     * it.
     */
    private fun dialogCan(icon:String,view:ImageView) {
        val contentView: View = LayoutInflater.from(this).inflate(R.layout.pop_detail_can, null)
        val width = resources.getDimension(R.dimen.qb_px_670).toInt()
        val height = resources.getDimension(R.dimen.qb_px_363).toInt()
        popupWindow = PopupWindow(contentView, width, -2, false)
        contentView.measure(0, 0)
        val w = contentView.measuredWidth
        val h = contentView.measuredHeight
        popupWindow!!.isClippingEnabled = false
        popupWindow!!.isFocusable = false
        popupWindow!!.isOutsideTouchable = false
        popupWindow!!.setBackgroundDrawable(BitmapDrawable())

        // The close image closes this popup, even once the menu popup has taken the field.
        val popup = popupWindow!!
        contentView.findViewById<ImageView>(R.id.image_pop_close).setOnClickListener {
            popup.dismiss()
        }
        ImageUtil.getInstance().loadRoundCircleImage(this,contentView.findViewById(R.id.image_dialog_icon),icon,0,1)
        // The popup was just built, so in practice it is shown below the tapped view.
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        } else {
            popupWindow!!.showAsDropDown(view)
        }
    }

    /**
     * Dims the window to 0.6 alpha while the share popup is open, and each callback sets it back
     * to 1. Both share targets get the same title, description and link and differ only in the
     * last argument to Share.share1.
     */
    private fun showShare() {
        var shareContent: ShareContent? = null
        val sharePop = SharePop2(this)
        setAlpha(0.6f)
        sharePop.show(object : PopCallBackListener {
            override fun onShareWeChat() {
                shareContent = ShareContent()
                shareContent!!.title = title
                shareContent!!.content = bref
                shareContent!!.url = share_url
                shareContent!!.type = 1
                Share.share1(this@GoodsDetailActivity, shareContent!!, 1)
                sharePop.dismiss()
                setAlpha(1f)
            }

            override fun onShareFriend() {
                shareContent = ShareContent()
                shareContent!!.title = title
                shareContent!!.content = bref
                shareContent!!.url = share_url
                shareContent!!.type = 1
                Share.share1(this@GoodsDetailActivity, shareContent!!, 2)
                sharePop.dismiss()
                setAlpha(1f)
            }

            override fun onSaveOrCancel() {
                setAlpha(1f)
                sharePop.dismiss()
            }
        })
    }

    /**
     * Builds the menu popup below the menu button, with links to messages, feedback, and the main
     * screen opened at tab 4 or tab 0. Unlike dialogCan it is focusable, so it receives key events
     * while open. It also takes over the popupWindow field.
     */
    private fun dialogContent() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.pop_detail_content, null)
        val width = resources.getDimension(R.dimen.qb_px_280).toInt()
        val height = resources.getDimension(R.dimen.qb_px_363).toInt()
        popupWindow = PopupWindow(contentView, width, height, false)
        popupWindow!!.isClippingEnabled = false
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = false
        popupWindow!!.setBackgroundDrawable(BitmapDrawable())

        contentView.findViewById<LinearLayout>(R.id.linear_pop_message).setOnClickListener {
            val intent = Intent(this, MessageActivity::class.java)
            startActivity(intent)
        }
        contentView.findViewById<LinearLayout>(R.id.linear_pop_feedback).setOnClickListener {
            val intent = Intent(this, FeedbackActivity::class.java)
            startActivity(intent)
        }
        contentView.findViewById<LinearLayout>(R.id.linear_pop_user).setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            // position selects which tab MainActivity opens, and the blank ids keep it from
            // carrying any setting or record over.
            intent.putExtra("position", 4)
            intent.putExtra("record_id", "")
            intent.putExtra("texture_id", "")
            intent.putExtra("size","")
            intent.putExtra("rsid","")
            startActivity(intent)
        }
        contentView.findViewById<LinearLayout>(R.id.linear_pop_main).setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("position", 0)
            intent.putExtra("record_id", "")
            intent.putExtra("texture_id", "")
            intent.putExtra("size","")
            intent.putExtra("rsid","")
            startActivity(intent)
        }

        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        } else {
            popupWindow!!.showAsDropDown(findViewById<ImageView>(R.id.image_detail_content))
        }
    }

}
