/*
 * Builds the user profile tab. createView inflates the layout and marks the fragment prepared, and
 * onActivityCreated binds each cell to the screen it opens. onResume then triggers a profile
 * request through loadData and getInfo. The reply comes back to handler under
 * Config.USER_INFO_CODE, where Gson parses it into UserInfo. handler fills the header, counts and
 * balance, sets ren_status from the seller identity, stores the chat name and id, and saves
 * several values through Share. Seven count badges are drawn with QBadgeView objects kept in
 * static Apps fields, so each cell reuses one badge across refreshes instead of stacking new ones.
 */
package com.valtavia.wxl.lejianapp.ui.user.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.luck.picture.lib.tools.ScreenUtils
import com.m7.imkfsdk.KfStartHelper
import com.moor.imkf.IMChatManager
import com.valtavia.wxl.lejianapp.Apps
import com.valtavia.wxl.lejianapp.MainActivity
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProV4Fragment
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.UserInfo
import com.valtavia.wxl.lejianapp.ui.buy.activity.CarActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.ContrastActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.PersonDetailActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.CouponActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.EditInfoActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.FeedbackActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.FollowActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.FootprintActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.MessageActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.OrderActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.SaleActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.SettingActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.WalletActivity
import com.valtavia.wxl.lejianapp.weight.NoScrollViewPager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.utils.ValuesUtils

import org.json.JSONObject

import q.rorbin.badgeview.QBadgeView

/**
 * 我的
 */
class UserFragment : ProV4Fragment() {
    /**
     * Set from userinfo.nickname in handler and empty until the first reply with code 200, so a
     * chat started before that sends an empty name.
     */
    var nickname = ""
    /**
     * User id as text, taken from userinfo.id in handler and passed with nickname when the
     * customer-service chat is started.
     */
    var idno = ""
    /**
     * Gates the sale header click: 0 sends the user to the main pager and 1 opens SaleActivity.
     * handler sets 1 only when identity exists and its statusX.code is neither 0 nor 2.
     */
    var ren_status = 0
    /**
     * Only inflates the layout. isPrepared tells loadData that the view exists, so a load
     * requested before this point is skipped.
     */
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_user, container, false)
        isPrepared = true
        return view
    }

    /**
     * Runs once per created view and binds every click listener. Each launch goes through
     * activity_2, and the !! throws if it is null when the user taps.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //购物车
        requireView().findViewById<LinearLayout>(R.id.linear_user_car).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,CarActivity::class.java))
        }

        //设置
        requireView().findViewById<ImageView>(R.id.image_user_setting).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,SettingActivity::class.java))
        }

        //消息
        requireView().findViewById<ImageView>(R.id.image_user_msg).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,MessageActivity::class.java))
        }

        //客服
        requireView().findViewById<RelativeLayout>(R.id.relative_user_kefu).setOnClickListener {
            // quitSDk is called before every start. initSdkChat then receives whatever nickname
            // and idno handler last stored. Unlike most cells, this one does not call
            // Apps.refresh().
            IMChatManager.getInstance().quitSDk()
            KfStartHelper(activity_2).initSdkChat(
                "YOUR_KF_ACCESS_ID",
                nickname, idno
            );
        }

        //浏览记录
        requireView().findViewById<LinearLayout>(R.id.linear_user_footprint).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,FootprintActivity::class.java))
        }

        //钱包
        requireView().findViewById<RelativeLayout>(R.id.relative_user_wallet).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,WalletActivity::class.java))
        }

        //订单
        requireView().findViewById<RelativeLayout>(R.id.relative_order).setOnClickListener {
            // OrderActivity gets a position extra: 0 from this header and 1 to 4 from the four
            // cells below. Only the history cell also adds type 0.
            Apps.refresh()
            startActivity(Intent(activity_2!!,OrderActivity::class.java).putExtra("position",0))
        }
        //未付款
        requireView().findViewById<LinearLayout>(R.id.linear_user_nopay).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,OrderActivity::class.java).putExtra("position",1))
        }
        //进行中
        requireView().findViewById<LinearLayout>(R.id.linear_user_center).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,OrderActivity::class.java).putExtra("position",2))
        }
        //待收货
        requireView().findViewById<LinearLayout>(R.id.linear_user_noshou).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,OrderActivity::class.java).putExtra("position",3))
        }
        //历史订单
        requireView().findViewById<LinearLayout>(R.id.linear_user_his).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,OrderActivity::class.java).putExtra("position",4).putExtra("type",0))
        }

        //我的出售
        requireView().findViewById<RelativeLayout>(R.id.relative_sale).setOnClickListener {
            // With ren_status 0 the click does not open SaleActivity. Instead it switches the
            // MainActivity pager to page 2 and checks bottom_consult to match, which needs the
            // host activity to be MainActivity. Here Apps.refresh() runs after either branch, not
            // before the launch as in the other cells.
            if(ren_status==0){
                val activity = activity as MainActivity?
                activity!!.findViewById<NoScrollViewPager>(R.id.viewpager).currentItem = 2
                val radioButton = activity.findViewById<RadioButton>(R.id.bottom_consult)
                radioButton.isChecked = true
            }else{
                startActivity(Intent(activity_2!!,SaleActivity::class.java).putExtra("position",0))
            }
            Apps.refresh()
        }

        //出售列表
        requireView().findViewById<LinearLayout>(R.id.linear_user_nofa).setOnClickListener {
            // These four cells open SaleActivity at positions 1 to 4 whatever ren_status is.
            // Position 0 comes only from the sale header.
            Apps.refresh()
            startActivity(Intent(activity_2!!,SaleActivity::class.java).putExtra("position",1))
        }
        //出售列表
        requireView().findViewById<LinearLayout>(R.id.linear_user_zhan).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,SaleActivity::class.java).putExtra("position",2))
        }
        //待发货
        requireView().findViewById<LinearLayout>(R.id.linear_user_daifa).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,SaleActivity::class.java).putExtra("position",3))
        }
        //历史出售
        requireView().findViewById<LinearLayout>(R.id.linear_user_his1).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,SaleActivity::class.java).putExtra("position",4))
        }

        //优惠券
        requireView().findViewById<RelativeLayout>(R.id.relative_user_coupon).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,CouponActivity::class.java))
        }

        //关注
        requireView().findViewById<RelativeLayout>(R.id.relative_user_follow).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,FollowActivity::class.java))
        }

        //反馈建议
        requireView().findViewById<RelativeLayout>(R.id.relative_user_feedback).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,FeedbackActivity::class.java))
        }

        //编辑资料
        requireView().findViewById<LinearLayout>(R.id.linear_user_info).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,EditInfoActivity::class.java))
        }

        //进入个人主页
        requireView().findViewById<ImageView>(R.id.image_user_person).setOnClickListener {
            // Opens PersonDetailActivity with an empty others_uid and, unlike its neighbours,
            // without calling Apps.refresh().
            startActivity(
                Intent(activity_2!!, PersonDetailActivity::class.java).putExtra(
                    "others_uid",
                    ""
                )
            )
        }

        //我的对比
        requireView().findViewById<LinearLayout>(R.id.linear_user_compare).setOnClickListener {
            Apps.refresh()
            startActivity(Intent(activity_2!!,ContrastActivity::class.java))
        }
        // Sizes the view_title_bar spacer to full phone width by status bar height. For example, a
        // 1080 px wide phone with a 72 px status bar gets 1080 by 72. The new
        // RelativeLayout.LayoutParams replace any rules set in the layout file.
        val width = Apps.getPhoneWidth()
        val height = ScreenUtils.getStatusBarHeight(activity_2!!)
        requireView().findViewById<View>(R.id.view_title_bar).layoutParams =
            RelativeLayout.LayoutParams(width, height)
    }

    /**
     * Requests the profile every time the tab resumes, so counts and badges are refreshed after
     * returning from any screen opened here.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * Both flags must be true. isPrepared is set in createView and isVisable comes from
     * ProV4Fragment. If either is false nothing is requested and the screen keeps its last values.
     */
    override fun loadData() {
        if (!isPrepared || !isVisable) {
            return
        }
        getInfo()
    }

    /**
     * 获取个人信息
     */
    private fun getInfo() {
        // Only the saved token is posted. The reply is delivered to handler, which recognises it
        // by the same Config.USER_INFO_CODE passed here.
        val json = JSONObject()
        json.put("token", Share.getToken(activity_2!!))
        HttpUtil.getInstance().postJson(
            Config.USER_INFO_URL,
            json.toString(),
            Config.USER_INFO_CODE,
            "",
            handler
        )
    }

    /**
     * msg.obj is cast to String before msg.what is checked, so any message routed here must carry
     * a String. For USER_INFO_CODE, loadingDialog is dismissed first. A reply whose code is not
     * 200 then changes nothing else: fields, badges and Share values keep their previous state.
     */
    override fun handler(msg: Message) {
        val json = msg.obj as String
        when (msg.what) {
            Config.USER_INFO_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject = JSONObject(json)
                if (jsonObject.optInt("code") == 200) {
                    var data = jsonObject.optString("data")

                    // Rewrites an empty identity array as null so Gson can read it into the
                    // identity object that the code below dereferences. For example,
                    // ...,"identity":[]} becomes ...,"identity":null}, which then takes the null
                    // identity branch.
                    if (data.contains(",\"identity\":[]")) {
                        data = data.replace("\"identity\":[]", "\"identity\":null")
                    }

                    val userInfo = gson!!.fromJson(data, UserInfo::class.java)

                    //判断是否有无微信
                    if (userInfo.userinfo.wx_openid == null) {
                        Share.saveWei(activity_2!!, "0")
                    } else {
                        Share.saveWei(activity_2!!, "1")
                    }

                    // Three outcomes. A null identity, or statusX.code 0 or 2, sets ren_status 0,
                    // hides linear_user_sale and resets text_user_sale and text_sale. Any other
                    // code sets 1, shows the row and labels it 全部, leaving text_sale as it was.
                    if (userInfo.userinfo.identity == null) {
                        ren_status = 0
                        requireView().findViewById<LinearLayout>(R.id.linear_user_sale).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.text_user_sale).text = ""
                        requireView().findViewById<TextView>(R.id.text_sale).text = "出售"
                    } else {
                        if (userInfo.userinfo.identity.statusX.code == 0) {
                            ren_status = 0
                            if (requireView().findViewById<LinearLayout>(R.id.linear_user_sale) != null) {
                                requireView().findViewById<LinearLayout>(R.id.linear_user_sale).visibility =
                                    View.GONE
                            }
                            if (requireView().findViewById<TextView>(R.id.text_sale) != null) {
                                requireView().findViewById<TextView>(R.id.text_sale).text = "出售"
                            }
                            if (requireView().findViewById<TextView>(R.id.text_user_sale) != null) {
                                requireView().findViewById<TextView>(R.id.text_user_sale).text = ""
                            }
                        } else if (userInfo.userinfo.identity.statusX.code == 2) {
                            ren_status = 0
                            if (requireView().findViewById<LinearLayout>(R.id.linear_user_sale) != null) {
                                requireView().findViewById<LinearLayout>(R.id.linear_user_sale).visibility =
                                    View.GONE
                            }
                            if (requireView().findViewById<TextView>(R.id.text_sale) != null) {
                                requireView().findViewById<TextView>(R.id.text_sale).text = "出售"
                            }
                            if (requireView().findViewById<TextView>(R.id.text_user_sale) != null) {
                                requireView().findViewById<TextView>(R.id.text_user_sale).text = ""
                            }
                        } else {
                            ren_status = 1
                            if (requireView().findViewById<LinearLayout>(R.id.linear_user_sale) != null) {
                                requireView().findViewById<LinearLayout>(R.id.linear_user_sale).visibility =
                                    View.VISIBLE
                            }
                            if (requireView().findViewById<TextView>(R.id.text_user_sale) != null) {
                                requireView().findViewById<TextView>(R.id.text_user_sale).text = "全部"
                            }
                        }
                    }
                    // Header fields come straight from userinfo. head_img is loaded into
                    // image_user_head as a circular image, with 0 as the last argument.
                    if (requireView().findViewById<TextView>(R.id.text_user_name) != null) {
                        requireView().findViewById<TextView>(R.id.text_user_name).text =
                            userInfo.userinfo.nickname
                    }
                    if (requireView().findViewById<TextView>(R.id.text_user_vip) != null) {
                        requireView().findViewById<TextView>(R.id.text_user_vip).text =
                            userInfo.userinfo.garde_title
                    }
                    if (requireView().findViewById<ImageView>(R.id.image_user_head) != null) {
                        ImageUtil.getInstance().loadCircleImage(
                            activity_2!!,
                            requireView().findViewById(R.id.image_user_head),
                            userInfo.userinfo.head_img, 0
                        )
                    }
                    // The message count drives the message badge. The buy and sale counts further
                    // down drive the six order and sale badges.
                    showMsgBadge(userInfo.message)

                    // comparison, history and cart are turned into text with toString(), while
                    // balance is assigned as it arrives.
                    if (requireView().findViewById<TextView>(R.id.text_user_duibi) != null) {
                        requireView().findViewById<TextView>(R.id.text_user_duibi).text =
                            userInfo.base.comparison.toString()
                    }

                    if (requireView().findViewById<TextView>(R.id.text_user_footprint) != null) {
                        requireView().findViewById<TextView>(R.id.text_user_footprint).text =
                            userInfo.base.history.toString()
                    }

                    if (requireView().findViewById<TextView>(R.id.text_user_car) != null) {
                        requireView().findViewById<TextView>(R.id.text_user_car).text =
                            userInfo.base.cart.toString()
                    }

                    if (requireView().findViewById<TextView>(R.id.text_user_balance) != null) {
                        requireView().findViewById<TextView>(R.id.text_user_balance).text =
                            userInfo.balance
                    }

                    // These are written only on a 200 reply, so a failed refresh keeps the
                    // previous nickname and idno for the chat. Share.saveGoods receives the
                    // nickname, and Share.saveUid receives the numeric id.
                    idno = userInfo.userinfo.id.toString()
                    nickname = userInfo.userinfo.nickname
                    Share.saveGoods(activity_2!!, nickname)
                    Share.saveUid(activity_2!!, userInfo.userinfo.id)

                    // Buy counts map obligation to nopay, underway to center and receiving to
                    // noshou. Sale counts map announced to nofa, showed to zhan and unshipped to
                    // daifa.
                    showNopayBadge(userInfo.buy.obligation)
                    showCenterBadge(userInfo.buy.underway)
                    showNoshouBadge(userInfo.buy.receiving)

                    showNofaBadge(userInfo.sale.announced)
                    showZhanBadge(userInfo.sale.showed)
                    showDaifaBadge(userInfo.sale.unshipped)
                }
            }
        }
    }

    /**
     * The message badge differs from the six order badges: it uses a solid background colour,
     * white text and only a vertical offset.
     */
    fun showMsgBadge(count: Int) {
        // A badge already bound to this cell is kept and only its number changes. The field is
        // cleared when it holds none or one bound elsewhere (another screen, or this page's
        // previous view), and then a new QBadgeView is built, bound and stored in Apps.
        if (Apps.myMessageBadge1?.targetView != requireView().findViewById<View>(R.id.linear_user_msg)) Apps.myMessageBadge1 = null
        if (Apps.myMessageBadge1 == null) {
            Apps.myMessageBadge1 = QBadgeView(context)
            Apps.myMessageBadge1!!.bindTarget(requireView().findViewById(R.id.linear_user_msg))
                .setGravityOffset(0f, ValuesUtils.getDimen(context, R.dimen.qb_px_10), false)
                .setBadgeTextSize(ValuesUtils.getDimen(context, R.dimen.qb_px_20), false)
                .setBadgeBackgroundColor(Color.parseColor("#bd081c"))
                .setBadgeTextColor(Color.parseColor("#ffffff")).setBadgeGravity(Gravity.END or Gravity.TOP)
        }
        // The number is set on every call, whether the badge was just built or reused, so the
        // count always follows the latest reply.
        Apps.myMessageBadge1!!.setBadgeNumber(count)
    }

    /**
     * Apps holds the badge in a static field, so it outlives this view. Comparing targetView with
     * the current cell makes a recreated view get a fresh badge instead of updating one bound to
     * an older view.
     */
    fun showNopayBadge(count: Int) {
        if (Apps.myMessageBadge2?.targetView != requireView().findViewById<View>(R.id.linear_user_nopay)) Apps.myMessageBadge2 = null
        if (Apps.myMessageBadge2 == null) {
            Apps.myMessageBadge2 = QBadgeView(context)
            // Offset qb_px_55 by qb_px_20, btn_red_line1 as the background and red text. All six
            // order and sale badges share this style.
            Apps.myMessageBadge2!!.bindTarget(requireView().findViewById(R.id.linear_user_nopay))
                .setGravityOffset(
                    ValuesUtils.getDimen(context, R.dimen.qb_px_55),
                    ValuesUtils.getDimen(context, R.dimen.qb_px_20), false
                )
                .setBadgeTextSize(ValuesUtils.getDimen(context, R.dimen.qb_px_20), false)
                .setBadgeBackground(activity_2!!.resources.getDrawable(R.drawable.btn_red_line1))
                .setBadgeTextColor(Color.parseColor("#bd081c")).setBadgeGravity(Gravity.END or Gravity.TOP)
        }
        // Shown on the unpaid-orders cell and fed from buy.obligation.
        Apps.myMessageBadge2!!.setBadgeNumber(count)
    }

    fun showCenterBadge(count: Int) {
        // Same keep-or-build pattern as the message badge, bound to the in-progress cell.
        if (Apps.myMessageBadge3?.targetView != requireView().findViewById<View>(R.id.linear_user_center)) Apps.myMessageBadge3 = null
        if (Apps.myMessageBadge3 == null) {
            Apps.myMessageBadge3 = QBadgeView(context)
            Apps.myMessageBadge3!!.bindTarget(requireView().findViewById(R.id.linear_user_center))
                .setGravityOffset(
                    ValuesUtils.getDimen(context, R.dimen.qb_px_55),
                    ValuesUtils.getDimen(context, R.dimen.qb_px_20), false
                )
                .setBadgeTextSize(ValuesUtils.getDimen(context, R.dimen.qb_px_20), false)
                .setBadgeBackground(activity_2!!.resources.getDrawable(R.drawable.btn_red_line1))
                .setBadgeTextColor(Color.parseColor("#bd081c")).setBadgeGravity(Gravity.END or Gravity.TOP)
        }
        // Fed from buy.underway.
        Apps.myMessageBadge3!!.setBadgeNumber(count)
    }

    /**
     * Uses slot myMessageBadge4, bound to linear_user_noshou and fed from buy.receiving, with the
     * same rebuild rule as the others.
     */
    fun showNoshouBadge(count: Int) {
        if (Apps.myMessageBadge4?.targetView != requireView().findViewById<View>(R.id.linear_user_noshou)) Apps.myMessageBadge4 = null
        if (Apps.myMessageBadge4 == null) {
            Apps.myMessageBadge4 = QBadgeView(context)
            Apps.myMessageBadge4!!.bindTarget(requireView().findViewById(R.id.linear_user_noshou))
                .setGravityOffset(
                    ValuesUtils.getDimen(context, R.dimen.qb_px_55),
                    ValuesUtils.getDimen(context, R.dimen.qb_px_20), false
                )
                .setBadgeTextSize(ValuesUtils.getDimen(context, R.dimen.qb_px_20), false)
                .setBadgeBackground(activity_2!!.resources.getDrawable(R.drawable.btn_red_line1))
                .setBadgeTextColor(Color.parseColor("#bd081c")).setBadgeGravity(Gravity.END or Gravity.TOP)
        }
        // Updated on each successful profile reply.
        Apps.myMessageBadge4!!.setBadgeNumber(count)
    }

    /**
     * Uses slot myMessageBadge5 for the sale row's linear_user_nofa cell, fed from sale.announced.
     * Each badge needs its own Apps slot, because sharing one would move it between cells.
     */
    fun showNofaBadge(count: Int) {
        if (Apps.myMessageBadge5?.targetView != requireView().findViewById<View>(R.id.linear_user_nofa)) Apps.myMessageBadge5 = null
        if (Apps.myMessageBadge5 == null) {
            Apps.myMessageBadge5 = QBadgeView(context)
            Apps.myMessageBadge5!!.bindTarget(requireView().findViewById(R.id.linear_user_nofa))
                .setGravityOffset(
                    ValuesUtils.getDimen(context, R.dimen.qb_px_55),
                    ValuesUtils.getDimen(context, R.dimen.qb_px_20), false
                )
                .setBadgeTextSize(ValuesUtils.getDimen(context, R.dimen.qb_px_20), false)
                .setBadgeBackground(activity_2!!.resources.getDrawable(R.drawable.btn_red_line1))
                .setBadgeTextColor(Color.parseColor("#bd081c")).setBadgeGravity(Gravity.END or Gravity.TOP)
        }
        // Updated on each successful profile reply.
        Apps.myMessageBadge5!!.setBadgeNumber(count)
    }

    /**
     * Uses slot myMessageBadge6 on linear_user_zhan, fed from sale.showed.
     */
    fun showZhanBadge(count: Int) {
        if (Apps.myMessageBadge6?.targetView != requireView().findViewById<View>(R.id.linear_user_zhan)) Apps.myMessageBadge6 = null
        if (Apps.myMessageBadge6 == null) {
            Apps.myMessageBadge6 = QBadgeView(context)
            Apps.myMessageBadge6!!.bindTarget(requireView().findViewById(R.id.linear_user_zhan))
                .setGravityOffset(
                    ValuesUtils.getDimen(context, R.dimen.qb_px_55),
                    ValuesUtils.getDimen(context, R.dimen.qb_px_20), false
                )
                .setBadgeTextSize(ValuesUtils.getDimen(context, R.dimen.qb_px_20), false)
                .setBadgeBackground(activity_2!!.resources.getDrawable(R.drawable.btn_red_line1))
                .setBadgeTextColor(Color.parseColor("#bd081c")).setBadgeGravity(Gravity.END or Gravity.TOP)
        }
        // Updated on each successful profile reply.
        Apps.myMessageBadge6!!.setBadgeNumber(count)
    }

    /**
     * Uses slot myMessageBadge7 on linear_user_daifa, fed from sale.unshipped. It is the last of
     * the seven badges refreshed by handler.
     */
    fun showDaifaBadge(count: Int) {
        if (Apps.myMessageBadge7?.targetView != requireView().findViewById<View>(R.id.linear_user_daifa)) Apps.myMessageBadge7 = null
        if (Apps.myMessageBadge7 == null) {
            Apps.myMessageBadge7 = QBadgeView(context)
            Apps.myMessageBadge7!!.bindTarget(requireView().findViewById(R.id.linear_user_daifa))
                .setGravityOffset(
                    ValuesUtils.getDimen(context, R.dimen.qb_px_55),
                    ValuesUtils.getDimen(context, R.dimen.qb_px_20), false
                )
                .setBadgeTextSize(ValuesUtils.getDimen(context, R.dimen.qb_px_20), false)
                .setBadgeBackground(activity_2!!.resources.getDrawable(R.drawable.btn_red_line1))
                .setBadgeTextColor(Color.parseColor("#bd081c")).setBadgeGravity(Gravity.END or Gravity.TOP)
        }
        // Updated on each successful profile reply.
        Apps.myMessageBadge7!!.setBadgeNumber(count)
    }
}
