/*
 * Shows shipment tracking for one order, whose id is read from the launching Intent. Each onResume
 * and each pull-down refresh calls getWuliu, which posts the order id and token under WULIU_CODE.
 * handler parses the JSON reply. With code 200 it gives the tracking entries to the adapter, puts
 * the last entry's status, the carrier title and the tracking number in the header, and shows the
 * list. Any other code hides the list and shows the empty panel. collectList is the same list the
 * adapter holds, so clearing it in onResume empties the shown rows.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.os.Message
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.MessageInfo
import com.valtavia.wxl.lejianapp.ui.user.adapter.KuaiAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import org.json.JSONObject

//物流信息
class WuliuActivity : ProActivity(){

    var adapter: KuaiAdapter?=null
    var order_number = ""
    var img = ""
    var collectList = ArrayList<MessageInfo>()
    /**
     * getWuliu sends whatever this holds, so initData has to fill it before the first request from
     * onResume.
     */
    var order_id=""

    override fun handler(msg: Message) {
        val obj = msg.obj as String
        when(msg.what){
            Config.WULIU_CODE ->{
                // The dialog is dismissed and a pull-down refresh ended before parsing, so both
                // stay closed even if the reply fails to parse.
                loadingDialog!!.dismiss()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                var json = JSONObject(obj)
                // optInt gives 0 when "code" is missing, so such a reply takes the empty-panel
                // branch.
                var code = json.optInt("code")
                if(code==200){
                    var data = json.optJSONObject("data")
                    // optString gives "" for a missing key and the text "null" for a JSON null, so
                    // both are checked below.
                    var wuliu = data!!.optString("wuliu")
                    // With no tracking entries, the status line is cleared and the server's msg is
                    // shown as a toast, while the header and list are still updated below.
                    if(wuliu==""||wuliu=="null"){
                        findViewById<TextView>(R.id.text_wuliu_status).text=""
                        var msg = json.optString("msg")
                        showToastShort(msg)
                    }else{
                        // "wuliu" holds a JSON array as text, and the TypeToken keeps the element
                        // type so Gson builds MessageInfo objects.
                        var wuliuList :ArrayList<MessageInfo> = gson!!.fromJson(wuliu, object :TypeToken<ArrayList<MessageInfo>>(){}.type)
                        adapter!!.updateDataClear(wuliuList)

                        if(wuliuList.size>0){
                            // The last element supplies the header status, so with three entries
                            // index 2 is used.
                            var info = wuliuList.get(wuliuList.size-1)
                            findViewById<TextView>(R.id.text_wuliu_status).text=info.status
                        }
                    }
                    // These fields are filled on both branches above, with a full-width colon
                    // after the carrier title.
                    findViewById<TextView>(R.id.text_wuliu_company).text=data.optString("title")+"："
                    findViewById<TextView>(R.id.text_wuliu_number).text=data.optString("kuaidi_number")

                    // Any code-200 reply shows the list, even when it has no entries.
                    findViewById<LinearLayout>(R.id.linear_no_data).visibility=View.GONE
                    findViewById<RecyclerView>(R.id.recycler_address).visibility= View.VISIBLE
                }else{
                    findViewById<LinearLayout>(R.id.linear_no_data).visibility=View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler_address).visibility= View.GONE
                }
            }
        }
    }

    override fun initData() {
        titleBar!!.title="查看物流"
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        // The Intent that starts this screen is expected to carry an "order_id" string.
        order_id  = intent.getStringExtra("order_id")

        initAdapter()
    }

    override fun onResume() {
        super.onResume()
        // Clearing the list shared with the adapter empties the shown rows until the new reply
        // arrives.
        collectList.clear()
        getWuliu()
    }

    override fun initListener() {
        // Tracking comes in a single reply, so load-more ends at once with no more data.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            getWuliu()
        }
    }

    override fun initView() {

    }

    override fun setContentView(): Int {
        return R.layout.activity_wuliu
    }

    private fun initAdapter() {
        //创建适配器
        findViewById<RecyclerView>(R.id.recycler_address).layoutManager = LinearLayoutManager(this@WuliuActivity)
        adapter = KuaiAdapter(this@WuliuActivity,collectList)
        findViewById<RecyclerView>(R.id.recycler_address).adapter=adapter
        adapter!!.getListener(object : ItemClickListener {
            // Tracking rows react to no taps.
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {
            }
        })
    }

    private fun getWuliu() {
        var json = JSONObject()
        json.put("order_id", order_id)
        json.put("token", Share.getToken(this@WuliuActivity))
        HttpUtil.getInstance().postJson(Config.WULIU_URL,json.toString(),Config.WULIU_CODE,"",handler)
        // The dialog opens after the request is queued and closes in handler when the WULIU_CODE
        // reply arrives.
        loadingDialog!!.show()
    }

}
