/*
 * Shows one post's detail screen: author, like and follow state, an optional ring-set card, an
 * optional diamond card and a paged comment list. initData reads show_id, builds the comment
 * adapter and calls getData. Every request posts a JSON body through HttpUtil with a request code
 * and getHandler(), and each reply arrives in handler, which switches on msg.what. The detail
 * reply fills follow_code, like_code, like_num, the user ids and the share text. The like and
 * follow branches then flip that state only after the server answers 200. initAdapter must run
 * before any reply arrives, because handler dereferences adapter with !!.
 */
package com.valtavia.wxl.lejianapp.ui.main.activity

import android.content.Context
import android.content.Intent
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.ShareContent
import com.valtavia.wxl.lejianapp.info.ShowDetailInfo
import com.valtavia.wxl.lejianapp.ui.main.adapter.CommentAdapter
import com.valtavia.wxl.lejianapp.utils.PopCallBackListener
import com.valtavia.wxl.lejianapp.utils.SharePop2
import com.valtavia.wxl.lejianapp.weight.ResizableImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import org.json.JSONObject

class ZhubaoDetailActivity : ProActivity() {
    /**
     * Created in initAdapter and shared by the detail reply, which replaces its rows, and the
     * comment-list reply, which appends to them.
     */
    var adapter : CommentAdapter ? = null
    /**
     * Taken from the diamond's id when the detail reply includes a diamond; otherwise it stays 0.
     */
    var diamond_id = 0
    /**
     * 0 means the author is not followed and anything else means followed. postFollow reads it to
     * pick the endpoint, and the LIKE_ADD_CODE branch flips it after a successful reply.
     */
    var follow_code = 0
    var like_code = 0
    /**
     * Kept locally so a successful like toggle can show the new count without reloading the
     * detail.
     */
    var like_num = 0
    /**
     * Both follow_uid and others_uid are set to the author's id by the detail reply, so they stay
     * empty until that reply arrives.
     */
    var follow_uid = ""
    var show_id = ""
    var others_uid = ""
    var title = ""
    var bref = ""
    var share_url = ""
    /**
     * Comment page number, starting at 1. Load-more increments it before calling getComment, and a
     * pull-to-refresh or a new comment resets it to 1.
     */
    var page = 1
    /**
     * Backing list handed to CommentAdapter when the adapter is built.
     */
    var collectList = ArrayList< ShowDetailInfo.CommentBean.ListBean>()
    override fun setContentView(): Int {
        return R.layout.ui_zhubao_detail
    }

    override fun initView() {
        findViewById<ImageView>(R.id.image_detail_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }
        })

        findViewById<LinearLayout>(R.id.linear_detail_like).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                postFollow()
            }
        })
        findViewById<LinearLayout>(R.id.linear_like).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                postLike()
            }
        })
    }

    override fun initData() {
        setStatusBar(R.color.white)
        // With no extra, show_id becomes an empty string and the requests still go out with it.
        show_id = intent.getStringExtra("show_id") ?: ""
        // The adapter has to exist before getData, since the detail reply writes into it through
        // adapter!!.
        initAdapter()
        getData()
    }

    override fun initListener() {
        // Increments page first, so the request asks for the next page, for example page 2 after
        // the first load.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener   {
            page++
            getComment()
        }
        // Refresh reloads the whole detail rather than only comments. The detail reply clears the
        // adapter and puts back the comment list it carries.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener   {
           page = 1
            getData()
        }
        findViewById<LinearLayout>(R.id.linear_share).setOnClickListener(object  : View.OnClickListener {
            override fun onClick(p0: View?) {
                showShare()
            }
        })
        findViewById<LinearLayout>(R.id.linear_detail_person).setOnClickListener(object  : View.OnClickListener {
            override fun onClick(p0: View?) {
                // others_uid is still empty if this is tapped before the detail reply has arrived.
                var intent = Intent(this@ZhubaoDetailActivity,PersonDetailActivity::class.java)
                intent.putExtra("others_uid",others_uid)
                startActivity(intent)
            }
        })
        findViewById<EditText>(R.id.edit_detail_comment).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction( v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's send action posts a comment. Returning false for every other
                // action leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    //隐藏虚拟键盘
                    val inputMethodManager =
                        v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // Hides the keyboard before sending, so it is not left covering the screen
                    // while the request runs.
                    if (inputMethodManager.isActive) {
                        inputMethodManager.hideSoftInputFromWindow(
                            v.applicationWindowToken, 0
                        )
                    }
                    postComment(v.text.toString())
                    return true
                }
                return false
            }
        })

    }

    private fun getData() {
        var json = JSONObject()
        json.put("show_id",show_id)
        json.put("token",Share.getToken(this))
        // The reply comes back through getHandler() under SHOW_DETAIL_CODE. The loading dialog
        // opened next is closed in that handler branch.
        HttpUtil.getInstance().postJson(Config.SHOW_DETAIL_URL, json.toString(), Config.SHOW_DETAIL_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }
    private fun showShare() {
        val sharePop = SharePop2(this)
        // Dims the window while the share popup is open. Each popup callback restores alpha to
        // 1.0.
        setAlpha(0.6f)
        sharePop.show(object : PopCallBackListener {
            override fun onShareWeChat() {
                var content = ShareContent()
                content.title = title
                content.content = bref
                content.url = share_url
                content.type = 1
                // The WeChat callback passes 1 as the last argument, and the friend callback below
                // passes 2. The content is otherwise identical.
                Share.share1(this@ZhubaoDetailActivity,content,1)
                sharePop.dismiss()
                setAlpha(1.0f)
            }
            override fun onShareFriend() {
                var content = ShareContent()
                content.title = title
                content.content = bref
                content.url = share_url
                content.type = 1
                Share.share1(this@ZhubaoDetailActivity,content,2)
                sharePop.dismiss()
                setAlpha(1.0f)
            }
            override fun onSaveOrCancel() {
                setAlpha(1.0f)
                sharePop.dismiss()
            }
        })
    }
    private fun getComment() {
        var json = JSONObject()
        json.put("page",page)
        // Page size is sent as the string "10". The page number goes out as an integer.
        json.put("limit","10")
        json.put("show_id",show_id)
        json.put("token",Share.getToken(this))
        // The reply is appended to the comment list in the COMMENT_LIST_CODE branch, and that
        // branch also ends the load-more indicator.
        HttpUtil.getInstance().postJson(Config.COMMENT_LIST_URL, json.toString(), Config.COMMENT_LIST_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }
    private fun postComment(content : String) {
        var json = JSONObject()
        json.put("show_id",show_id)
        json.put("content",content)
        json.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.ADD_COMMENT_URL, json.toString(), Config.ADD_COMMENT_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }
    /**
     * This toggles the like on the show itself; postFollow follows the author instead.
     */
    private fun postLike() {
        // The request carries no like state. The handler decides whether to count up or down from
        // like_code at the moment the reply arrives.
        var json = JSONObject()
        json.put("show_id",show_id)
        json.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.ADD_LIKE_URL, json.toString(), Config.ADD_LIKE_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }
    // Follows or unfollows the author, depending on the current follow state
    private fun postFollow() {
        var json = JSONObject()
        json.put("follow_uid",follow_uid)
        json.put("token",Share.getToken(this))
        // Both endpoints report under LIKE_ADD_CODE, so one handler branch serves follow and
        // unfollow. That branch reads follow_code, unchanged until then, to know which one
        // succeeded.
        if(follow_code==0 ) {
            HttpUtil.getInstance().postJson(Config.LIKE_ADD_URL, json.toString(), Config.LIKE_ADD_CODE, "", getHandler())
        } else {
            HttpUtil.getInstance().postJson(Config.LIKE_CANCLE_URL, json.toString(), Config.LIKE_ADD_CODE, "", getHandler())
        }
        getLoadingDialog()!!.show()
    }
    override fun handler(msg: Message) {
        // The cast runs before the switch on msg.what, so every message routed here must carry a
        // String body.
        var result = msg.obj  as String
        when(msg.what) {
            Config.LIKE_ADD_CODE -> {
                getLoadingDialog()!!.dismiss()
                var json = JSONObject(result)
                if(json.optInt("code") == 200) {
                    // follow_code still holds the state from before the request. If it was 0, a
                    // follow just succeeded: the "+" marker is hidden and the label changes to the
                    // followed text.
                    if(follow_code==0 ) {
                        findViewById<TextView>(R.id.text_detail_jia).visibility = View.GONE
                        findViewById<TextView>(R.id.text_detail_type).text = "已关注"
                        follow_code = 1
                    } else {
                        findViewById<TextView>(R.id.text_detail_jia).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.text_detail_type).text = "关注"
                        follow_code = 0
                    }
                } else {
                    // On failure follow_code is left unchanged, so the next tap repeats the same
                    // request.
                    showToastShort(json.optString("msg"))
                }

            }
            Config.ADD_LIKE_CODE -> {
                getLoadingDialog()!!.dismiss()
                var json = JSONObject(result)
                if(json.optInt("code") == 200) {
                    // Example: with like_num 5 and like_code 0, a successful reply gives 6 and
                    // code 1 with the filled icon. A second successful tap returns to 5, code 0
                    // and the outline icon.
                    if(like_code==0 ) {
                        like_num++
                        like_code = 1
                        findViewById<ImageView>(R.id.image_detail_like).setImageResource(R.drawable.zhubao_zan1)
                        findViewById<TextView>(R.id.text_like_num).text = like_num.toString()
                    } else {
                        like_num--
                        like_code = 0
                        findViewById<ImageView>(R.id.image_detail_like).setImageResource(R.drawable.zhubao_zan)
                        findViewById<TextView>(R.id.text_like_num).text = like_num.toString()

                    }
                }
                // The server message is toasted whether or not the like succeeded.
                showToastShort(json.optString("msg"))
            }
            Config.ADD_COMMENT_CODE -> {
                getLoadingDialog()!!.dismiss()
                var json = JSONObject(result)
                if(json.optInt("code") == 200) {
                   // After a successful comment, the detail and first comment page are reloaded,
                   // so the new comment appears through updateDataClear.
                   page = 1
                    getData()
                }
                showToastShort(json.optString("msg"))
            }
            Config.SHOW_DETAIL_CODE -> {
                getLoadingDialog()!!.dismiss()
                var json = JSONObject(result)
                if(json.optInt("code") == 200) {
                    var data = json.optString("data")
                    // The "data" field is read as a string and parsed by Gson into ShowDetailInfo.
                    var info = getGson()!!.fromJson(data,ShowDetailInfo::class.java)
                    // Replaces all adapter rows with the first comment page carried in the detail,
                    // which matches page having been reset to 1.
                    adapter!!.updateDataClear(info.comment.list)
                    others_uid = info.user.id.toString()
                    like_code = info.liked.code
                    like_num = info.show.like_num
                    // The share link and every image path are relative and are prefixed with
                    // Config.IP_IMG.
                    share_url = Config.IP_IMG + info.share_url
                    if(  like_code== 0) {
                        findViewById<ImageView>(R.id.image_detail_like).setImageResource(R.drawable.zhubao_zan)
                    } else {
                        findViewById<ImageView>(R.id.image_detail_like).setImageResource(R.drawable.zhubao_zan1)
                    }
                    ImageUtil.getInstance().loadCircleImage(getContext(),findViewById<ImageView>(R.id.image_detail_head),Config.IP_IMG + info.user.head_icon,0)
                    findViewById<TextView>(R.id.text_share_num).text = info.show.share_num.toString()
                    findViewById<TextView>(R.id.text_comment_num).text = info.comment.total.toString()
                    findViewById<TextView>(R.id.text_detail_nickname).text = info.user.nickname
                    findViewById<TextView>(R.id.text_like_num).text = like_num.toString()
                    follow_uid = info.user.id.toString()
                    // A follow code of 0 from the server shows the "+" marker and the unfollowed
                    // label. Any other value shows the followed label. follow_code is normalised
                    // to 0 or 1 to match.
                    if(info.user.follow.code==0 ) {
                        findViewById<TextView>(R.id.text_detail_jia).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.text_detail_type).text = "关注"
                        follow_code = 0
                    } else {
                        findViewById<TextView>(R.id.text_detail_jia).visibility = View.GONE
                        findViewById<TextView>(R.id.text_detail_type).text = "已关注"
                        follow_code = 1
                    }
                    // When the author is the signed-in user, the follow control is hidden so
                    // people cannot follow themselves. others_uid is parsed back to Int for the
                    // comparison.
                    if(others_uid.toInt() == Share.getUid(this)) {
                        findViewById<LinearLayout>(R.id.linear_detail_like).visibility = View.GONE
                    }
                    // The ring-set card is shown only when the reply has a ring_set. Its detail
                    // line joins texture name and size with three spaces.
                    if(info.ring_set == null) {
                        findViewById<LinearLayout>(R.id.linear_goods_kuan).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.linear_goods_kuan).visibility = View.VISIBLE
                        ImageUtil.getInstance().loadRoundCircleImage(getContext(),findViewById<ImageView>(R.id.image_kuan_icon),Config.IP_IMG + info.ring_set.show_icon,0,1)
                        findViewById<TextView>(R.id.text_kuan_content).text = info.ring_set.texture_name + "   " + info.ring_set.size
                        findViewById<TextView>(R.id.text_kuan_title).text = info.ring_set.set_name
                    }
                    if(info.diamond == null) {
                        findViewById<LinearLayout>(R.id.linear_zuan_detail).visibility = View.GONE
                    } else{
                        // Type code 1 gets the red background and any other code the grey one. The
                        // text is the server-supplied explanation either way.
                        if(info.diamond.type.code == 1) {
                            findViewById<TextView>(R.id.text_goods_type).setBackgroundResource(R.drawable.btn_red_circle)
                        } else {
                            findViewById<TextView>(R.id.text_goods_type).setBackgroundResource(R.drawable.btn_grey1)
                        }
                        findViewById<TextView>(R.id.text_goods_type).text = info.diamond.type.explain
                        // Builds labelled weight, color and clarity, with "ct" after the carat
                        // value.
                        findViewById<TextView>(R.id.text_goods_name).text = "重量"+info.diamond.carat+"ct  " +"颜色"+ info.diamond.color + "  净度"+ info.diamond.clarity
                        // The cut segment is left out when cut is null or equals either of the two
                        // placeholder values shown. Symmetry, polish and fluorescence are always
                        // listed.
                        if(info.diamond.cut == null || info.diamond.cut == "无" ||  info.diamond.cut == "None") {
                            findViewById<TextView>(R.id.text_goods_content).text =  "对称"+ info.diamond.symmetry +
                                    "  抛光"+ info.diamond.polish + "  荧光" + info.diamond.fluo
                        } else {
                            findViewById<TextView>(R.id.text_goods_content).text = "切工"+ info.diamond.cut +  "  对称"+ info.diamond.symmetry +
                                  "  抛光"+ info.diamond.polish + "  荧光" + info.diamond.fluo
                        }
                    }
                    if(info.diamond != null) {
                        diamond_id = info.diamond.id
                    }
                    title = info.show.title
                    bref = info.show.show_content
                    findViewById<TextView>(R.id.text_detail_title).text = info.show.title
                    findViewById<TextView>(R.id.text_detail_content).text = info.show.show_content
                    findViewById<TextView>(R.id.text_detail_comment).text = "(" + info.comment.total + ")"
                    // The diamond thumbnail is loaded only when a diamond exists. The main cover
                    // image below is loaded in every successful reply.
                    if(info.diamond != null) {
                        ImageUtil.getInstance().loadCustRoundCircleImage(getContext(),findViewById<ImageView>(R.id.image_detail_icon),
                            Config.IP_IMG + info.diamond.icon,0 )
                    }
                    ImageUtil.getInstance().loadCustRoundCircleImage(getContext(),findViewById<ResizableImageView>(R.id.image_main_icon),
                        Config.IP_IMG + info.show.cover_icon,0)
                    // The scroll content is made visible only once a detail reply has succeeded.
                    // Refresh then ends as successful.
                    findViewById<NestedScrollView>(R.id.scroll).visibility = View.VISIBLE
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(true)
                } else {
                    // A failed detail reply ends refresh as failed and toasts the server message,
                    // leaving any earlier content as it was.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    var msg = json.optString("msg")
                    showToastShort(msg)
                }
            }
            Config.COMMENT_LIST_CODE -> {
                getLoadingDialog()!!.dismiss()
                var json = JSONObject(result)
                if(json.optInt("code") == 200) {
                    var data = json.optJSONObject("data")
                    // Here "data" is an object whose "list" field is parsed with a TypeToken into
                    // the comment bean list.
                    var list = getGson()!!.fromJson(data.optString("list"),object : TypeToken<ArrayList<ShowDetailInfo.CommentBean.ListBean>>() {}.type) as ArrayList<ShowDetailInfo.CommentBean.ListBean>
                    // Appends to the rows already shown, unlike the clearing update used for the
                    // detail reply.
                    adapter!!.updateData(list)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                } else {
                    // A failed list load ends both the refresh and load-more indicators, because
                    // either gesture may have started it. The failed page is asked for again by
                    // the next load-more.
                    if (page > 1) page--
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()

                }
            }
        }
    }
    private fun initAdapter() {
        // The list is laid out vertically and backed by collectList, which is shared with the
        // adapter.
        findViewById<RecyclerView>(R.id.recycler_comment).layoutManager = LinearLayoutManager(this)
        adapter = CommentAdapter( this,collectList)
        findViewById<RecyclerView>(R.id.recycler_comment).adapter = adapter
        // Registers an item listener whose callbacks do nothing for taps or long presses.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
            }
            override fun onLongClick(position: Int) {
            }
        })
    }

}
