/*
 * Shows a list of income and expense rows and opens a detail screen when a row is tapped. The rows
 * are four blank MessageInfo entries added in initAdapter; no server reply fills them. A pull-down
 * refresh calls getData, which posts the saved token under MESSAGE_LIST_CODE. When handler
 * receives that code it closes the loading dialog and ends the refresh. initData must run after
 * the layout from setContentView is in place, because initAdapter looks up views in it.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.content.Intent
import android.os.Message

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.MessageInfo
import com.valtavia.wxl.lejianapp.ui.user.adapter.WalletAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import org.json.JSONObject

//收支明细
class WalletDetailActivity : ProActivity(){

    var adapter: WalletAdapter?=null
    var collectList = ArrayList<MessageInfo>()

    /**
     * Only msg.what picks the branch; the reply string is cast but not read.
     */
    override fun handler(msg: Message) {
        val obj = msg.obj as String
        when(msg.what){
            Config.MESSAGE_LIST_CODE ->{
                // This closes the dialog that getData opened before the reply arrived.
                loadingDialog!!.dismiss()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }
        }
    }

    override fun initData() {
        titleBar!!.title="收支明细"
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        initAdapter()
    }

    override fun initListener() {

        // There is no paging, so each load-more request ends at once and is marked as having no
        // more data.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getData()
        }
    }

    /**
     * The request code travels with the call so the reply can be matched in handler; the dialog is
     * shown after the request is queued.
     */
    private fun getData() {
        var json = JSONObject()
        json.put("token", Share.getToken(this@WalletDetailActivity))
        HttpUtil.getInstance().postJson(Config.MESSAGE_LIST_URL,json.toString(),Config.MESSAGE_LIST_CODE,"",handler)
        loadingDialog!!.show()
    }

    override fun initView() {

    }

    override fun setContentView(): Int {
        return R.layout.ui_wallet_detail
    }

    private fun initAdapter() {
        //添加数据
        for(i in 0..3){
            var msgInfo = MessageInfo()
            collectList.add(msgInfo)
        }
        //创建适配器
        findViewById<RecyclerView>(R.id.recycler_message).layoutManager = LinearLayoutManager(this@WalletDetailActivity)
        // The adapter takes collectList itself, so later changes to that list reach the rows the
        // adapter draws.
        adapter = WalletAdapter(this@WalletDetailActivity,collectList)
        findViewById<RecyclerView>(R.id.recycler_message).adapter=adapter

        adapter!!.getListener(object :ItemClickListener{
            // The position is ignored, so every row opens the same WalletMsgActivity.
            override fun onItemClick(position: Int) {
                startActivity(Intent(this@WalletDetailActivity,WalletMsgActivity::class.java))
            }

            override fun onLongClick(position: Int) {
            }

        })

    }
}
