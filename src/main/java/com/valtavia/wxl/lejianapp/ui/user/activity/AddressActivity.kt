/*
 * Shows the user's saved addresses, reloads them from the server whenever the screen resumes, and
 * lets the user add, edit, delete or pick one. onResume clears the state, builds a new adapter
 * over collectList and posts a list request. Responses come back through handler, keyed by the
 * Config request codes: the list result replaces the adapter's data and switches between the list
 * and the empty view. Row delete and edit buttons share one listener that reads the row index from
 * the view tag, and a successful delete reloads the list.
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
import com.valtavia.wxl.lejianapp.info.AddressInfo
import com.valtavia.wxl.lejianapp.ui.car.activity.SettlementActivity
import com.valtavia.wxl.lejianapp.ui.user.adapter.AddressAdapter
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.ui_address.*
import org.json.JSONObject

class AddressActivity : ProActivity() {

    /**
     * Read from the "status" extra; only "2" or "3" makes a row tap return the address, and any
     * other value leaves row taps with no effect.
     */
    var status:String=""
    var adapter: AddressAdapter?=null
    /**
     * Handed to the adapter, and read by index in both the row button listener and the item click
     * handler.
     */
    var collectList=ArrayList<AddressInfo>()
    /**
     * Index of the last tapped row button; onResume resets it to 0.
     */
    var position=0

    override fun handler(msg: Message) {
        val res=msg.obj as String
        when(msg.what){
            Config.LIST_ADDRESS_CODE->{
                // getAddressList() shows the dialog, so every list response dismisses it, on success or
                // not.
                loadingDialog!!.dismiss()
                val json=JSONObject(res)
                val code=json.optInt("code")
                if (code==200){
                    val data=json.optString("data")
                    // The TypeToken keeps the generic element type that erasure would drop, so
                    // Gson builds AddressInfo objects rather than untyped maps.
                    val type=object: TypeToken<ArrayList<AddressInfo>>(){}.type
                    val list= gson!!.fromJson<ArrayList<AddressInfo>>(data,type)
                    adapter!!.updateDataClear(list)
                    refreshLayout.finishRefresh()
                    // An empty "data" array, such as after deleting the last address, hides the
                    // list and shows linear_no_data.
                    if (list.size==0){
                        recycler_address.visibility=View.GONE
                        linear_no_data.visibility=View.VISIBLE
                    }else{
                        recycler_address.visibility=View.VISIBLE
                        linear_no_data.visibility=View.GONE
                    }
                }else{
                    // Passing false ends the pull-to-refresh as failed, and the old rows stay on
                    // screen.
                    refreshLayout.finishRefresh(false)
                }
            }
            Config.DELETE_ADDRESS_CODE->{
                val json=JSONObject(res)
                val code=json.optInt("code")
                if (code==200){
                    // A successful delete reloads the list. The dialog shown by deleteAddress() stays
                    // up until the list response dismisses it.
                    getAddressList()
                }else{
                    val msg=json.optString("msg")
                    showToastShort(msg)
                    loadingDialog!!.dismiss()
                }
            }

        }

    }

    override fun initView() {

    }

    override fun initData() {
        titleBar!!.setTitle("我的地址")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
        status=intent.getStringExtra("status")

    }

    override fun setContentView(): Int {
        return R.layout.ui_address
    }

    /**
     * This also runs on return from AddAddressActivity, so a new or edited address appears without
     * any result being passed back.
     */
    override fun onResume() {
        super.onResume()
        position=0
        collectList.clear()
        initAdapter()
        getAddressList()
    }

    override fun initListener() {//刷新
        // The list is not paged, so a load-more gesture ends at once with no more data.
        refreshLayout.setOnLoadMoreListener {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        refreshLayout.setOnRefreshListener {
            getAddressList()
        }
        btn_address_add.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent=Intent(this@AddressActivity,AddAddressActivity::class.java)
                // Empty extras mark a new address; the edit branch below passes the row's id and
                // its AddressInfo instead.
                intent.putExtra("id","")
                intent.putExtra("info","")
                startActivity(intent)
            }
        })
    }
    /**
     * Expects each row button's tag to be its row index as an Int, which is then used to index
     * collectList.
     */
    private val listener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            when (view!!.id) {
                R.id.text_address_delete -> {
                    position=(view.tag) as Int
                    // deleteAddress() sends the id from this field.
                    address_id=collectList[position].id.toString()
                    deleteAddress()
                }
                R.id.text_address_edit -> {
                    position=(view.tag) as Int
                    val intent=Intent(this@AddressActivity,AddAddressActivity::class.java)
                    intent.putExtra("id",collectList[position].id)
                    intent.putExtra("info",collectList[position])
                    startActivity(intent)
                }
            }
        }
    }
    private fun initAdapter() {
        recycler_address.layoutManager = LinearLayoutManager(this)
        adapter = AddressAdapter(this, collectList,listener)
        recycler_address.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Both picking modes return the tapped address under "info" with result code 333.
                // With "2" the result intent also names SettlementActivity, and with "3" it is a
                // bare intent.
                if (status=="2"){
                    val intent = Intent(this@AddressActivity, SettlementActivity::class.java)
                    intent.putExtra("info", collectList[position])
                    setResult(333, intent)
                    finish()
                }else if (status=="3"){
                    val intent = Intent()
                    intent.putExtra( "info", collectList[position])
                    setResult(333,intent)
                    finish()
                }
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

   /**
    * Set by the delete branch of listener just before deleteAddress() reads it.
    */
   var address_id:String=""

    /**
     * 获取地址列表
     */
    private  fun getAddressList(){

        val json= JSONObject()
        json.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.LIST_ADDRESS_URL,json.toString(),Config.LIST_ADDRESS_CODE,"",handler)
        // The dialog is shown after the request is posted, and the LIST_ADDRESS_CODE branch of
        // handler dismisses it.
        loadingDialog!!.show()
    }

    /**
     * 删除地址
     */
    private  fun deleteAddress(){

        val json= JSONObject()
        json.put("token",Share.getToken(this))
        json.put("address_id",address_id)
        // A failed delete shows the server's "msg" text and dismisses the dialog itself; a
        // successful one leaves the dialog to the reload.
        HttpUtil.getInstance().postJson(Config.DELETE_ADDRESS_URL,json.toString(),Config.DELETE_ADDRESS_CODE,"",handler)
        loadingDialog!!.show()
    }


}
