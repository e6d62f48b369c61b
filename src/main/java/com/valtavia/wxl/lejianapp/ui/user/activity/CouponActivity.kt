/*
 * Shows the signed-in user's coupon list. initData styles the title bar, attaches a CouponAdapter
 * to the recycler and posts the token to the coupon list endpoint. The reply is matched in handler
 * by COUPON_LIST_CODE and parsed with Gson into CouponInfo items, which are passed to the adapter.
 * The layout then switches between the list and the empty-state view. A loading dialog covers the
 * time between the request and its reply.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.CouponInfo
import com.valtavia.wxl.lejianapp.ui.user.adapter.CouponAdapter
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_coupon.*
import org.json.JSONObject

//优惠券页面
class CouponActivity : ProActivity() {
    /**
     * The adapter is created with this list, but replies are passed through the adapter's
     * updateDataClear and never written to this field.
     */
    var collectList = ArrayList<CouponInfo>()
    var adapter: CouponAdapter? = null
    override fun setContentView(): Int {
        return R.layout.ui_coupon
    }

    override fun initView() {

    }

    override fun initData() {
        titleBar!!.title = "优惠券"
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        // The adapter must exist before getData runs, since the reply branch in handler
        // dereferences it with !!.
        initAdapter()
        getData()
    }

    private fun getData() {
        var jsonObject = JSONObject()
        // The body holds only the token; unlike the follow list, this request sends no paging or
        // search fields.
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.COUPON_LIST_URL,
            jsonObject.toString(),
            Config.COUPON_LIST_CODE,
            "",
            handler
        )
        // The dialog is shown once the post is issued and dismissed when the COUPON_LIST_CODE
        // reply reaches handler.
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        recycler_coupon.layoutManager = LinearLayoutManager(this)
        adapter = CouponAdapter(this, collectList)
        recycler_coupon.adapter = adapter
        // Both row callbacks are empty, so tapping or long-pressing a coupon does nothing.
        adapter!!.getListener(object :ItemClickListener{
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    override fun initListener() {

    }

    override fun handler(msg: Message) {
        // msg.obj is cast to String before msg.what is checked, so every message reaching this
        // handler must carry a String.
        val obj = msg.obj as String
        when (msg.what) {
            Config.COUPON_LIST_CODE -> {
                loadingDialog!!.dismiss()
                var jsonObject = JSONObject(obj)
                var code: Int = jsonObject.optInt("code")
                if (code == 200) {
                    var data = jsonObject.optJSONObject("data")
                    // The list is read as a raw string and parsed again by Gson through a
                    // TypeToken, so the generic ArrayList<CouponInfo> type survives erasure.
                    var list = data!!.optString("list")
                    var infoList = gson!!.fromJson<ArrayList<CouponInfo>>(
                        list,
                        object : TypeToken<ArrayList<CouponInfo>>() {

                        }.type
                    )
                    adapter!!.updateDataClear(infoList)
                    // An empty list, for example a user with no coupons, hides the recycler and
                    // shows linear_no_data. One or more items reverse that.
                    if (infoList.size == 0) {
                        linear_no_data.visibility = View.VISIBLE
                        recycler_coupon.visibility = View.GONE
                    } else {
                        linear_no_data.visibility = View.GONE
                        recycler_coupon.visibility = View.VISIBLE
                    }
                } else {
                    // Any code other than 200 shows the server's msg text as a toast and leaves
                    // the list untouched.
                    var msgbase: String = jsonObject.optString("msg")
                    showToastShort(msgbase)
                }
            }
        }
    }
}
