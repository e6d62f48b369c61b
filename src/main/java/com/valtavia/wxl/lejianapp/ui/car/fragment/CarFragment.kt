/*
 * Runs a cart screen that fetches the cart and a recommended list in one request and fills two
 * recycler views from the response. Taps on views inside rows go through one shared click
 * listener, which selects a cart entry and adds up its price, or adds a recommended item to the
 * cart or to the compare list. Each request is sent through HttpUtil with a request code and this
 * fragment's handler, and handler() dispatches the responses by msg.what. Each cart entry's
 * cart_info.create_time is used as a selection flag (1 selected, 0 not), and item_id and price
 * hold the current selection. initAdapter() has to run before any response arrives, because
 * handler() uses both adapters with !!.
 */
package com.valtavia.wxl.lejianapp.ui.car.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProV4Fragment
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.CarInfo
import com.valtavia.wxl.lejianapp.info.ZuanDetailInfo
import com.valtavia.wxl.lejianapp.ui.buy.activity.GoodsDetailActivity
import com.valtavia.wxl.lejianapp.ui.buy.adapter.DetailTuiAdapter
import com.valtavia.wxl.lejianapp.ui.car.activity.SettlementActivity
import com.valtavia.wxl.lejianapp.ui.car.adapter.CarAdapter
import com.valtavia.wxl.lejianapp.ui.user.activity.AboutActivity
import com.valtavia.wxl.lejianapp.weight.BetterGesturesRecyclerView
import com.valtavia.wxl.lejianapp.weight.SlideRecyclerView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.Time
import org.json.JSONObject
import java.text.DecimalFormat

class CarFragment : ProV4Fragment() {

    /**
     * Index of the last tapped row, read from the clicked view's tag. For image_select it indexes
     * collectList_car, and for the two add buttons it indexes collectList.
     */
    var position: Int = 0
    /**
     * Total for the selected cart entry. It is reset to 0.0 on every selection tap and shown by
     * the 1234 message.
     */
    var price: Double = 0.toDouble()
    /**
     * cart_info id of the selected entry. 0 means nothing is selected, and the settlement button
     * checks for that.
     */
    var item_id = 0
    /**
     * Passed unchanged to SettlementActivity; the shown code never reassigns it.
     */
    var enter_type = "2"
    var adapter: DetailTuiAdapter? = null
    var adapter_car: CarAdapter? = null
    /**
     * Sent as the page of the cart request; nothing shown here changes it from 1.
     */
    var page = 1
    var collectList: ArrayList<ZuanDetailInfo.RecommendBean.ListBean> = ArrayList()
    var collectList_car: ArrayList<CarInfo.ListBean> = ArrayList()

    /**
     * Responses arrive as JSON strings in msg.obj, and msg.what says which request they answer.
     */
    override fun handler(msg: Message) {
        val data = msg.obj as String
        val what = msg.what
        if (what == Config.CAR_LIST_CODE) {
            loadingDialog!!.dismiss()
            val jsonData = JSONObject(data)
            val code = jsonData.optInt("code")
            if (code == 200) {
                val string = jsonData.optString("data")
                val info = gson!!.fromJson(string, CarInfo::class.java)
                // Clears every entry's selection flag so a freshly loaded list starts with nothing
                // selected, matching the reset item_id and the 0.00 label below.
                for (i in info.list!!.indices) {
                    info.list!![i].cart_info!!.create_time = 0
                }
                item_id = 0
                // "0.00" always prints two decimals, so 1234.5 becomes "1234.50" and 0.0 becomes
                // "0.00".
                val df = DecimalFormat("0.00")
                val textPrice = view!!.findViewById<TextView>(R.id.text_car_price)
                textPrice.text = df.format(0.0)
                adapter_car!!.updateDataClear(info.list)
                adapter!!.updateDataClear(info.recommend)
                // With at least one entry, the empty-state block is hidden and the bottom bar
                // (price and settlement) is shown; an empty list does the reverse.
                if (info.list!!.size > 0) {
                    val linearNodata = view!!.findViewById<LinearLayout>(R.id.linear_car_nodata)
                    linearNodata.visibility = View.GONE
                    val relative = view!!.findViewById<RelativeLayout>(R.id.relative_car_bottom)
                    relative.visibility = View.VISIBLE
                } else {
                    val linearNodata = view!!.findViewById<LinearLayout>(R.id.linear_car_nodata)
                    linearNodata.visibility = View.VISIBLE
                    val relative = view!!.findViewById<RelativeLayout>(R.id.relative_car_bottom)
                    relative.visibility = View.GONE
                }
            }
        } else if (what == Config.ADD_CAR_CODE) {
            val jsonData = JSONObject(data)
            showToastShort(activity_2!!, jsonData.optString("msg"))
            loadingDialog!!.dismiss()
            val code = jsonData.getInt("code")
            // On success the whole cart is fetched again so the new entry appears, which also
            // clears any selection.
            if (code == 200) {
                //重新加载
                getInfo()
            }
        } else if (what == Config.ADD_DUI_CODE) {
            // The compare response only shows the server message; unlike the cart branch, nothing
            // is reloaded.
            val jsonData = JSONObject(data)
            showToastShort(activity_2!!, jsonData.optString("msg"))
            loadingDialog!!.dismiss()
        } else if (what == 1234) {
            val df = DecimalFormat("0.00")
            val textPrice = view!!.findViewById<TextView>(R.id.text_car_price)
            textPrice.text = df.format(price)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // isPrepared lets loadData() start requests once the view exists.
        val view = inflater.inflate(R.layout.fragment_car, null)
        isPrepared = true
        return view
    }

    /**
     * Click handlers and adapters are wired here, after createView() has supplied the view they
     * look up.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initAdapter()
        val textAbout = view!!.findViewById<TextView>(R.id.text_car_about)
        textAbout.setOnClickListener {
            val intent = Intent(activity_2!!, AboutActivity::class.java)
            startActivity(intent)
        }
        val textSettlement = view!!.findViewById<TextView>(R.id.text_car_settlement)
        textSettlement.setOnClickListener {
            // item_id is nonzero only while one cart entry is selected, so settlement needs a
            // prior tap on an image_select view.
            if (item_id == 0) {
                showShortToast(activity_2!!, "请选择要结算的钻石")
            } else {
                val intent = Intent(activity_2!!, SettlementActivity::class.java)
                intent.putExtra("item_id", item_id)
                intent.putExtra("enter_type", enter_type)
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets the selection on every resume, because the reload clears all flags anyway.
        item_id = 0
        loadData()
    }

    override fun loadData() {
        // Fetches only when the view has been created and the fragment is visible. isVisable comes
        // from the base class.
        if (isPrepared && isVisable) {
            getInfo()
        }
    }

    fun getInfo() {
        val data = JSONObject()
        data.put("page", page)
        data.put("limit", 20)
        data.put("token", token)
        // The reply comes back to handler() under CAR_LIST_CODE, and the dialog shown next is
        // dismissed there.
        HttpUtil.getInstance().postJson(Config.CAR_LIST_URL, data.toString(), Config.CAR_LIST_CODE, "", handler)
        loadingDialog!!.show()
    }

    private fun initAdapter() {
        val recommend = view!!.findViewById<SlideRecyclerView>(R.id.recycler_detail_tui)
        recommend.layoutManager = LinearLayoutManager(activity_2)
        // Both adapters get the same listener, so the add and select buttons inside rows all reach
        // it, with the row position stored in the view's tag.
        adapter = DetailTuiAdapter(activity_2!!, collectList, listener)
        val recommendView = view!!.findViewById<SlideRecyclerView>(R.id.recycler_detail_tui)
        recommendView.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {

            override fun onItemClick(position: Int) {
                val intent = Intent(activity_2!!, GoodsDetailActivity::class.java)
                // Only the diamond id is real; the other extras are sent as empty strings.
                intent.putExtra("diamond_id", collectList[position].id)
                intent.putExtra("rsid", "")
                intent.putExtra("size", "")
                intent.putExtra("record_id", "")
                intent.putExtra("texture_id", "")
                startActivity(intent)
            }

            override fun onLongClick(position: Int) {

            }
        })
        //购物车
        val car = view!!.findViewById<BetterGesturesRecyclerView>(R.id.recycler_car)
        car.layoutManager = LinearLayoutManager(activity_2)
        adapter_car = CarAdapter(activity_2!!, collectList_car, listener)
        val carView = view!!.findViewById<BetterGesturesRecyclerView>(R.id.recycler_car)
        carView.adapter = adapter_car
        // Row clicks on cart entries do nothing; selection is handled only through the
        // image_select view and the shared listener.
        adapter_car!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {

            }

            override fun onLongClick(position: Int) {

            }
        })
    }

    private fun addDui(id: Int) {
        val data = JSONObject()
        data.put("token", Share.getToken(activity_2!!))
        data.put("diamond_id", id)
        HttpUtil.getInstance().postJson(Config.ADD_DUI_URL, data.toString(), Config.ADD_DUI_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * rsid is not part of the request body; only the token and diamond_id are sent.
     */
    private fun addCar(id: Int, rsid: String) {
        val data = JSONObject()
        data.put("token", Share.getToken(activity_2!!))
        data.put("diamond_id", id)
        HttpUtil.getInstance().postJson(Config.ADD_CAR_URL, data.toString(), Config.ADD_CAR_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Dispatches on the id of the clicked child view; ids not listed fall through with no effect.
     */
    private var listener: View.OnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.image_select//计算总价
            -> {
                val df = DecimalFormat("0.00")
                price = 0.0
                item_id = 0
                position = view.tag as Int
                // Every entry other than the tapped one has its flag cleared, so at most one entry
                // is selected at a time. The tapped entry toggles only if its sold checks pass: a
                // second tap clears its flag and leaves item_id and price at 0.
                for (i in collectList_car.indices) {
                    if (position == i) {
                        if (collectList_car[position].diamond!!.code == 1) {
                            if (collectList_car[position].ring_set!!.code == 1) {
                                if (collectList_car[position].diamond!!.sold!!.code == 1) {
                                    // Example: diamond code 1, ring_set code 1, both sold codes 1,
                                    // flag 0. The entry becomes selected and price = on_line_price
                                    // + texture_price, for example 5000 + 800 = 5800.0, shown as
                                    // "5800.00".
                                    if (collectList_car[position].ring_set!!.texture_sold!!.code == 1) {
                                        if (collectList_car[position].cart_info!!.create_time == 1) {
                                            collectList_car[position].cart_info!!.create_time = 0
                                        } else {
                                            item_id = collectList_car[position].cart_info!!.id
                                            collectList_car[position].cart_info!!.create_time = 1
                                            if (collectList_car[position].diamond!!.code == 1) {
                                                price += collectList_car[position].diamond!!.on_line_price.toDouble()
                                            }
                                            if (collectList_car[position].ring_set!!.code == 1) {
                                                price += collectList_car[position].ring_set!!.texture_price.toDouble()
                                            }
                                        }
                                    }
                                }
                            } else {
                                // When ring_set.code isn't 1, only the diamond's sold code is
                                // checked and only the diamond price is added.
                                if (collectList_car[position].diamond!!.sold!!.code == 1) {
                                    if (collectList_car[position].cart_info!!.create_time == 1) {
                                        collectList_car[position].cart_info!!.create_time = 0
                                    } else {
                                        item_id = collectList_car[position].cart_info!!.id
                                        collectList_car[position].cart_info!!.create_time = 1
                                        if (collectList_car[position].diamond!!.code == 1) {
                                            price += collectList_car[position].diamond!!.on_line_price.toDouble()
                                        }
                                    }
                                }
                            }
                        } else {
                            // When diamond.code isn't 1, only the ring's texture_sold code is
                            // checked, and only texture_price can be added.
                            if (collectList_car[position].ring_set!!.texture_sold!!.code == 1) {
                                if (collectList_car[position].cart_info!!.create_time == 1) {
                                    collectList_car[position].cart_info!!.create_time = 0
                                } else {
                                    item_id = collectList_car[position].cart_info!!.id
                                    collectList_car[position].cart_info!!.create_time = 1
                                    if (collectList_car[position].ring_set!!.code == 1) {
                                        price += collectList_car[position].ring_set!!.texture_price.toDouble()
                                    }
                                }
                            }
                        }
                    } else {
                        collectList_car[i].cart_info!!.create_time = 0
                    }
                }
                // Redraws all rows, since other entries may have been deselected too.
                adapter_car!!.notifyDataSetChanged()
                // If the sold checks fail for the tapped entry, its flag is left as it was and
                // price stays 0.0, which is then shown as "0.00".
                Time(1, 1234, handler).start()
            }
            R.id.text_xuan_car//加入购物车
            -> {
                position = view.tag as Int
                // Indexes the recommended list, not the cart list, because this button lives in
                // recommended rows.
                addCar(collectList[position].id, "")
            }
            R.id.text_xuan_dui//加入对比
            -> {
                position = view.tag as Int
                // Sends the compare request; its reply only produces a toast under ADD_DUI_CODE.
                addDui(collectList[position].id)
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }
}
