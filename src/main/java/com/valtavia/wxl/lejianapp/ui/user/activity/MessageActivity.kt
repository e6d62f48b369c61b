/*
 * Shows the user's notifications as a paged list. Each time the screen resumes, it builds a new
 * adapter and loads page 1. Pull-to-refresh sets page back to 1, and load-more raises it by one.
 * Every request posts the page, a limit of 15 and the stored token, and the reply comes back to
 * handler() under MESSAGE_LIST_CODE. Page 1 replaces the list and switches between the list and
 * the no-data view, later pages are appended, and tapping a row opens MessageMsgActivity with that
 * row's id.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.MessageInfo1
import com.valtavia.wxl.lejianapp.ui.user.adapter.MessageAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.HttpUtil
import org.json.JSONObject

class MessageActivity : ProActivity() {
    var adapter: MessageAdapter? = null

    /**
     * Given to the adapter in initAdapter and indexed by position in the click handler; cleared
     * before each adapter rebuild.
     */
    var collectList = ArrayList<MessageInfo1>()

    /**
     * 1-based number of the page to request next; with a limit of 15, page 3 covers items 31 to
     * 45.
     */
    var page = 1

    override fun setContentView(): Int {
        return R.layout.ui_message
    }

    override fun handler(msg: Message) {
        val str = msg.obj as String
        when (msg.what) {

            Config.MESSAGE_LIST_CODE -> {
                loadingDialog!!.dismiss()
                val obj=JSONObject(str)
                val code=obj.optInt("code")

                if (code==200){
                    val data=obj.optJSONObject("data")!!
                    // The list arrives as a JSON string under data and is parsed by Gson into
                    // MessageInfo1 objects.
                    val listStr=data.optString("list")
                    val list: ArrayList<MessageInfo1> = gson!!.fromJson(
                        listStr,
                        object : TypeToken<ArrayList<MessageInfo1>>() {}.type
                    )

                    // On page 1 the adapter contents are replaced and the refresh spinner stops,
                    // and an empty result swaps the list for the no-data layout.
                    if (page == 1) {
                        adapter!!.updateDataClear(list)
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

                        if (list.size==0){
                            findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.recycler_message).visibility = View.GONE
                        }else{
                            findViewById<LinearLayout>(R.id.linear_no_data).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recycler_message).visibility = View.VISIBLE
                        }

                    } else {
                        // Later pages are added after the current rows, and only the load-more
                        // footer is stopped.
                        adapter!!.updateData(list)
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    }

                }else{
                    // Both finish calls run because the failing request may be either a refresh or
                    // a load-more. The refresh is reported as failed; a failed later page is asked
                    // for again by the next load-more.
                    if (page > 1) page--
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
                    showToastShort(obj.optString("msg"))
                }
            }
            else -> {

            }
        }
    }

    override fun initView() {

    }

    override fun initData() {

        titleBar!!.setTitle("通知")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
    }

    override fun onResume() {
        super.onResume()
        // A new adapter is built on every resume, for example when returning from
        // MessageMsgActivity.
        initAdapter()
        // the adapter starts empty again, so reload from the first page
        page = 1
        getData()
    }

    override fun initListener() {

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // page is raised before the request, and the failure branch in handler() lowers it
            // again.
            page++
            getData()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            getData()
        }

    }

    private fun getData(){
        val body = JSONObject()
        body.put("page", page)
        body.put("limit", 15)
        body.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.MESSAGE_LIST_URL, body.toString(), Config.MESSAGE_LIST_CODE, "", handler)
        // The dialog is closed in the MESSAGE_LIST_CODE branch for both success and failure.
        loadingDialog!!.show()
    }


    private fun initAdapter(){
        collectList.clear()
        findViewById<RecyclerView>(R.id.recycler_message).layoutManager = LinearLayoutManager(this)//为RecyclerView设置线性布局管理器
        // The adapter's click listener is attached right after creation, because each rebuild
        // replaces the previous adapter.
        adapter = MessageAdapter(this, collectList)
        findViewById<RecyclerView>(R.id.recycler_message).adapter = adapter

        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent=Intent(this@MessageActivity,MessageMsgActivity::class.java)
                // The tapped position is used directly as an index into collectList to get the
                // message id.
                val data=collectList[position]
                intent.putExtra("msg_id",data.id)
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })

    }

}
