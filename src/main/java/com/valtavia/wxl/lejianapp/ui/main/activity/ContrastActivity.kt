/*
 * Shows the user's comparison entries from the server as a horizontal list, where each entry can
 * be deleted or added to the cart. On each resume, onResume clears the list, rebuilds the adapter
 * and posts a list request. The list, delete and add-to-cart requests all post JSON carrying the
 * stored token, and their replies come back through handler, where the request code picks the
 * branch. The shared listener stores the tapped index in position and an id in diamond_id before
 * its request or confirmation dialog runs, and the delete reply reads position to choose the row
 * to remove.
 */
package com.valtavia.wxl.lejianapp.ui.main.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.Apps
import com.valtavia.wxl.lejianapp.MainActivity
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.ContrastInfo
import com.valtavia.wxl.lejianapp.ui.buy.adapter.ContrastAdapter
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject

class ContrastActivity : ProActivity(){
    var adapter: ContrastAdapter? = null
    var collectList: ArrayList<ContrastInfo> = ArrayList()
    /**
     * Index of the last tapped item; the delete reply removes the row at this index.
     */
    var position = 0
    var status=""
    /**
     * Holds comparison_id when deleting and id when adding to the cart; it is sent as "id" or
     * "diamond_id" respectively.
     */
    var diamond_id=0
    /**
     * Number of entries returned by the server, not counting the blank trailing entry; it is shown
     * in the title and lowered on each successful delete.
     */
    var count=0
    private var dialog_tips: Dialog? = null

    private val listener =
        View.OnClickListener { v ->
            when (v.id) {
                R.id.image_dui_delete -> {
                    // The view's tag is read as the item index; a tag that is not an Int makes
                    // this cast throw.
                    position = v.tag as Int
                    // Deletion uses comparison_id and waits for the user to confirm in dialogTips;
                    // a null id throws here.
                    diamond_id= collectList[position].comparison_id!!
                    dialogTips()
                }
                R.id.text_dui_car -> {
                    position = v.tag as Int
                    // Adding to the cart uses the entry's id and posts at once, with no
                    // confirmation.
                    diamond_id= collectList[position].id!!
                    addCar()
                }
                R.id.image_dui_icon -> {
                    // Opens MainActivity with position 1 and empty filter extras, the same as the
                    // click set up in initListener.
                    val intent = Intent(this@ContrastActivity, MainActivity::class.java)
                    intent.putExtra("position", 1)
                    intent.putExtra("record_id", "")
                    intent.putExtra("texture_id", "")
                    intent.putExtra("size", "")
                    intent.putExtra("rsid", "")
                    startActivity(intent)
                }
                else -> {
                }
            }
        }
    override fun initView() {
    }

    override fun setContentView(): Int {
        return R.layout.ui_contrast
    }

    override fun handler(msg: Message) {
        // Every reply is expected to carry a String; any other obj makes this cast throw.
        val data = msg.obj as String
        when (msg.what) {
            Config.COMPARE_LIST_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject= JSONObject(data)
                val code=jsonObject.optInt("code")
                if (code==200){
                    val dataList=jsonObject.optString("data")
                    val arr: ArrayList<ContrastInfo> = gson!!.fromJson(dataList, object : TypeToken<ArrayList<ContrastInfo>>() {}.type)
                    // The count is taken before the blank entry is appended, so 3 results give the
                    // title "对比(3)" while the adapter receives 4 items.
                    count=arr.size
                    titleBar!!.setTitle("对比($count)")
                    // A placeholder with every shown field empty is added as the last column.
                    val info=ContrastInfo()
                    info.carat=""
                    info.on_line_price=""
                    info.color=""
                    info.clarity=""
                    info.cut=""
                    info.polish=""
                    info.symmetry=""
                    info.polish=""
                    info.fluo=""
                    info.measurement=""
                    arr.add(info)
                    adapter!!.updateDataClear(arr)
                }
            }
            Config.COMPARE_DELETE_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject= JSONObject(data)
                val code=jsonObject.optInt("code")
                if (code==200){
                    collectList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    // Rebinding the rows from the removed index onward refreshes the positions of
                    // the rows that shifted.
                    adapter!!.notifyItemRangeChanged(position, collectList.size)
                    // The local count and the app-wide Apps.compare_num are both updated from the
                    // same decremented value.
                    count--
                    titleBar!!.setTitle("对比($count)")
                    Apps.compare_num=count
                }else{
                    val msg=jsonObject.optString("msg")
                    showToastShort(msg)
                }
            }
            Config.ADD_CAR_CODE -> {
                val jsonObject= JSONObject(data)
                val msg=jsonObject.optString("msg")
                val code=jsonObject.optInt("code")
                loadingDialog!!.dismiss()
                if (code==200){
                    showToastShort(msg)
                    // The server message is shown in both cases, but the cart counter only grows
                    // on code 200.
                    Apps.car_num++
                }else{
                    showToastShort(msg)
                }
            }
        }
    }
    override fun initData() {
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }
    override fun onResume() {
        super.onResume()
        // Resetting here makes each return to this screen start from an empty list and a fresh
        // server load.
        position = 0
        collectList.clear()
        initAdapter()
        getCompareList()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.image_dui_icon).setOnClickListener {
            val intent = Intent(this@ContrastActivity, MainActivity::class.java)
            intent.putExtra("position", 1)
            intent.putExtra("record_id", "")
            intent.putExtra("texture_id", "")
            intent.putExtra("size", "")
            intent.putExtra("rsid", "")
            startActivity(intent)
        }
    }

    /**
     * 初始化 adapter
     */
    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(this)
        // Horizontal orientation places the entries side by side as comparison columns.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.recycler_contrast).layoutManager = layoutManager
        // The adapter receives collectList and listener, so clicks on the delete, cart and icon
        // views reach listener.
        adapter = ContrastAdapter(this, collectList, listener)
        findViewById<RecyclerView>(R.id.recycler_contrast).adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                if (status == "2") {
                }
            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    private fun getCompareList() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.COMPARE_LIST_URL, json.toString(), Config.COMPARE_LIST_CODE, "", getHandler())
        // The loading dialog is shown after the request is posted and dismissed by the matching
        // branch in handler.
        loadingDialog!!.show()
    }
    private fun deleteDui() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("id", diamond_id)
        HttpUtil.getInstance().postJson(Config.COMPARE_DELETE_URL, json.toString(), Config.COMPARE_DELETE_CODE, "", getHandler())
        loadingDialog!!.show()
    }
    private fun addCar() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("diamond_id", diamond_id)
        HttpUtil.getInstance().postJson(Config.ADD_CAR_URL, json.toString(), Config.ADD_CAR_CODE, "", getHandler())
        loadingDialog!!.show()
    }
    @SuppressLint("SetTextI18n")
    private fun dialogTips() {
        val view1 = layoutInflater.inflate(R.layout.dialog_content, null)
        val builder1 = AlertDialog.Builder(this)
        // A new dialog is built on every call and replaces the previous reference.
        dialog_tips = builder1.create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // The content is set after show() so that this layout replaces the AlertDialog's own
        // content, which allows the findViewById calls below to locate the custom views.
        dialog_tips!!.setContentView(view1)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val text_content_title = dialog_tips!!.findViewById<TextView>(R.id.text_content_title)
        text_content_title.text = "提示"
        val text_content_content=dialog_tips!!.findViewById<TextView>(R.id.text_content_content)
        text_content_content.text = "是否确定删除对比？"
        dialog_tips!!.findViewById<TextView>(R.id.text_dialog_cancel).setOnClickListener{  dialog_tips!!.dismiss() }
        dialog_tips!!.findViewById<TextView>(R.id.text_dialog_sure).setOnClickListener {
            // The delete request uses the diamond_id stored when the delete icon was tapped.
            deleteDui()
            dialog_tips!!.dismiss()
        }
    }
}
