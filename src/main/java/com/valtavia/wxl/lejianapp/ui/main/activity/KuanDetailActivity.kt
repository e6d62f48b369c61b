/*
 * Shows the detail screen for one ring setting, identified by rsid, and lets the user pick a
 * texture and a size, attach or drop a diamond, add the result to the cart, share it, and browse a
 * paged grid of recommended settings. getData, getTui and addCar each post a JSON request through
 * HttpUtil and show loadingDialog, and each reply comes back to handler, which branches on
 * msg.what and dismisses the dialog. A detail reply fills info; the texture chips, the size
 * spinner, the spec texts and the fields that addCar later sends (texture_id, size) are all
 * derived from info. Cart and compare counts are kept both in fields and in Apps, so onResume and
 * carCount can show the shared number on the cart badge.
 */
package com.valtavia.wxl.lejianapp.ui.main.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.reflect.TypeToken
import com.m7.imkfsdk.KfStartHelper
import com.valtavia.wxl.lejianapp.Apps
import com.valtavia.wxl.lejianapp.MainActivity
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.KuanDetailInfo
import com.valtavia.wxl.lejianapp.info.KuanInfo
import com.valtavia.wxl.lejianapp.info.ShareContent
import com.valtavia.wxl.lejianapp.ui.buy.activity.CarActivity
import com.valtavia.wxl.lejianapp.ui.main.adapter.XuanKuanAdapter
import com.valtavia.wxl.lejianapp.ui.user.activity.FeedbackActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.MessageActivity
import com.valtavia.wxl.lejianapp.utils.PopCallBackListener
import com.valtavia.wxl.lejianapp.utils.SharePop2
import com.valtavia.wxl.lejianapp.weight.ResizableImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.utils.ValuesUtils

import org.json.JSONObject

import java.lang.reflect.Type

import q.rorbin.badgeview.QBadgeView

class KuanDetailActivity : ProActivity() {
    /**
     * Setting id read from the "rsid" int extra; sent with the detail, recommendation and
     * add-to-cart requests.
     */
    var rsid = 0
    /**
     * Id of the texture chip whose repertory flag is 1; set only by add_gui and sent by addCar, so
     * it stays 0 until a detail reply has at least one texture.
     */
    var texture_id = 0
    /**
     * Diamond to pair with the setting; cleared to "" when the user closes the diamond panel, so a
     * later addCar sends an empty diamond_id.
     */
    var diamond_id = ""
    /**
     * When not empty, addCar sends this instead of diamond_id, and a successful add does not bump
     * the local cart count.
     */
    var record_id = ""
    /**
     * Recommendation page number: reset to 1 on pull-to-refresh, incremented before each
     * load-more, and stepped back on a failed page.
     */
    var page = 1
    var info: KuanDetailInfo? = null
    /**
     * Price from the last detail reply, sent by getTui; it is "" until a detail reply has arrived.
     */
    var price = ""
    /**
     * Size picked in the spinner; sent by addCar and handed to the style picker.
     */
    var size = ""
    var title = ""
    /**
     * Share text; add_gui sets it to the selected texture name.
     */
    var bref = ""
    /**
     * Fallback share link, replaced by Config.IP_IMG plus info.share_url once a detail reply
     * succeeds.
     */
    var share_url = "http://shop.example/app/index/share_ring"
    var adapter: XuanKuanAdapter? = null
    var cart_num = 0
    var compare_num = 0
    /**
     * Backing list given to XuanKuanAdapter; onItemClick indexes it by the tapped position.
     */
    var collectList: ArrayList<KuanInfo.ListBean> = ArrayList()
    private var sizeAdapter: ArrayAdapter<String>? = null
    /**
     * Size options from info.detail.size; initSpinner binds them and onItemSelected indexes them
     * by position.
     */
    private var sizes = ArrayList<String>()
    override fun setContentView(): Int {
        return R.layout.ui_kuan_detail
    }

    override fun initView() {}
    override fun initData() {
        rsid = intent.getIntExtra("rsid", 0)
        // Both string extras are asserted non-null, so every caller must put "diamond_id" and
        // "record_id", even as "" (the item click below does).
        diamond_id = intent.getStringExtra("diamond_id")!!
        record_id = intent.getStringExtra("record_id")!!
        setStatusBar(R.color.white)
        // The adapter is created before getData, so the detail reply can call adapter!! without a
        // null check.
        initAdapter()
        getData()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
        // Opens the customer-service chat through KfStartHelper, passing the stored goods value
        // and the user id as a string.
        findViewById<ImageView>(R.id.relative_user_kefu).setOnClickListener {
            val move = KfStartHelper(this@KuanDetailActivity)
            move.initSdkChat(
                "YOUR_KF_ACCESS_ID",
                Share.getGoods(this@KuanDetailActivity),
                Share.getUid(this@KuanDetailActivity).toString()
            )
        }
        findViewById<LinearLayout>(R.id.linear_xuan_car).setOnClickListener {
            startActivity(Intent(this@KuanDetailActivity, CarActivity::class.java))
        }
        findViewById<ImageView>(R.id.image_detail_content).setOnClickListener { dialogContent() }
        findViewById<TextView>(R.id.text_detail_car).setOnClickListener { addCar() }
        // Load-more asks for the next recommendation page only; pull-to-refresh resets paging and
        // reloads the whole detail, whose reply reseeds the grid.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            page++
            getTui()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }
        findViewById<TextView>(R.id.text_xuan_kuan).setOnClickListener {
            //去选款式
            val mIntent =
                Intent(this@KuanDetailActivity, MainActivity::class.java)
            // rsid and texture_id go out as strings here, while this activity reads rsid back as
            // an int extra.
            mIntent.putExtra("rsid", rsid.toString())
            mIntent.putExtra("record_id", "")
            mIntent.putExtra("texture_id", texture_id.toString())
            mIntent.putExtra("size", size)
            mIntent.putExtra("position", 1)
            startActivity(mIntent)
        }
        findViewById<ImageView>(R.id.image_xuan_close).setOnClickListener {
            diamond_id = ""
            findViewById<RelativeLayout>(R.id.relative_zuan_not).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.relative_detail_zuan).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.text_detail_zhiding).setOnClickListener { //滚动到顶部
            findViewById<NestedScrollView>(R.id.scroll).scrollTo(0, 0)
        }
        //分享
        findViewById<ImageView>(R.id.image_share).setOnClickListener { showShare() }
    }

    /**
     * Every reply is read as a String from msg.obj before any branch, so each code handled here
     * must carry a JSON text body.
     */
    override fun handler(msg: Message) {
        val json = msg.obj as String
        val jsonObject: JSONObject
        if (msg.what == Config.KUAN_DETAIL_CODE) {
            loadingDialog!!.dismiss()
            jsonObject = JSONObject(json)
            if (jsonObject.optInt("code") == 200) {
                var data = jsonObject.optString("data")
                // Gson cannot map an empty JSON array onto the diamond object, so an empty array
                // is rewritten to null first. The check needs a leading comma:
                // {"x":1,"diamond":[]} becomes {"x":1,"diamond":null}, but a body that starts with
                // "diamond":[] is left as it is.
                if (data.contains(",\"diamond\":[]")) data = data.replace(
                    "\"diamond\":[]",
                    "\"diamond\":null"
                )
                info = gson!!.fromJson(data, KuanDetailInfo::class.java)
                share_url = Config.IP_IMG + info!!.share_url
                // A null diamond shows the "no diamond" panel; otherwise the diamond panel is
                // filled.
                if (info!!.diamond == null) {
                    findViewById<RelativeLayout>(R.id.relative_zuan_not).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.relative_detail_zuan).visibility = View.GONE
                } else {
                    // Null grading fields are set to "" because Kotlin string concatenation would
                    // otherwise print "null" in the summary text below.
                    if (info!!.diamond!!.color == null) {
                        val colorBean = KuanInfo.DiamondBean.ColorBean()
                        colorBean.letter = ""
                        colorBean.pic = ""
                        info!!.diamond!!.color = ""
                    }
                    if (info!!.diamond!!.clarity == null) {
                        val clarityBean = KuanInfo.DiamondBean.ClarityBean()
                        clarityBean.letter = ""
                        clarityBean.pic = ""
                        info!!.diamond!!.clarity = ""
                    }
                    if (info!!.diamond!!.cut == null) {
                        val cutBean = KuanInfo.DiamondBean.CutBean()
                        cutBean.letter = ""
                        cutBean.pic = ""
                        info!!.diamond!!.cut = ""
                    }
                    if (info!!.diamond!!.symmetry == null) {
                        val symmetryBean = KuanInfo.DiamondBean.SymmetryBean()
                        symmetryBean.letter = ""
                        symmetryBean.pic = ""
                        info!!.diamond!!.symmetry = ""
                    }
                    if (info!!.diamond!!.polish == null) {
                        val polishBean = KuanInfo.DiamondBean.PolishBean()
                        polishBean.letter = ""
                        polishBean.pic = ""
                        info!!.diamond!!.polish = ""
                    }
                    if (info!!.diamond!!.fluo == null) {
                        val fluoBean = KuanInfo.DiamondBean.FluoBean()
                        fluoBean.letter = ""
                        fluoBean.pic = ""
                        info!!.diamond!!.fluo = ""
                    }
                    findViewById<RelativeLayout>(R.id.relative_zuan_not).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.relative_detail_zuan).visibility = View.VISIBLE
                    // The cut part is added only when cut is neither "无" nor "None". For shape 圆形
                    // and carat 0.5 the text reads "圆形 0.5克拉 颜色… 净度…", followed by " 切工…" only
                    // when a real cut is present.
                    if (info!!.diamond!!.cut != null && info!!.diamond!!.cut != "无" && info!!.diamond!!.cut != "None") {
                        findViewById<TextView>(R.id.text_detail_xuan).text = info!!.diamond!!.shape
                            .toString() + " " + info!!.diamond!!.carat +
                                "克拉 颜色" + info!!.diamond!!.color + " 净度" +
                                info!!.diamond!!.clarity + " 切工" + info!!.diamond!!.cut
                    } else {
                        findViewById<TextView>(R.id.text_detail_xuan).text = info!!.diamond!!.shape
                            .toString() + " " + info!!.diamond!!.carat +
                                "克拉 颜色" + info!!.diamond!!.color + " 净度" +
                                info!!.diamond!!.clarity + ""
                    }
                }
                // Server counts overwrite the local ones, and the cart count is also stored in
                // Apps.car_num so onResume on this or other screens shows the same number.
                compare_num = info!!.compare_num
                cart_num = info!!.cart_num
                Apps.car_num = cart_num
                carCount(cart_num)
                price = info!!.detail!!.price
                title = info!!.detail!!.set_name
                findViewById<TextView>(R.id.text_detail_title).text = info!!.detail!!.set_name
                findViewById<TextView>(R.id.text_detail_view).text =
                    info!!.detail!!.view.toString()
                // The banner is made square at the phone width: on a 1080-pixel-wide phone it
                // becomes 1080 by 1080.
                val i = Apps.getPhoneWidth()
                findViewById<View>(R.id.bannerViewPager).layoutParams = LinearLayout.LayoutParams(i, i)
                ImageUtil.getInstance().loadRoundCircleImage(
                    context,
                    findViewById<ImageView>(R.id.bannerViewPager),
                    Config.IP_IMG + info!!.detail!!.show_icon,
                    0,
                    1
                )
                ImageUtil.getInstance().loadRoundCircleImage(
                    context,
                    findViewById<ResizableImageView>(R.id.image_detail_xuzhi),
                    Config.IP_IMG + info!!.common_content!!.third,
                    0,
                    1
                )
                ImageUtil.getInstance().loadRoundCircleImage(
                    context,
                    findViewById<ResizableImageView>(R.id.image_detail_chicun),
                    Config.IP_IMG + info!!.ad!!.icon,
                    0,
                    1
                )
                ImageUtil.getInstance().loadRoundCircleImage(
                    context,
                    findViewById<ResizableImageView>(R.id.image_detail_guang),
                    Config.IP_IMG + info!!.common_content!!.first,
                    0,
                    1
                )
                ImageUtil.getInstance().loadRoundCircleImage(
                    context,
                    findViewById<ResizableImageView>(R.id.image_detail_xiang),
                    Config.IP_IMG + info!!.common_content!!.second,
                    0,
                    1
                )
                // sizes is replaced before initSpinner runs, because the new ArrayAdapter is built
                // from the current sizes list.
                sizes = info!!.detail!!.size
                //为下拉框绑定事件监听器
                initSpinner()
                // On each detail load the first texture is preselected (repertory 1) and all
                // others are cleared, so add_gui highlights index 0 and takes texture_id from it.
                // With an empty list nothing is selected and texture_id keeps its previous value.
                if (info!!.detail!!.texture != null) {
                    for (i in 0 until info!!.detail!!.texture!!.size) {
                        if (i == 0) {
                            info!!.detail!!.texture!![i]!!.repertory = 1
                        } else {
                            info!!.detail!!.texture!![i]!!.repertory = 0
                        }
                    }
                }
                add_gui()
                // The recommend list from the detail reply seeds the grid through updateDataClear;
                // later pages from getTui go through updateData.
                adapter!!.updateDataClear(info!!.recommend!!.list)
                findViewById<TextView>(R.id.text_jianyi).text =
                    "建议搭配的钻石大小：" + info!!.detail!!.weight_start + "~" + info!!.detail!!.weight_end + "ct"
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                showToastShort(jsonObject.optString("msg"))
            }
        } else if (msg.what == Config.ADD_CAR_CODE) {
            jsonObject = JSONObject(json)
            loadingDialog!!.dismiss()
            // Unlike the other branches, this one reads code with getInt, which throws a
            // JSONException when code is absent.
            if (jsonObject.getInt("code") == 200) {
                val msg = jsonObject.optString("msg")
                showToastShort(msg)
                if (record_id == "") {
                    // The pre-increment bumps the field first, so a cart count of 3 becomes 4 in
                    // both cart_num and Apps.car_num before the badge is redrawn. It runs only
                    // when no record_id was sent.
                    Apps.car_num = ++cart_num //通知红点
                    Apps.compare_num = compare_num
                    carCount(Apps.car_num)
                }
            } else {
                val failureMsg = jsonObject.optString("msg")
                showToastShort1(failureMsg)
            }
        } else if (msg.what == Config.ZUAN_TUI_CODE) {
            loadingDialog!!.dismiss()
            jsonObject = JSONObject(json)
            if (jsonObject.optInt("code") == 200) {
                val jsonObject1 = jsonObject.optJSONObject("data")
                val jsonArray = jsonObject1!!.optString("list")
                // A TypeToken is used because Gson needs the full generic type to build
                // ArrayList<KuanInfo.ListBean> elements rather than maps.
                val collectionType: Type = object : TypeToken<ArrayList<KuanInfo.ListBean>>() {}.type
                val list: ArrayList<KuanInfo.ListBean> = gson!!.fromJson(jsonArray, collectionType)
                adapter!!.updateData(list)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            } else {
                // On a failure code both refresh and load-more indicators are stopped and the
                // server message is shown. The failed page is asked for again by the next
                // load-more.
                if (page > 1) page--
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                val failureMsg = jsonObject.optString("msg")
                showToastShort(failureMsg)
            }
        }
    }

    /**
     * Sends exactly one of record_id or diamond_id, with record_id taking precedence, together
     * with the currently selected texture_id and size.
     */
    private fun addCar() {
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        if (record_id != "") {
            jsonObject.put("record_id", record_id)
        } else {
            jsonObject.put("diamond_id", diamond_id)
        }
        jsonObject.put("rsid", rsid)
        jsonObject.put("texture_id", texture_id)
        jsonObject.put("size", size)
        HttpUtil.getInstance().postJson(
            Config.CAR_ADD_KUAN_URL,
            jsonObject.toString(),
            Config.ADD_CAR_CODE, "", handler
        )
        loadingDialog!!.show()
    }

    private fun getTui() {
        val jsonObject = JSONObject()
        jsonObject.put("page", page)
        // Recommendations are requested 20 per page.
        jsonObject.put("limit", 20)
        jsonObject.put("rsid", rsid)
        jsonObject.put("price", price)
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance()
            .postJson(Config.KUAN_TUI_URL, jsonObject.toString(), Config.ZUAN_TUI_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun getData() {
        val jsonObject = JSONObject()
        jsonObject.put("rsid", rsid)
        jsonObject.put("diamond_id", diamond_id)
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.KUAN_DETAIL_URL,
            jsonObject.toString(),
            Config.KUAN_DETAIL_CODE, "", handler
        )
        loadingDialog!!.show()
    }

    private fun showShare() {
        val sharePop2 = SharePop2(this@KuanDetailActivity)
        // The screen is dimmed to 0.6 while the share pop is open; every callback restores 1.0 and
        // dismisses the pop.
        setAlpha(0.6f)
        sharePop2.show(object : PopCallBackListener {
            // Both share callbacks send the same title, text and link with type 1, and differ only
            // in the last argument to Share.share1 (1 here, 2 in onShareFriend).
            override fun onShareWeChat() {
                val shareContent = ShareContent()
                shareContent.title = title
                shareContent.content = bref
                shareContent.url = share_url
                shareContent.type = 1
                Share.share1(this@KuanDetailActivity, shareContent, 1)
                sharePop2.dismiss()
                setAlpha(1.0f)
            }

            override fun onShareFriend() {
                val shareContent = ShareContent()
                shareContent.title = title
                shareContent.content = bref
                shareContent.url = share_url
                shareContent.type = 1
                Share.share1(this@KuanDetailActivity, shareContent, 2)
                sharePop2.dismiss()
                setAlpha(1.0f)
            }

            override fun onSaveOrCancel() {
                setAlpha(1.0f)
                sharePop2.dismiss()
            }
        })
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recycler_detail_tui).layoutManager = GridLayoutManager(this, 2)
        adapter = XuanKuanAdapter(this, collectList)
        findViewById<RecyclerView>(R.id.recycler_detail_tui).adapter = adapter
        // Tapping a recommendation opens a new detail screen for that item's id, carries over the
        // current diamond_id and record_id, and then finishes this one, so detail screens do not
        // pile up on the back stack.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@KuanDetailActivity, KuanDetailActivity::class.java)
                intent.putExtra("rsid", collectList[position]!!.id)
                intent.putExtra("diamond_id", diamond_id)
                intent.putExtra("record_id", record_id)
                startActivity(intent)
                finish()
            }

            override fun onLongClick(position: Int) {}
        })
    }

    /**
     * Builds a new adapter from sizes on every detail load and replaces the spinner's adapter and
     * listener each time.
     */
    private fun initSpinner() {
        // 将可选内容与ArrayAdapter连接起来
        sizeAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, sizes)
        // 设置下拉列表的风格
        sizeAdapter!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // 将sizeAdapter 添加到spinner中
        findViewById<Spinner>(R.id.Spinner01).adapter = sizeAdapter
        // 添加事件Spinner事件监听
        findViewById<Spinner>(R.id.Spinner01)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                size = sizes[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Rebuilds all texture chips from info.detail.texture. The chip whose repertory is 1 is drawn
     * red and fills the spec texts, texture_id, bref and the price. The size range uses the first
     * and last entries: for sizes ["10","11","12"] it shows "10-12".
     */
    private fun add_gui() {
        findViewById<FlexboxLayout>(R.id.type_flex_box).removeAllViews()
        for (i in 0 until info!!.detail!!.texture!!.size) {
            val view =
                LayoutInflater.from(context).inflate(R.layout.item_caizhi, null)
            val textCaizhi = view.findViewById<TextView>(R.id.text_caizhi)
            textCaizhi.text = info!!.detail!!.texture!![i]!!.texture
            // The tag stores the chip's index so the shared click code knows which texture was
            // tapped.
            textCaizhi.tag = i
            if (info!!.detail!!.texture!![i]!!.repertory == 1) {
                textCaizhi.setBackgroundResource(R.drawable.btn_red_line)
                textCaizhi.setTextColor(resources.getColor(R.color.red))
                texture_id = info!!.detail!!.texture!![i]!!.id
                findViewById<TextView>(R.id.text_shihe).text = info!!.detail!!.shape
                findViewById<TextView>(R.id.text_caizhi1).text =
                    info!!.detail!!.texture!![i]!!.texture
                findViewById<TextView>(R.id.text_diandu).text =
                    info!!.detail!!.texture!![i]!!.electroplate
                bref = info!!.detail!!.texture!![i]!!.texture
                findViewById<TextView>(R.id.text_jinzhong).text =
                    info!!.detail!!.texture!![i]!!.g_weight.toString() + "g"
                findViewById<TextView>(R.id.text_peizuan).text =
                    info!!.detail!!.weight_start.toString() + "~" + info!!.detail!!.weight_end + "Ct"
                findViewById<TextView>(R.id.text_chima).text = info!!.detail!!.size.get(0)
                    .toString() + "-" + info!!.detail!!.size[info!!.detail!!.size.size - 1]
                findViewById<TextView>(R.id.text_detail_price).text =
                    info!!.detail!!.texture!![i]!!.price
            } else {
                textCaizhi.setBackgroundResource(R.drawable.btn_white_line)
                textCaizhi.setTextColor(resources.getColor(R.color.black3))
            }
            // A tap sets repertory to 1 only at the tapped index and to 0 elsewhere, then redraws.
            // With three textures, tapping the third gives flags [0,0,1], and texture_id comes
            // from index 2.
            textCaizhi.setOnClickListener {
                val tag = textCaizhi.tag as Int
                for (i in 0 until info!!.detail!!.texture!!.size) {
                    if (i == tag) {
                        info!!.detail!!.texture!![i]!!.repertory = 1
                    } else {
                        info!!.detail!!.texture!![i]!!.repertory = 0
                    }
                }
                checkLabeel()
            }
            findViewById<FlexboxLayout>(R.id.type_flex_box).addView(view)
        }
    }
    /**
     * Redraws the chips after a selection change; add_gui also clears the box itself.
     */
    private fun checkLabeel() {
        findViewById<FlexboxLayout>(R.id.type_flex_box).removeAllViews()
        add_gui()
    }

    private var popupWindow: PopupWindow? = null
    /**
     * Inflates a fixed-size menu pop (qb_px_280 by qb_px_363, converted to int pixels) anchored
     * under the content button. Its rows open messages, feedback or MainActivity at position 4 or
     * 0.
     */
    private fun dialogContent() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.pop_detail_content, null)
        val wm = this.windowManager
        wm.defaultDisplay
        val width = resources.getDimension(R.dimen.qb_px_280)
        val height = resources.getDimension(R.dimen.qb_px_363)
        popupWindow = PopupWindow(contentView, width.toInt(), height.toInt(), false)
        popupWindow!!.isClippingEnabled = false
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = false

        popupWindow!!.setBackgroundDrawable(BitmapDrawable())

        contentView.findViewById<LinearLayout>(R.id.linear_pop_message)
            .setOnClickListener {
                val intent = Intent(this@KuanDetailActivity, MessageActivity::class.java)
                startActivity(intent)
            }
        contentView.findViewById<LinearLayout>(R.id.linear_pop_user)
            .setOnClickListener {
                val intent = Intent(this@KuanDetailActivity, MainActivity::class.java)
                intent.putExtra("position", 4)
                intent.putExtra("record_id", "")
                intent.putExtra("texture_id", "")
                intent.putExtra("size", "")
                intent.putExtra("rsid", "")
                startActivity(intent)
                // After starting MainActivity with blank extras, asks AppManager to finish all
                // activities it tracks.
                AppManager.getInstance().finishAllActivity()
            }
        contentView.findViewById<LinearLayout>(R.id.linear_pop_main)
            .setOnClickListener {
                val intent2 = Intent(this@KuanDetailActivity, MainActivity::class.java)
                intent2.putExtra("position", 0)
                intent2.putExtra("record_id", "")
                intent2.putExtra("texture_id", "")
                intent2.putExtra("size", "")
                intent2.putExtra("rsid", "")
                startActivity(intent2)
                AppManager.getInstance().finishAllActivity()
            }
        contentView.findViewById<LinearLayout>(R.id.linear_pop_feedback)
            .setOnClickListener {
                val intent = Intent(this@KuanDetailActivity, FeedbackActivity::class.java)
                startActivity(intent)
            }
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        } else {
            popupWindow!!.showAsDropDown(findViewById<View>(R.id.image_detail_content))
        }
    }

    /**
     * Re-reads the shared counts so the badge shows changes made on other screens, such as the
     * cart, when the user returns.
     */
    override fun onResume() {
        super.onResume()
        compare_num = Apps.compare_num
        cart_num = Apps.car_num
        carCount(cart_num)
    }

    private var cartBadge: QBadgeView? = null

    private fun carCount(num: Int) {
        // One badge is bound to this screen's cart view on the first call, not one made for
        // another screen; later calls only change its number. It is also the shared badge.
        if (cartBadge == null) {
            cartBadge = QBadgeView(context)
            cartBadge!!
                .bindTarget(findViewById<View>(R.id.linear_xuan_car))
                .setGravityOffset(0f, ValuesUtils.getDimen(context!!, R.dimen.qb_px_10), false)
                .setBadgeTextSize(ValuesUtils.getDimen(context!!, R.dimen.qb_px_20), false)
                .setBadgeBackgroundColor(Color.parseColor("#f13130"))
                .setBadgeTextColor(Color.parseColor("#ffffff"))
                .setBadgeGravity(Gravity.TOP or Gravity.END)
        }
        // Apps.myMessageBadge1 is pointed at this screen's badge on every call, so it refers to
        // the most recent screen that called carCount.
        Apps.myMessageBadge1 = cartBadge
        cartBadge!!.setBadgeNumber(num)
    }
}
