/*
 * Runs a filter screen whose choices are sent to XuanListActivity as string extras.
 * onActivityCreated wires the input filters, text watchers and buttons. It then calls loadData,
 * which posts a request; the reply reaches handler, which parses it into info, marks the default
 * choices, fills the shape grid and four option grids, and calls upData to tie one MySeekBar to
 * each option list. An option's selection lives in its sort field, 1 meaning chosen, and the
 * adapters, seek bars, reset button and confirm buttons all share these items. The four price and
 * carat watchers store the parsed number and set jian_flag to the last edited field. A layout
 * listener on the activity root then clamps that field against the ranges in info once the
 * keyboard is closed.
 */
package com.valtavia.wxl.lejianapp.ui.buy.fragment

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.wxl.lejianapp.MainActivity
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProV4Fragment
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.XuanCanInfo
import com.valtavia.wxl.lejianapp.ui.buy.activity.XuanListActivity
import com.valtavia.wxl.lejianapp.ui.buy.adapter.ColorAdapter
import com.valtavia.wxl.lejianapp.ui.buy.adapter.XuanXingAdapter
import com.valtavia.wxl.lejianapp.weight.MySeekBar
import com.wt.weiutils.utils.HttpUtil

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

import org.json.JSONObject

/**
 * All screen state is kept in fields, so the handler, the seek bar callbacks, the watchers and the
 * layout listener read and write the same values. Every one of them goes through requireView(), so
 * each needs this fragment's view to exist.
 */
class BuyFragment:ProV4Fragment(){

    /**
     * The four ColorAdapters are rebuilt on every successful options reply, while adapter_xing is
     * made once in initAdapter.
     */
    var adapter: ColorAdapter? = null
    var adapter_jing: ColorAdapter? = null
    var adapter_qie: ColorAdapter? = null
    var adapter_ying: ColorAdapter? = null
    var adapter_xing: XuanXingAdapter? = null
    var info:XuanCanInfo? = null
    /**
     * Names the last edited range field: 1 low price, 2 high price, 3 low carat, 4 high carat, 0
     * none. The watchers set it, and the click handlers put it back to 0 so the layout pass after
     * a click does not clamp again.
     */
    var jian_flag:Int = 0
    /**
     * Last parsed numbers of the four range fields. 0.0 stands for an empty field, and text ending
     * in a dot, such as "12.", leaves the previous number in place.
     */
    var price_di:Double = 0.0
    var price_gao:Double = 0.0
    var kela_di:Double = 0.0
    var kela_gao:Double = 0.0

    /**
     * Sent as the "others" extra: "1" after linear_xuan_new or a reset, "2" after
     * linear_xuan_ershou.
     */
    var others:String = "1"
    /**
     * Rebuilt by the confirm buttons before each search. The multi-choice ones are comma-joined
     * lists of the chosen titles, or empty when nothing in that list is chosen.
     */
    var shape:String = ""//形状
    var price_start:String = ""//价格
    var price_end:String = ""
    var carat_start:String = ""//克拉
    var carat_end:String = ""
    var color:String = ""//颜色
    var clarity:String = ""//纯净
    var cut:String = ""//切工
    var fluo:String = ""//荧光
    /**
     * rsid, record_id, texture_id and size1 are copied from MainActivity in loadData and passed to
     * the search unchanged; rsid is also the key of the options request.
     */
    var rsid:String = ""//ID
    var record_id:String = ""
    var texture_id:String = ""
    var size1:String = ""

    /**
     * Backing lists of the five grids. Each item's sort is 1 when chosen and 0 when not. The seek
     * bars, the reset button and the confirm buttons work on these same items, and each change is
     * followed by notifyDataSetChanged on the matching adapter.
     */
    var collectList: ArrayList<XuanCanInfo.ColorBean> = ArrayList()
    var collectList_xing: ArrayList<XuanCanInfo.ShapeBean> = ArrayList()
    var collectList_jing: ArrayList<XuanCanInfo.ColorBean> = ArrayList()
    var collectList_qie: ArrayList<XuanCanInfo.ColorBean> = ArrayList()
    var collectList_ying: ArrayList<XuanCanInfo.ColorBean> =  ArrayList()
    /**
     * The layout listener put on the activity's content root; removed with this fragment's view.
     */
    private var rootListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    override fun handler(msg: Message) {
        // The reply is expected as a String in obj; a message carrying anything else fails at this
        // cast.
        val result = msg.obj as String
        if (msg.what == Config.XUAN_CAN_CODE) {
            // The dialog is dismissed before the code check, so a reply with a code other than 200
            // still closes it.
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(result)
            // Only code 200 is handled; any other code leaves info and the grids as they were.
            if (jsonObject.optInt("code") == 200) {
                var data = jsonObject.optString("data")
                // An empty ring_set array is rewritten to null before parsing. ring_set is read
                // below as an object with set_name and weight fields, and Gson cannot read a JSON
                // array into an object type.
                if (data.contains(",\"ring_set\":[]")) {
                    data = data.replace("\"ring_set\":[]","\"ring_set\":null")
                }
                // info is replaced on each successful reply, and the layout listener takes its
                // price and carat ranges from whichever reply came last.
                info = gson!!.fromJson(data,XuanCanInfo::class.java)
                // Without a ring set, the box is hidden and text_xuan_kuan is shown instead. With
                // one, the box shows its set_name as the title and its shapeX with the
                // weight_start to weight_end range as the content line.
                if (info!!.ring_set == null) {
                    requireView().findViewById<RelativeLayout>(R.id.relative_xuan_kuan).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.text_xuan_kuan).visibility = View.VISIBLE

                } else {
                    requireView().findViewById<RelativeLayout>(R.id.relative_xuan_kuan).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.text_xuan_kuan).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.text_xuan_title).setText(info!!.ring_set!!.set_name+"（镶嵌款式）")
                    requireView().findViewById<TextView>(R.id.text_xuan_content).setText("适合 "+info!!.ring_set!!.shapeX+" "+info!!.ring_set!!.weight_start+"~"+info!!.ring_set!!.weight_end+"克拉")
                }

                // Only a shape titled exactly "ROUND,圆形" starts chosen, and every other shape
                // starts at 0; if no title matches, no shape starts chosen.
                for(m in 0 until info!!.shape.size){
                    info!!.shape.get(m).sort = 0
                    if (info!!.shape.get(m).title == "ROUND,圆形") {
                        info!!.shape.get(m).sort = 1
                    }
                }
                // adapter_xing must already exist here; initAdapter creates it in
                // onActivityCreated.
                adapter_xing!!.updateDataClear(info!!.shape)

                // Every color option starts chosen, so a search with untouched color choices sends
                // all color titles.
                for (i in 0 until info!!.color.size) {
                    info!!.color.get(i).sort = 1
                }
                // The span count equals the option count, so every option sits in one row. The
                // list must be non-empty, because GridLayoutManager needs a span count of at least
                // one.
                requireView().findViewById<RecyclerView>(R.id.recycler_color).layoutManager = GridLayoutManager(
                    activity, info!!.color.size
                )
                // A new ColorAdapter over the same collectList is built on each reply, so a
                // repeated request swaps the adapter while the seek bar callback keeps using the
                // list.
                adapter = ColorAdapter(
                    activity!!,
                    collectList
                )
                requireView().findViewById<RecyclerView>(R.id.recycler_color).adapter = adapter
                adapter!!.updateDataClear(info!!.color)


                // The clarity, cut and fluor blocks repeat the color setup with their own grid,
                // list and adapter: all options start chosen, in one row per list.
                for(j in 0 until info!!.clarity.size){
                    info!!.clarity.get(j).sort = 1
                }
                requireView().findViewById<RecyclerView>(R.id.recycler_jing).layoutManager = GridLayoutManager(
                    activity, info!!.clarity.size
                )
                adapter_jing = ColorAdapter(
                    activity!!,
                    collectList_jing
                )
                requireView().findViewById<RecyclerView>(R.id.recycler_jing).adapter = adapter_jing
                adapter_jing!!.updateDataClear(info!!.clarity)


                for(k in 0 until info!!.cut.size){
                    info!!.cut.get(k).sort = 1
                }
                requireView().findViewById<RecyclerView>(R.id.recycler_qie).layoutManager = GridLayoutManager(
                    activity, info!!.cut.size
                )
                adapter_qie = ColorAdapter(
                    activity!!,
                    collectList_qie
                )
                requireView().findViewById<RecyclerView>(R.id.recycler_qie).adapter = adapter_qie
                adapter_qie!!.updateDataClear(info!!.cut)


                for(l in 0 until info!!.fluor.size){
                    info!!.fluor.get(l).sort = 1
                }
                requireView().findViewById<RecyclerView>(R.id.recycler_ying).layoutManager = GridLayoutManager(
                    activity, info!!.fluor.size
                )
                adapter_ying = ColorAdapter(
                    activity!!,
                    collectList_ying
                )
                requireView().findViewById<RecyclerView>(R.id.recycler_ying).adapter = adapter_ying
                adapter_ying!!.updateDataClear(info!!.fluor)
                // The seek bars are wired only after all four adapters are loaded, because each
                // bar's point count comes from its list size.
                upData()
            }
        }
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent. setPrepared(true) lets the isPrepared check in loadData pass
        // once the view exists.
        var view = inflater.inflate(R.layout.fragment_xuan,null)
        setPrepared(true)
        return view
    }

    private fun upData() {
        // The bar gets one point more than its list has options, so the marks fall between
        // options: 5 colors give 6 points, marked 0 to 5.
        requireView().findViewById<MySeekBar>(R.id.my_seek_color).setPointCount(collectList.size+1)
        requireView().findViewById<MySeekBar>(R.id.my_seek_color).setListener(object:MySeekBar.OnSeekFinishListener{
            // The chosen options become exactly those from the left mark up to, but not including,
            // the right mark. On a 5-item list, marks 1 and 4 choose items 1, 2 and 3. An empty
            // list makes the callback do nothing.
            override fun seekPos(leftIndicator: MySeekBar.CircleIndicator?, rightIndicator: MySeekBar.CircleIndicator?) {
                if (collectList.size>0) {
                    for(k in 0 until collectList.size){
                        // Every item is cleared first, so narrowing the range drops the earlier
                        // choices.
                        collectList.get(k).sort = 0
                    }
                    // A one-step gap chooses only the item at the left mark; marks 2 and 3 choose
                    // item 2 alone.
                    if (rightIndicator!!.point.getMark() -  leftIndicator!!.point.getMark() == 1) {
                        collectList.get(leftIndicator!!.point.mark).sort = 1
                    } else {
                        for(m in leftIndicator!!.point.mark until rightIndicator!!.point.mark){
                            collectList.get(m).sort = 1
                        }
                    }
                    adapter!!.notifyDataSetChanged()
                }
            }

        })
        // Same mark-to-option mapping as the color bar, applied to collectList_jing.
        requireView().findViewById<MySeekBar>(R.id.my_seek_jing).setPointCount(collectList_jing.size+1)
        requireView().findViewById<MySeekBar>(R.id.my_seek_jing).setListener(object:MySeekBar.OnSeekFinishListener{
            override fun seekPos(leftIndicator: MySeekBar.CircleIndicator?, rightIndicator: MySeekBar.CircleIndicator?) {
                if (collectList_jing.size>0) {
                    for(k in 0 until collectList_jing.size){
                        collectList_jing.get(k).sort = 0
                    }
                    if (rightIndicator!!.point.getMark() -  leftIndicator!!.point.getMark() == 1) {
                        collectList_jing.get(leftIndicator!!.point.mark).sort = 1
                    } else {
                        for(m in leftIndicator!!.point.mark until rightIndicator!!.point.mark){
                            collectList_jing.get(m).sort = 1
                        }
                    }
                    adapter_jing!!.notifyDataSetChanged()
                }
            }

        })
        // Same mark-to-option mapping as the color bar, applied to collectList_qie.
        requireView().findViewById<MySeekBar>(R.id.my_seek_qie).setPointCount(collectList_qie.size+1)
        requireView().findViewById<MySeekBar>(R.id.my_seek_qie).setListener(object:MySeekBar.OnSeekFinishListener{
            override fun seekPos(leftIndicator: MySeekBar.CircleIndicator?, rightIndicator: MySeekBar.CircleIndicator?) {
                if (collectList_qie.size>0) {
                    for(k in 0 until collectList_qie.size){
                        collectList_qie.get(k).sort = 0
                    }
                    if (rightIndicator!!.point.getMark() -  leftIndicator!!.point.getMark() == 1) {
                        collectList_qie.get(leftIndicator!!.point.mark).sort = 1
                    } else {
                        for(m in leftIndicator!!.point.mark until rightIndicator!!.point.mark){
                            collectList_qie.get(m).sort = 1
                        }
                    }
                    adapter_qie!!.notifyDataSetChanged()
                }
            }

        })
        // Same mark-to-option mapping as the color bar, applied to collectList_ying.
        requireView().findViewById<MySeekBar>(R.id.my_seek_ying).setPointCount(collectList_ying.size+1)
        requireView().findViewById<MySeekBar>(R.id.my_seek_ying).setListener(object:MySeekBar.OnSeekFinishListener{
            override fun seekPos(leftIndicator: MySeekBar.CircleIndicator?, rightIndicator: MySeekBar.CircleIndicator?) {
                if (collectList_ying.size>0) {
                    for(k in 0 until collectList_ying.size){
                        collectList_ying.get(k).sort = 0
                    }
                    if (rightIndicator!!.point.getMark() -  leftIndicator!!.point.getMark() == 1) {
                        collectList_ying.get(leftIndicator!!.point.mark).sort = 1
                    } else {
                        for(m in leftIndicator!!.point.mark until rightIndicator!!.point.mark){
                            collectList_ying.get(m).sort = 1
                        }
                    }
                    adapter_ying!!.notifyDataSetChanged()
                }
            }
            
        })
    }

    /**
     * Order matters here. The root listener and the widgets are wired first. Then loadData starts
     * the request, and initAdapter creates adapter_xing, which the handler needs when the reply
     * arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setListenerToRootView()

        // The price fields allow one digit after the dot through EditInputFilter, and the carat
        // fields allow two through EditInputFilter1. Each field has its own watcher, so jian_flag
        // records which one changed.
        var mInput: Array<InputFilter> = arrayOf<InputFilter>(EditInputFilter())
        requireView().findViewById<EditText>(R.id.edit_price_di).filters = mInput
        requireView().findViewById<EditText>(R.id.edit_price_gao).filters = mInput
        requireView().findViewById<EditText>(R.id.edit_price_di).addTextChangedListener(mTextWatcher)
        requireView().findViewById<EditText>(R.id.edit_price_gao).addTextChangedListener(mTextWatcher2)
        var mInput2: Array<InputFilter> = arrayOf<InputFilter>(EditInputFilter1())
        requireView().findViewById<EditText>(R.id.edit_kela_di).filters = mInput2
        requireView().findViewById<EditText>(R.id.edit_kela_gao).filters = mInput2
        requireView().findViewById<EditText>(R.id.edit_kela_di).addTextChangedListener(mTextWatcher3)
        requireView().findViewById<EditText>(R.id.edit_kela_gao).addTextChangedListener(mTextWatcher4)

        // These touch listeners return false, so they never consume the event and each bar still
        // handles its own touches.
        requireView().findViewById<MySeekBar>(R.id.my_seek_qie).setOnTouchListener(View.OnTouchListener { v, event ->
            false
        })
        requireView().findViewById<MySeekBar>(R.id.my_seek_jing).setOnTouchListener(View.OnTouchListener { v, event ->
            false
        })
        requireView().findViewById<MySeekBar>(R.id.my_seek_color).setOnTouchListener(View.OnTouchListener { v, event ->
            false
        })
        requireView().findViewById<MySeekBar>(R.id.my_seek_ying).setOnTouchListener(View.OnTouchListener { v, event ->
            false
        })

        // Closing hides only the ring-set box; rsid and the other ids stay and are still sent with
        // a search.
        requireView().findViewById<ImageView>(R.id.image_xuan_close).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                jian_flag = 0
                requireView().findViewById<RelativeLayout>(R.id.relative_xuan_kuan).visibility = View.GONE
            }

        })
        // Reset clears every item in the four option lists and chooses only the first shape. It
        // then moves the bars, empties the four range fields and sets others back to "1".
        requireView().findViewById<TextView>(R.id.text_xuan_chong).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                jian_flag = 0
                for(k in 0 until collectList.size){
                    collectList.get(k).sort = 0
                }
                for(m in 0 until collectList_jing.size){
                    collectList_jing.get(m).sort = 0
                }
                for(n in 0 until collectList_qie.size){
                    collectList_qie.get(n).sort = 0
                }
                for(l in 0 until collectList_ying.size){
                    collectList_ying.get(l).sort = 0
                }
                for(p in 0 until collectList_xing.size){
                    if (p == 0) {
                        collectList_xing.get(p).sort = 1
                    } else {
                        collectList_xing.get(p).sort = 0
                    }
                }
                // Each bar is moved with setPos(0, size - 1) of its own list; the shape grid has
                // no bar.
                requireView().findViewById<MySeekBar>(R.id.my_seek_qie).setPos(0,collectList_qie.size -1)
                requireView().findViewById<MySeekBar>(R.id.my_seek_ying).setPos(0,collectList_ying.size -1)
                requireView().findViewById<MySeekBar>(R.id.my_seek_jing).setPos(0,collectList_jing.size -1)
                requireView().findViewById<MySeekBar>(R.id.my_seek_color).setPos(0,collectList.size -1)
                adapter!!.notifyDataSetChanged()
                adapter_jing!!.notifyDataSetChanged()
                adapter_qie!!.notifyDataSetChanged()
                adapter_ying!!.notifyDataSetChanged()
                adapter_xing!!.notifyDataSetChanged()
                // Each setText("") fires that field's watcher, which stores 0.0 and sets jian_flag
                // to its field, so after the fourth line jian_flag is 4. The next layout pass with
                // the keyboard closed then takes the flag 4 branch with both carat values at 0.0
                // and only empties the carat fields again.
                requireView().findViewById<EditText>(R.id.edit_price_di).setText("")
                requireView().findViewById<EditText>(R.id.edit_price_gao).setText("")
                requireView().findViewById<EditText>(R.id.edit_kela_di).setText("")
                requireView().findViewById<EditText>(R.id.edit_kela_gao).setText("")
                requireView().findViewById<EditText>(R.id.edit_price_di).clearFocus()
                requireView().findViewById<EditText>(R.id.edit_price_gao).clearFocus()
                requireView().findViewById<EditText>(R.id.edit_kela_di).clearFocus()
                requireView().findViewById<EditText>(R.id.edit_kela_gao).clearFocus()
                others = "1"
                requireView().findViewById<ImageView>(R.id.image_xuan_new).setImageResource(R.drawable.xuan_red)
                requireView().findViewById<ImageView>(R.id.image_xuan_ershou).setImageResource(R.drawable.xuan_grey)
            }

        })
        // Choosing either of the two options swaps the red and grey images, so only the chosen one
        // shows red.
        requireView().findViewById<LinearLayout>(R.id.linear_xuan_new).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                jian_flag = 0
                others = "1"
                requireView().findViewById<ImageView>(R.id.image_xuan_new).setImageResource(R.drawable.xuan_red)
                requireView().findViewById<ImageView>(R.id.image_xuan_ershou).setImageResource(R.drawable.xuan_grey)
            }

        })
        requireView().findViewById<LinearLayout>(R.id.linear_xuan_ershou).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                jian_flag = 0
                others = "2"
                requireView().findViewById<ImageView>(R.id.image_xuan_ershou).setImageResource(R.drawable.xuan_red)
                requireView().findViewById<ImageView>(R.id.image_xuan_new).setImageResource(R.drawable.xuan_grey)
            }

        })
        // This handler and the text_xuan_sure handler run the same search: both read the four
        // range fields as typed, join the chosen titles per list and open XuanListActivity. Both
        // must be kept in step when the extras change.
        requireView().findViewById<TextView>(R.id.text_xuan_sure1).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                jian_flag = 0
                shape = ""//形状
                price_start = ""//价格
                price_end = ""
                carat_start = ""//克拉
                carat_end = ""
                color = ""//颜色
                clarity = ""//纯净
                cut = ""//切工
                fluo = ""//荧光
                // The range values go out as the raw field text, so an empty field sends an empty
                // string.
                price_start = requireView().findViewById<EditText>(R.id.edit_price_di).text.toString()
                price_end = requireView().findViewById<EditText>(R.id.edit_price_gao).text.toString()
                carat_start = requireView().findViewById<EditText>(R.id.edit_kela_di).text.toString()
                carat_end = requireView().findViewById<EditText>(R.id.edit_kela_gao).text.toString()
                // Titles are joined with commas in list order. With items A, B and C and only B
                // and C chosen, color becomes "B,C". Every chosen item needs a non-null title for
                // the !! to pass.
                for(k in 0 until collectList.size){
                    if (collectList.get(k).sort == 1) {
                        if (color == "") {
                            color = collectList.get(k).title!!
                        } else {
                            color = color +","+collectList.get(k).title!!
                        }
                    }
                }
                for(m in 0 until collectList_jing.size){
                    if (collectList_jing.get(m).sort == 1) {
                        if (clarity == "") {
                            clarity = collectList_jing.get(m).title!!
                        } else {
                            clarity = clarity +","+collectList_jing.get(m).title!!
                        }
                    }
                }
                for(n in 0 until collectList_qie.size){
                    if (collectList_qie.get(n).sort == 1) {
                        if (cut == "") {
                            cut = collectList_qie.get(n).title!!
                        } else {
                            cut = cut +","+collectList_qie.get(n).title!!
                        }
                    }
                }
                for(l in 0 until collectList_ying.size){
                    if (collectList_ying.get(l).sort == 1) {
                        if (fluo == "") {
                            fluo = collectList_ying.get(l).title!!
                        } else {
                            fluo = fluo +","+collectList_ying.get(l).title!!
                        }
                    }
                }
                for(i in 0 until collectList_xing.size){
                    if (collectList_xing.get(i).sort == 1) {
                        if (shape == "") {
                            shape = collectList_xing.get(i).title!!
                        } else {
                            shape = shape +","+collectList_xing.get(i).title!!
                        }
                    }
                }
                val intent = Intent(activity, XuanListActivity::class.java)
                intent.putExtra("others",others)
                intent.putExtra("shape",shape)
                intent.putExtra("price_start",price_start)
                intent.putExtra("price_end",price_end)
                intent.putExtra("carat_start",carat_start)
                intent.putExtra("carat_end",carat_end)
                intent.putExtra("color",color)
                intent.putExtra("clarity",clarity)
                intent.putExtra("cut",cut)
                intent.putExtra("fluo",fluo)
                intent.putExtra("rsid",rsid)
                // size1 travels under the key "size", not "size1".
                intent.putExtra("size",size1)
                intent.putExtra("record_id",record_id)
                intent.putExtra("texture_id",texture_id)
                startActivity(intent)
            }

        })
        // A second entry point to the same search as text_xuan_sure1, with identical extras.
        requireView().findViewById<TextView>(R.id.text_xuan_sure).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                jian_flag = 0
                shape = ""//形状
                price_start = ""//价格
                price_end = ""
                carat_start = ""//克拉
                carat_end = ""
                color = ""//颜色
                clarity = ""//纯净
                cut = ""//切工
                fluo = ""//荧光
                price_start = requireView().findViewById<EditText>(R.id.edit_price_di).text.toString()
                price_end = requireView().findViewById<EditText>(R.id.edit_price_gao).text.toString()
                carat_start = requireView().findViewById<EditText>(R.id.edit_kela_di).text.toString()
                carat_end = requireView().findViewById<EditText>(R.id.edit_kela_gao).text.toString()
                for(k in 0 until collectList.size){
                    if (collectList.get(k).sort == 1) {
                        if (color == "") {
                            color = collectList.get(k).title!!
                        } else {
                            color = color +","+collectList.get(k).title!!
                        }
                    }
                }
                for(m in 0 until collectList_jing.size){
                    if (collectList_jing.get(m).sort == 1) {
                        if (clarity == "") {
                            clarity = collectList_jing.get(m).title!!
                        } else {
                            clarity = clarity +","+collectList_jing.get(m).title!!
                        }
                    }
                }
                for(n in 0 until collectList_qie.size){
                    if (collectList_qie.get(n).sort == 1) {
                        if (cut == "") {
                            cut = collectList_qie.get(n).title!!
                        } else {
                            cut = cut +","+collectList_qie.get(n).title!!
                        }
                    }
                }
                for(l in 0 until collectList_ying.size){
                    if (collectList_ying.get(l).sort == 1) {
                        if (fluo == "") {
                            fluo = collectList_ying.get(l).title!!
                        } else {
                            fluo = fluo +","+collectList_ying.get(l).title!!
                        }
                    }
                }
                for(i in 0 until collectList_xing.size){
                    if (collectList_xing.get(i).sort == 1) {
                        if (shape == "") {
                            shape = collectList_xing.get(i).title!!
                        } else {
                            shape = shape +","+collectList_xing.get(i).title!!
                        }
                    }
                }
                val intent = Intent(activity, XuanListActivity::class.java)
                intent.putExtra("others",others)
                intent.putExtra("shape",shape)
                intent.putExtra("price_start",price_start)
                intent.putExtra("price_end",price_end)
                intent.putExtra("carat_start",carat_start)
                intent.putExtra("carat_end",carat_end)
                intent.putExtra("color",color)
                intent.putExtra("clarity",clarity)
                intent.putExtra("cut",cut)
                intent.putExtra("fluo",fluo)
                intent.putExtra("rsid",rsid)
                intent.putExtra("size",size1)
                intent.putExtra("record_id",record_id)
                intent.putExtra("texture_id",texture_id)
                startActivity(intent)
            }

        })
        loadData()
        initAdapter()
    }

    /**
     * Calls only super; the request starts from onActivityCreated through loadData.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * Returns early until the view is prepared and the fragment is visible. Otherwise it copies
     * four values from the host and posts the request. The host must be a MainActivity, since the
     * cast fails for any other activity.
     */
    override fun loadData() {
        if (!isPrepared()||!isVisable()) return
        // The host's values are read on every call, so each new request picks up whatever the host
        // holds at that moment.
        rsid = (activity as MainActivity).id
        record_id = (activity as MainActivity).record
        texture_id = (activity as MainActivity).texture
        size1 = (activity as MainActivity).size
        requestInfo()
    }

    /**
     * Shapes use a fixed five-column grid over collectList_xing. Tapping a shape flips its sort
     * between 0 and 1, so any number of shapes can be chosen, including none.
     */
    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recycler_xing).layoutManager = GridLayoutManager(
            activity,
            5
        )
        adapter_xing =
            XuanXingAdapter(
                activity!!,
                collectList_xing
            )
        requireView().findViewById<RecyclerView>(R.id.recycler_xing).adapter = adapter_xing
        adapter_xing!!.getListener(object:ItemClickListener{
            override fun onItemClick(position: Int) {
                if (collectList_xing.get(position).sort == 1) {
                    collectList_xing.get(position).sort = 0
                } else {
                    collectList_xing.get(position).sort = 1
                }
                adapter_xing!!.notifyDataSetChanged()
            }

            override fun onLongClick(position: Int) {

            }

        })

    }

    /**
     * Both branches post the same body, rsid (empty when unset) and the token from Share. The
     * reply comes back to handler tagged Config.XUAN_CAN_CODE.
     */
    private fun requestInfo() {
        val obj = JSONObject()
        if (rsid != "") {
            obj.put("rsid",rsid)
            obj.put("token",Share.getToken(activity!!))
            HttpUtil.getInstance().postJson(Config.XUAN_CAN_URL,obj.toString(),Config.XUAN_CAN_CODE,"",handler)
        }else{
            obj.put("rsid","")
            obj.put("token",Share.getToken(activity!!))
            HttpUtil.getInstance().postJson(Config.XUAN_CAN_URL,obj.toString(),Config.XUAN_CAN_CODE,"",handler)
        }
    }


    /**
     * 用最外层根视图作为判断依据，不要用SrollView这种特定的View
     */
    private fun setListenerToRootView() {
        // The listener sits on the activity's content view, outside this fragment, and runs on
        // every global layout pass. It reads jian_flag, the four stored numbers and info, and it
        // is kept in rootListener so onDestroyView can remove it.
        val rootView = activity!!.window.decorView.findViewById<View>(android.R.id.content)
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The keyboard state is measured afresh on each pass, so the branch taken depends
                // on whether the keyboard is open at that moment.
                val isShown = isKeyboardShown(rootView)
                // Flag 0 means no range field was edited since the last click, and the pass does
                // nothing.
                if (jian_flag == 1 || jian_flag == 2 || jian_flag == 3 || jian_flag == 4) {
                    // While the keyboard is up, each of the four fields gets its cursor moved to
                    // the end of its text.
                    if (isShown) {
                        requireView().findViewById<EditText>(R.id.edit_kela_gao).setSelection(requireView().findViewById<EditText>(R.id.edit_kela_gao).text.toString().length)
                        requireView().findViewById<EditText>(R.id.edit_kela_di).setSelection(requireView().findViewById<EditText>(R.id.edit_kela_di).text.toString().length)
                        requireView().findViewById<EditText>(R.id.edit_price_gao).setSelection(requireView().findViewById<EditText>(R.id.edit_price_gao).text.toString().length)
                        requireView().findViewById<EditText>(R.id.edit_price_di).setSelection(requireView().findViewById<EditText>(R.id.edit_price_di).text.toString().length)
                    } else if (info != null) {
                        // The ranges come with the options reply, so nothing is clamped before it.
                        // With the keyboard closed after a low-price edit, the low price is
                        // clamped to the server range and the high price is set 0.1 above it, both
                        // with one decimal. With min_price 100, typing 50 gives "100.0" and
                        // "100.1". With max_price 1000, typing 300 gives "300.0" and "300.1".
                        if (jian_flag == 1) {
                        val decimalFormat = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)) //构造方法的字符格式这里如果小数不足1位,会以0补足.
                            // 0.0 means the field is empty or has no digit after a dot. A lone dot
                            // is cleared, and nothing is clamped.
                            if (price_di == 0.0) {
                                if (requireView().findViewById<EditText >(R.id.edit_price_di).text.toString() == ".") {
                                    requireView().findViewById<EditText>(R.id.edit_price_di).setText("")
                                }
                            } else {
                                if (price_di <= info!!.price!!.min_price.toDouble()) {
                                    price_di = info!!.price!!.min_price.toDouble()
                                    price_gao = price_di + 0.1
                                    requireView().findViewById<EditText>(R.id.edit_price_di).setText(decimalFormat.format(price_di))
                                    requireView().findViewById<EditText>(R.id.edit_price_gao).setText(decimalFormat .format(price_gao))
                                } else if (price_di < info!!.price!!.max_price.toDouble() && price_di > info!!.price!!.min_price.toDouble()) {
                                    price_di = requireView().findViewById<EditText>(R.id.edit_price_di).text.toString()
                                        .toDouble()
                                    price_gao = price_di + 0.1
                                    requireView() .findViewById<EditText>(R.id.edit_price_di) .setText(decimalFormat.format(price_di))
                                    requireView().findViewById<EditText>(R.id.edit_price_gao).setText(decimalFormat.format(price_gao))
                                } else {
                                    // Above max_price only the low field is clamped, and the high
                                    // field is rewritten from the stored price_gao. A low price
                                    // exactly equal to max_price matches none of the branches and
                                    // stays as typed.
                                    if (price_di > info!!.price!!.max_price.toDouble()) {
                                        price_di = info!!.price!!.max_price.toDouble()
                                        requireView() .findViewById<EditText>(R.id.edit_price_di) .setText( decimalFormat .format(price_di))
                                        requireView().findViewById<EditText>(R.id.edit_price_gao) .setText(decimalFormat.format(price_gao))
                                    }
                                }
                            }
                            // When this block wrote the high field, mTextWatcher2 has already run
                            // and set jian_flag to 2, so the flag 2 block below also runs in this
                            // same pass. Removing and re-adding the watcher leaves it registered
                            // once.
                            requireView().findViewById<EditText>(R.id.edit_price_gao).removeTextChangedListener(mTextWatcher2)
                            requireView().findViewById<EditText>(R.id.edit_price_gao) .addTextChangedListener(mTextWatcher2)
                        }
                        // For the high price, an empty high field is refilled from the low price
                        // when one exists. Otherwise the value is capped at max_price, reformatted
                        // inside the range, or raised to min_price below it.
                        if (jian_flag == 2) {
                            if (price_gao == 0.0) {
                                if (price_di == 0.0) {
                                    requireView().findViewById<EditText>(R.id.edit_price_gao).setText( "")
                                } else {
                                    price_gao = price_di + 0.1
                                    val decimalFormat: DecimalFormat =
                                        DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)) //构造方法的字符格式这里如果小数不足1位,会以0补足.
                                    // With only a low price set, the high field becomes the low
                                    // price plus 0.1: a low of 250 gives "250.1".
                                    requireView().findViewById<EditText>(R.id.edit_price_gao).setText( decimalFormat.format(price_gao))
                                }
                            } else {
                                if (price_gao >= info!!.price!!.max_price.toDouble()) {
                                    price_gao = info!!.price!!.max_price.toDouble()
                                    val decimalFormat: DecimalFormat =
                                        DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)) //构造方法的字符格式这里如果小数不足1位,会以0补足.
                                    requireView().findViewById<EditText>(R.id.edit_price_gao).setText( decimalFormat.format(price_gao))
                                } else if (price_gao < info!!.price!!.max_price.toDouble() && price_gao > info!!.price!!.min_price.toDouble()) {
                                    val decimalFormat: DecimalFormat =
                                        DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)) //构造方法的字符格式这里如果小数不足1位,会以0补足.
                                    requireView().findViewById<EditText>(R.id.edit_price_gao).setText( decimalFormat.format(price_gao))
                                } else {
                                    // Below min_price the high price is raised to it. A high price
                                    // exactly equal to min_price matches none of these branches
                                    // and stays as typed.
                                    if (price_gao < info!!.price!!.max_price.toDouble() && price_gao < info!!.price!!.min_price.toDouble()) {
                                        price_gao = info!!.price!!.min_price.toDouble()
                                        val decimalFormat: DecimalFormat =
                                            DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)) //构造方法的字符格式这里如果小数不足1位,会以0补足.
                                        requireView().findViewById<EditText>(R.id.edit_price_gao).setText( decimalFormat.format(price_gao))
                                    }
                                }
                            }
                            // Finally the high price is kept above the low one. With min 100, max
                            // 1000, a low of 500 and a typed high of 300, the field first shows
                            // "300.0" and is then replaced by "500.1". A low price equal to
                            // max_price makes the high price max_price too.
                            if (price_di > price_gao) {
                                if (price_di == info!!.price!!.max_price.toDouble()) {
                                    price_gao = info!!.price!!.max_price.toDouble()
                                    val decimalFormat: DecimalFormat =
                                        DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)) //构造方法的字符格式这里如果小数不足1位,会以0补足.
                                    requireView().findViewById<EditText>(R.id.edit_price_gao).setText( decimalFormat.format(price_gao))
                                } else {
                                    price_gao = price_di + 0.1
                                    val decimalFormat: DecimalFormat =
                                        DecimalFormat("0.0", DecimalFormatSymbols(Locale.US)) //构造方法的字符格式这里如果小数不足1位,会以0补足.
                                    requireView().findViewById<EditText>(R.id.edit_price_gao).setText( decimalFormat.format(price_gao))
                                }
                            }
                        }
                        // The low carat works like the low price but with two decimals. The high
                        // carat is set to the end of the low value's tenth band: the low value is
                        // cut to one decimal and 0.09 is added, or 0.19 when its second decimal is
                        // 9.
                        if (jian_flag == 3) {
                            if (kela_di == 0.0) {
                                if (requireView().findViewById<EditText>(R.id.edit_kela_di).text.toString() == ".") {
                                    requireView().findViewById<EditText>(R.id.edit_kela_di) .setText( "")
                                }
                            } else {
                                // At or below min_carat the low value becomes min_carat. With a
                                // min of 0.3 the fields show "0.30" and "0.39".
                                if (kela_di <= info!!.carat!!.min_carat.toDouble()) {
                                    kela_di = info!!.carat!!.min_carat.toDouble()
                                    // The "0.00" pattern always writes two decimals with a dot, so
                                    // the last character of the text is the second decimal.
                                    val decimalFormat: DecimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
                                    val decimal: BigDecimal = BigDecimal(decimalFormat.format(kela_di))
                                    // A last digit of '9' moves the high value into the next tenth
                                    // instead of the current one.
                                    if (decimalFormat.format(kela_di).toString().substring(decimalFormat.format(kela_di).toString().length-1,decimalFormat.format(kela_di).toString().length) != "9") {
                                        log(kela_di.toString()+"+++++++++++")
                                        kela_gao =
                                            decimal.setScale(1, BigDecimal.ROUND_DOWN).add(
                                                BigDecimal(
                                                    "0.09"
                                                )
                                            ).toDouble()
                                    } else {
                                        log(kela_gao.toString())
                                        log(kela_di.toString() + "----------------")
                                        log(
                                            decimal.setScale(1, BigDecimal.ROUND_DOWN).toDouble()
                                                .toString() + "----------------"
                                        )
                                        kela_gao =
                                            decimal.setScale(1, BigDecimal.ROUND_DOWN).toDouble() + 0.19
                                    }
                                    log(kela_gao.toString())
                                    requireView().findViewById<EditText>(R.id.edit_kela_di)
                                        .setText(decimalFormat.format(kela_di))
                                    // Only the first four characters of the high value's text are
                                    // shown; 0.39 gives "0.39".
                                    requireView().findViewById<EditText>(R.id.edit_kela_gao)
                                        .setText(kela_gao.toString().substring(0, 4))
                                } else if (kela_di < info!!.carat!!.max_carat.toDouble() && kela_di > info!!.carat!!.min_carat.toDouble()) {
                                    val decimalFormat: DecimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
                                    val decimal: BigDecimal = BigDecimal(decimalFormat.format(kela_di))
                                    // Inside the range, for example min 0.2, max 5 and a typed
                                    // 0.39: the text ends in 9, so 0.3 + 0.19 gives 0.49. A typed
                                    // 0.32 gives 0.3 + 0.09 = 0.39.
                                    if (decimalFormat.format(kela_di).toString().substring(decimalFormat.format(kela_di).toString().length-1,decimalFormat.format(kela_di).toString().length) != "9") {
                                        log(
                                            decimal.setScale(1, BigDecimal.ROUND_DOWN).toDouble()
                                                .toString() + "///////////////"
                                        )
                                        kela_gao =
                                            decimal.setScale(1, BigDecimal.ROUND_DOWN).add(
                                                BigDecimal(
                                                    "0.09"
                                                )
                                            ).toDouble()
                                        log(kela_gao.toString()+"*********")
                                    } else {
                                        log(
                                            decimal.setScale(1, BigDecimal.ROUND_DOWN).toDouble()
                                                .toString() + "----------------"
                                        )
                                        kela_gao =
                                            decimal.setScale(1, BigDecimal.ROUND_DOWN).add(
                                                BigDecimal(
                                                    "0.19"
                                                )
                                            ).toDouble()
                                        log(kela_gao.toString()+"----------------")
                                        log(kela_gao.toString())
                                    }
                                    log(kela_gao.toString()+"+++++++++++++")
                                    requireView().findViewById<EditText>(R.id.edit_kela_di)
                                        .setText(decimalFormat.format(kela_di))
                                    requireView().findViewById<EditText>(R.id.edit_kela_gao)
                                        .setText(kela_gao.toString().substring(0, 4))
                                } else {
                                    // At or above max_carat both fields show max_carat cut to two
                                    // decimals and written through Double.toString, so a max of 5
                                    // shows "5.0".
                                    if (kela_di >= info!!.carat!!.max_carat.toDouble()) {
                                        kela_di = info!!.carat!!.max_carat.toDouble()
                                        val decimal: BigDecimal =
                                            BigDecimal("" + info!!.carat!!.max_carat)
                                        requireView().findViewById<EditText>(R.id.edit_kela_di).setText(
                                            "" + decimal.setScale(2, BigDecimal.ROUND_DOWN)
                                                .toDouble()
                                        )
                                        requireView().findViewById<EditText>(R.id.edit_kela_gao).setText(
                                            "" + decimal.setScale(2, BigDecimal.ROUND_DOWN)
                                                .toDouble()
                                        )
                                    }
                                }
                            }
                            // As with the price, writing the high carat field ran mTextWatcher4
                            // and switched jian_flag to 4, so the flag 4 block runs next in this
                            // pass.
                            requireView().findViewById<EditText>(R.id.edit_kela_gao).removeTextChangedListener(mTextWatcher4)
                            requireView().findViewById<EditText>(R.id.edit_kela_gao)
                                .addTextChangedListener(mTextWatcher4)
                        }
                        // For the high carat, an empty high with an empty low clears both fields.
                        // An empty high with a low set is derived from the low by the tenth-band
                        // rule. A typed high is capped at max_carat, derived again when it is not
                        // above the low, and otherwise reformatted to two decimals.
                        if (jian_flag == 4) {
                            if (kela_gao == 0.0) {
                                if (kela_di == 0.0) {
                                    requireView().findViewById<EditText>(R.id.edit_kela_di).setText("")
                                    requireView().findViewById<EditText>(R.id.edit_kela_gao).setText("")
                                } else {
                                    // A low carat equal to max_carat leaves no room above it, so
                                    // both fields show the same two-decimal value.
                                    if (kela_di == info!!.carat!!.max_carat.toDouble()) {
                                        val decimalFormat: DecimalFormat =
                                            DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)) //构造方法的字符格式这里如果小数不足2位,会以0补足.
                                        requireView().findViewById<EditText>(R.id.edit_kela_di)
                                            .setText(decimalFormat.format(kela_di))
                                        requireView().findViewById<EditText>(R.id.edit_kela_gao)
                                            .setText(decimalFormat.format(kela_di))
                                    } else {
                                        val decimalFormat: DecimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
                                        if (decimalFormat.format(kela_di).toString()
                                                .substring(decimalFormat.format(kela_di).toString().length-1,decimalFormat.format(kela_di).toString().length) != "9"
                                        ) {
                                            // Here the band comes from the number's own text
                                            // rather than the two-decimal text, so a low of 1.5
                                            // gives 1.5 + 0.09 = 1.59.
                                            val decimal: BigDecimal =
                                                BigDecimal("" + kela_di)
                                            kela_gao =
                                                decimal.setScale(1, BigDecimal.ROUND_DOWN)
                                                    .add(BigDecimal("0.09")).toDouble()
                                        } else {
                                            val decimal: BigDecimal =
                                                BigDecimal("" + kela_di)
                                            kela_gao =
                                                decimal.setScale(1, BigDecimal.ROUND_DOWN)
                                                    .add(BigDecimal("0.19")).toDouble()
                                        }
                                        requireView().findViewById<EditText>(R.id.edit_kela_di)
                                            .setText(decimalFormat.format(kela_di))
                                        requireView().findViewById<EditText>(R.id.edit_kela_gao)
                                            .setText(kela_gao.toString().substring(0, 4))
                                    }
                                }
                            } else {
                                // A typed high above max_carat is capped: a max of 5 and a typed 7
                                // give "5.00".
                                if (kela_gao >= info!!.carat!!.max_carat.toDouble()) {
                                    kela_gao = info!!.carat!!.max_carat.toDouble()
                                    val decimalFormat: DecimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
                                    requireView().findViewById<EditText>(R.id.edit_kela_gao)
                                        .setText(decimalFormat.format(kela_gao))
                                }
                                // A low of 1.5 with a typed high of 1.2 puts "1.59" in the high
                                // field; a low of 1.5 with a high of 2 only reformats the high to
                                // "2.00".
                                if (kela_di >= kela_gao) {
                                    // When the low already equals max_carat, the high is set to
                                    // max_carat as well.
                                    if (kela_di == info!!.carat!!.max_carat.toDouble()) {
                                        kela_gao = info!!.carat!!.max_carat.toDouble()
                                        val decimalFormat: DecimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
                                        requireView().findViewById<EditText>(R.id.edit_kela_gao)
                                            .setText(decimalFormat.format(kela_gao))
                                    } else {
                                        val decimalFormat: DecimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
                                        if (decimalFormat.format(kela_di).toString()
                                                .substring(decimalFormat.format(kela_di).toString().length-1,decimalFormat.format(kela_di).toString().length) != "9"
                                        ) {
                                            val decimal: BigDecimal =
                                                BigDecimal("" + kela_di)
                                            kela_gao =
                                                decimal.setScale(1, BigDecimal.ROUND_DOWN)
                                                    .add(BigDecimal("0.09")).toDouble()
                                        } else {
                                            val decimal: BigDecimal =
                                                BigDecimal("" + kela_di)
                                            kela_gao =
                                                decimal.setScale(1, BigDecimal.ROUND_DOWN)
                                                    .add(BigDecimal("0.19")).toDouble()
                                        }
                                        requireView().findViewById<EditText>(R.id.edit_kela_gao)
                                            .setText(kela_gao.toString().substring(0, 4))
                                    }
                                } else {
                                    val decimalFormat: DecimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
                                    requireView().findViewById<EditText>(R.id.edit_kela_gao)
                                        .setText(decimalFormat.format(kela_gao))
                                }
                            }
                        }
                    }
                }
            }
        }.also { rootListener = it })
    }

    /**
     * The listener lives on the activity's view tree, which outlives this fragment's view. Its
     * callback calls requireView(), which throws once the view is gone, so removing it here keeps
     * later layout passes away from this fragment.
     */
    override fun onDestroyView() {
        activity!!.window.decorView.findViewById<View>(android.R.id.content).viewTreeObserver.removeOnGlobalLayoutListener(rootListener)
        super.onDestroyView()
    }

    /**
     * 判断键盘是否显示
     *
     * @param rootView rootView
     * @return boolean值
     */
    private fun isKeyboardShown(rootView: View): Boolean {
        val rect = Rect()
        // rect will be populated with the coordinates of your view that area still visible.
        rootView.getWindowVisibleDisplayFrame(rect)
        // heightDiff is how far the visible frame's bottom sits above the root's bottom, and more
        // than 100 dp counts as a keyboard. At density 3.0 the threshold is 300 px, so a 900 px
        // keyboard counts and a 60 px bar does not.
        val heightDiff = rootView.bottom - rect.bottom
        val roundDigit = 100 // 超过100dp认为是键盘
        return heightDiff > roundDigit * rootView.resources.displayMetrics.density
    }

    /**
     * The low price watcher records the edit as flag 1 and stores the number. Text with a dot is
     * parsed only once something follows the first dot, so "12." and a lone "." keep the previous
     * price_di, while ".5" gives 0.5; an empty field gives 0.0.
     */
    private val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            jian_flag = 1
            if (s.toString().contains(".")) {
                val s0 = s.toString()
                val split: List<String> = s0.split(".")
                if (split[1] != "") {
                    // The value is read back from the field rather than from s; s is that field's
                    // own text, so both hold the same characters.
                    price_di =  requireView().findViewById<EditText>(R.id.edit_price_di).text.toString().toDouble()
                }
            } else {
                if (s.toString().length == 0) {
                    price_di = 0.0
                } else {
                    if (s.toString() == ".") {
                        price_di = 0.0
                    } else {
                        price_di =  requireView().findViewById<EditText>(R.id.edit_price_di).text.toString().toDouble()
                    }
                }
            }
        }
    }
    /**
     * The high price watcher parses the same way as the low one, with flag 2 and price_gao.
     */
    private var mTextWatcher2: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            jian_flag = 2
            val flag = s.toString().contains(".")
            if (flag) {
                val s0 = s.toString()
                val split = s0.split(".")
                if (split[1] != "") {
                    price_gao =  requireView().findViewById<EditText>(R.id.edit_price_gao).text.toString().toDouble()
                }
            } else {
                if (s.toString().length == 0) {
                    price_gao = 0.0
                } else {
                    if (s.toString() == ".") {
                        price_gao = 0.0
                    } else {
                        price_gao =  requireView().findViewById<EditText>(R.id.edit_price_gao).text.toString().toDouble()
                    }
                }

            }
        }
    }
    /**
     * The low carat watcher parses the same way as the low price one, with flag 3 and kela_di.
     */
    private val mTextWatcher3: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            jian_flag = 3
            if (s.toString().contains(".")) {
                val s0 = s.toString()
                val split = s0.split(".")
                if (split[1] != "") {
                    kela_di =  requireView().findViewById<EditText>(R.id.edit_kela_di).text.toString().toDouble()
                }
            } else {
                if (s.toString().length == 0) {
                    kela_di = 0.0
                } else {
                    if (s.toString() == ".") {
                        kela_di = 0.0
                    } else {
                        kela_di =  requireView().findViewById<EditText>(R.id.edit_kela_di).text.toString().toDouble()
                    }
                }
            }
        }
    }
    /**
     * The high carat watcher parses the same way as the low price one, with flag 4 and kela_gao.
     */
    private var mTextWatcher4: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            jian_flag = 4
            if (s.toString().contains(".")) {
                val s0 = s.toString()
                val split = s0.split(".")
                if (split[1] != "") {
                    kela_gao =  requireView().findViewById<EditText>(R.id.edit_kela_gao).text.toString().toDouble()
                }
            } else {
                if (s.toString().length == 0) {
                    kela_gao = 0.0
                } else {
                    if (s.toString() == ".") {
                        kela_gao = 0.0
                    } else {
                        kela_gao =  requireView().findViewById<EditText>(R.id.edit_kela_gao).text.toString().toDouble()
                    }
                }
            }
        }
    }
    /**
     * Limits the digits after the dot in the price fields. An empty src, as from a deletion,
     * returns null, which under the InputFilter contract keeps the change as it is.
     */
    class EditInputFilter : InputFilter {
        var p: Pattern

        override fun filter(
            src: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val d = dest.toString()
            println(d)
            if ("" == src.toString()) { //删除等特殊字符，直接返回
                return null
            }
            // p is "[0-9]*", so it matches only runs of digits, the empty run included.
            val matcher: Matcher = p.matcher(src)
            if (!d.contains(".")) {
                if (!matcher.matches() && src != ".") {
                    return null
                }
            } else {
                if (!matcher.matches()) {
                    return null
                }
            }

            // A typed character past the decimal limit is replaced by the text it would overwrite,
            // which is empty for a plain insertion, so it is dropped. With "12.5" and the cursor
            // at the end, dend 4 minus the dot's index 2 is 2, above 1, so a new digit is refused.
            // Typing before the dot still works, since dend is then at or before the dot.
            if (d.contains(".") && dend - d.indexOf(".") > PONTINT_LENGTH) { //小数点后只保留1位
                return dest.subSequence(dstart, dend)
            }
            // For a plain insertion dstart equals dend, so this returns src alone and the typed
            // text goes in unchanged.
            return dest.subSequence(dstart, dend)
                .toString() + src.toString()
        }

        init {
            //只允许输入数字和小数点且只能输入一个小数点
            p = Pattern.compile("[0-9]*")
        }

        companion object {
            const val PONTINT_LENGTH = 1//小数点后保留1位
        }
    }
    /**
     * Same rules as EditInputFilter, used for the carat fields, with two digits allowed after the
     * dot. With "1.25" and the cursor at the end, 4 minus 1 is 3, above 2, so a third decimal is
     * refused.
     */
    class EditInputFilter1 : InputFilter {
        var p: Pattern

        override fun filter(
            src: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val d = dest.toString()
            println(d)
            if ("" == src.toString()) { //删除等特殊字符，直接返回
                return null
            }
            val matcher: Matcher = p.matcher(src)
            if (!d.contains(".")) {
                if (!matcher.matches() && src != ".") {
                    return null
                }
            } else {
                if (!matcher.matches()) {
                    return null
                }
            }

            if (d.contains(".") && dend - d.indexOf(".") > PONTINT_LENGTH) { //小数点后只保留2位
                return dest.subSequence(dstart, dend)
            }
            return dest.subSequence(dstart, dend)
                .toString() + src.toString()
        }

        init {
            //只允许输入数字和小数点且只能输入一个小数点
            p = Pattern.compile("[0-9]*")
        }

        companion object {
            const val PONTINT_LENGTH = 2//小数点后保留2位
        }
    }
}
