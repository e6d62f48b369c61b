/*
 * Shows a paged list of previously viewed goods and lets the user open a detail screen for an
 * entry, add it to the cart, or delete it. Each request goes out through HttpUtil.postJson with a
 * result code and the activity's handler. Its reply comes back to handler as a Message whose what
 * is that code and whose obj is the JSON text. The page field is shared by the refresh and
 * load-more listeners, getData and the list reply branch, so each reply is read against the page
 * last requested. The row button listener sets position and diamond_id before each cart or delete
 * request.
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
import com.valtavia.wxl.lejianapp.info.XuanListInfo
import com.valtavia.wxl.lejianapp.ui.buy.activity.GoodsDetailActivity
import com.valtavia.wxl.lejianapp.ui.user.adapter.FootprintAdapter
import com.wt.weiutils.utils.HttpUtil

import kotlinx.android.synthetic.main.ui_footprint.*

import org.json.JSONObject

class FootprintActivity : ProActivity() {
    /**
     * Handed to FootprintAdapter and indexed by row position both for opening details and for
     * removal after a delete.
     */
    var collectList = ArrayList<XuanListInfo.ListBean>()
    var adapter: FootprintAdapter? = null
    /**
     * Page 1 means a fresh list that replaces the adapter contents; higher pages are appended.
     */
    var page = 1
    override fun setContentView(): Int {
        return R.layout.ui_footprint
    }
    /**
     * Index of the row whose cart or delete button was tapped last; the delete reply removes this
     * index.
     */
    var position = 0
    /**
     * Holds the goods id for a cart request but the history_id for a delete request, depending on
     * which button set it.
     */
    var diamond_id = 0
    override fun handler(msg: Message) {
        val result = msg.obj as String
        when (msg.what) {
            Config.FOOTPRINT_LIST_CODE -> {
                getLoadingDialog()!!.dismiss()
                val jsonObject = JSONObject(result)
                if (jsonObject.optInt("code") == 200) {
                    val info = jsonObject.optJSONObject("data")
                    val json = info!!.optString("list")
                    val arr: ArrayList<XuanListInfo.ListBean> = getGson()!!.fromJson(json, object : TypeToken<ArrayList<XuanListInfo.ListBean>>() {}.type)
                    // A first-page reply replaces the rows and toggles the empty view; for
                    // example, a refresh that returns zero items shows linear_no_data and hides
                    // recycler_message.
                    if (page == 1) {
                        adapter!!.updateDataClear(arr)
                        refreshLayout.finishRefresh()
                        if(arr.size==0){
                            linear_no_data.visibility = View.VISIBLE
                            recycler_message.visibility = View.GONE
                        }else{
                            linear_no_data.visibility = View.GONE
                            recycler_message.visibility = View.VISIBLE
                        }
                    } else {
                        adapter!!.updateData(arr)
                        refreshLayout.finishLoadMore()
                    }
                } else {
                    // On a failed reply both the refresh and the load-more indicators are stopped,
                    // since either gesture may have started the request. A failed later page is
                    // asked for again by the next load-more.
                    if (page > 1) page--
                    refreshLayout.finishRefresh(false)
                    refreshLayout.finishLoadMore()
                    showToastShort(jsonObject.optString("msg"))
                }
            }
            Config.FOOT_DELETE_CODE -> {
                val bean = JSONObject(result)
                showToastShort(bean.optString("msg"))
                getLoadingDialog()!!.dismiss()
                if (bean.getInt("code") == 200) {
                    // Runs only on code 200, so a failed delete leaves the list unchanged and only
                    // shows the server message.
                    collectList.removeAt(position)
                    adapter!!.notifyDataSetChanged()
                }
            }
            Config.ADD_CAR_CODE -> {
                val s = JSONObject(result).optString("msg")
                showToastShort(s)
                getLoadingDialog()!!.dismiss()
            }
        }
    }

    override fun initData() {
        titleBar!!.setTitle("足迹")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        initAdapter()
        getData()
    }

    override fun initView() {

    }

    override fun initListener() {
        refreshLayout.setOnLoadMoreListener {
            page++
            getData()
        }
        // Resetting page to 1 makes the reply branch clear the list instead of appending to it.
        refreshLayout.setOnRefreshListener {
            page = 1
            getData()
        }
    }

    /**
     * Asks for 20 entries of the current page; the reply is handled in the FOOTPRINT_LIST_CODE
     * branch of handler.
     */
    private fun getData() {
        val json = JSONObject()
        json.put("page", page)
        json.put("limit", 20)
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.FOOTPRINT_LIST_URL, json.toString(), Config.FOOTPRINT_LIST_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }

    private fun initAdapter() {
        recycler_message.layoutManager = LinearLayoutManager(this)
        adapter = FootprintAdapter(this, collectList, listener)
        recycler_message.adapter = adapter
        // A tap on a row opens the detail screen with the entry's id and empty strings for the
        // other extras.
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                val intent = Intent(this@FootprintActivity, GoodsDetailActivity::class.java)
                intent.putExtra("diamond_id", collectList[position].id)      //钻石id
                intent.putExtra("rsid", "")
                intent.putExtra("size", "")
                intent.putExtra("record_id", "")
                intent.putExtra("texture_id", "")
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {}
        })
    }

    /**
     * Passed to the adapter for the row buttons, which are expected to carry their row index as an
     * Int in the view tag.
     */
    private val listener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v!!.id) {
                R.id.text_foot_car -> {
                    position = v.tag as Int
                    diamond_id = collectList[position].id
                    addCar()
                }
                R.id.text_foot_delete -> {
                    position = v.tag as Int
                    diamond_id = collectList[position].history_id
                    deleteFoot()
                }
            }
        }
    }
    /**
     * Sends diamond_id, which at this point holds the entry's history_id rather than a goods id.
     */
    private fun deleteFoot() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("id", diamond_id)
        HttpUtil.getInstance().postJson(Config.FOOT_DELETE_URL, json.toString(), Config.FOOT_DELETE_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }

    /**
     * Sends the goods id stored by the cart button; the reply only shows its message and does not
     * change the list.
     */
    private fun addCar() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("diamond_id", diamond_id)
        HttpUtil.getInstance().postJson(Config.ADD_CAR_URL, json.toString(), Config.ADD_CAR_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }
}
