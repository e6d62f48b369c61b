/*
 * Lists the users the signed-in user follows, with a nickname search and an unfollow button on
 * each row. getData posts page, nickname, a limit of 15 and the token, and handler matches the
 * FOLLOW_LIST_CODE reply, parses LikeInfo items and hands them to the adapter. The unfollow button
 * stores the row index in position and that row's id in follow_uid, then CancelLike posts them.
 * When the reply returns under LIKE_ADD_CODE, the row at position is removed. Tapping a row opens
 * PersonDetailActivity for that user.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.content.Intent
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
import com.valtavia.wxl.lejianapp.info.LikeInfo
import com.valtavia.wxl.lejianapp.ui.main.activity.PersonDetailActivity
import com.valtavia.wxl.lejianapp.ui.user.adapter.FollowAdapter
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_follow.*
import org.json.JSONObject

//我的关注页
class FollowActivity : ProActivity() {
    /**
     * Set by the unfollow click and sent by CancelLike as the id of the user being unfollowed.
     */
    var follow_uid = 0
    /**
     * Row index saved at the unfollow click and read again in handler when the cancel reply
     * arrives; it is the only link between that request and the row removed.
     */
    var position = 0
    /**
     * Search term sent with every list request; it stays empty until the search icon is tapped.
     */
    var nickname: String = ""
    var page: Int = 1
    override fun setContentView(): Int {
        return R.layout.ui_follow
    }

    override fun initView() {

    }

    override fun initData() {
        titleBar!!.title = "我的关注"
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        initAdapter()
        getData()
    }

    override fun initListener() {
        image_follow_search.setOnClickListener {
            // Search reads the edit box and reloads, so an empty box sends an empty nickname.
            nickname = edit_query.text.toString()
            getData()
        }
    }

    var collectList = ArrayList<LikeInfo>()
    var adapter: FollowAdapter? = null
    private fun getData() {
        var jsonObject = JSONObject()
        jsonObject.put("page", page)
        jsonObject.put("nickname", nickname)
        // limit is sent as the string "15", while page is sent as a number.
        jsonObject.put("limit", "15")
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.FOLLOW_LIST_URL,
            jsonObject.toString(),
            Config.FOLLOW_LIST_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }

    /**
     * Row button listener handed to FollowAdapter. It reads the row index from the clicked view's
     * tag, which must be an Int.
     */
    private val listener = View.OnClickListener {
        when (it.id) {
            R.id.text_follow_type ->    //取消关注
            {
                position = it.tag as Int
                // follow_uid is taken from the row's id field, the same id that is passed as
                // others_uid when the row itself is tapped.
                follow_uid = collectList[position].id
                CancelLike()
            }
        }
    }

    private fun initAdapter() {
        recycler_coupon.layoutManager = LinearLayoutManager(this)
        adapter = FollowAdapter(this, collectList, listener)
        recycler_coupon.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@FollowActivity, PersonDetailActivity::class.java)
                // The user id is passed as a String extra under the key others_uid.
                intent.putExtra("others_uid", collectList[position].id.toString())
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    //取关
    private fun CancelLike() {
        var jsonObject = JSONObject()
        jsonObject.put("follow_uid", follow_uid)
        jsonObject.put("token", Share.getToken(this))
        // The cancel request is tagged with LIKE_ADD_CODE, so its reply is handled by the
        // LIKE_ADD_CODE branch of handler.
        HttpUtil.getInstance().postJson(
            Config.LIKE_CANCLE_URL,
            jsonObject.toString(),
            Config.LIKE_ADD_CODE,
            "",
            handler
        )
        loadingDialog!!.show()
    }

    override fun handler(msg: Message) {
        // As in the other branch, every message must carry a String in obj, because the cast comes
        // before msg.what is checked.
        val obj = msg.obj as String
        when (msg.what) {
            Config.FOLLOW_LIST_CODE -> {
                loadingDialog!!.dismiss()
                var jsonObject = JSONObject(obj)
                var code: Int = jsonObject.optInt("code")
                if (code == 200) {
                    var data = jsonObject.optJSONObject("data")
                    // A 200 reply must carry a data object, since data!! throws when it is
                    // missing.
                    var list = data!!.optString("list")
                    var infoList = gson!!.fromJson<ArrayList<LikeInfo>>(
                        list,
                        object : TypeToken<ArrayList<LikeInfo>>() {

                        }.type
                    )
                    adapter!!.updateDataClear(infoList)
                    // The refresh layout is finished here on success, and with false in the branch
                    // for non-200 codes.
                    refreshLayout.finishRefresh()
                    if (infoList.size == 0) {
                        // An empty result shows the empty-state view only when page is 1; on other
                        // pages the current layout is kept.
                        if (page == 1) {
                            linear_no_data.visibility = View.VISIBLE
                            recycler_coupon.visibility = View.GONE
                        }
                    } else {
                        linear_no_data.visibility = View.GONE
                        recycler_coupon.visibility = View.VISIBLE
                    }
                } else {
                    refreshLayout.finishRefresh(false)
                    var msgbase: String = jsonObject.optString("msg")
                    showToastShort(msgbase)
                }
            }
            Config.LIKE_ADD_CODE -> {
                loadingDialog!!.dismiss()
                var jsonObject = JSONObject(obj)
                var code: Int = jsonObject.optInt("code")
                if (code == 200) {
                    // Example: with 5 rows and position 2, removeAt leaves 4 items,
                    // notifyItemRemoved(2) removes that row, and notifyItemRangeChanged(2, 4)
                    // binds the rows that moved up again with their new indices.
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position);
                    //刷新被删除的地方开始位置和整体数据
                    adapter!!.notifyItemRangeChanged(position, collectList.size)
                } else {
                    // A non-200 reply leaves the row in place and shows the server's msg as a
                    // toast.
                    var msgbase: String = jsonObject.optString("msg")
                    showToastShort(msgbase)
                }
            }
        }
    }
}
