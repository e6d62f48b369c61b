/*
 * The code runs a home screen that makes one request to the index endpoint and spreads the JSON
 * reply over a banner pager and four lists. createView sets isPrepared and caches the inflated
 * view. onActivityCreated calls loadData, which acts only when isPrepared and isVisable are both
 * true: it rebuilds the four adapters over cleared lists, resets banner_links, shows the loading
 * dialog and posts the request with handler as the receiver. handler parses the reply with gson,
 * feeds the banner and every adapter, and dismisses the dialog. Nearly every tap first checks
 * Share.getToken and sends users with an empty token to CodeActivity; otherwise it switches a
 * MainActivity tab or starts a detail screen.
 */
package com.valtavia.wxl.lejianapp.ui.main.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bagua.forum.ui.listener.ItemClickListener
import com.valtavia.wxl.lejianapp.MainActivity
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProV4Fragment
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.MainInfo
import com.valtavia.wxl.lejianapp.info.MessageInfo
import com.valtavia.wxl.lejianapp.ui.buy.activity.GoodsDetailActivity
import com.valtavia.wxl.lejianapp.ui.login.CodeActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.AddZhubaoActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.BannerActivity1
import com.valtavia.wxl.lejianapp.ui.main.activity.BannerActivity2
import com.valtavia.wxl.lejianapp.ui.main.activity.BannerActivity3
import com.valtavia.wxl.lejianapp.ui.main.activity.BannerActivity4
import com.valtavia.wxl.lejianapp.ui.main.activity.BannerActivity5
import com.valtavia.wxl.lejianapp.ui.main.activity.EvaluationActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanDetailActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.QueryCertificateActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.ZhubaoDetailActivity
import com.valtavia.wxl.lejianapp.ui.main.adapter.MainFindAdapter
import com.valtavia.wxl.lejianapp.ui.main.adapter.MainJingAdapter
import com.valtavia.wxl.lejianapp.ui.main.adapter.MainRenAdapter
import com.valtavia.wxl.lejianapp.ui.main.adapter.MainZhuAdapter
import com.valtavia.wxl.lejianapp.weight.NoScrollViewPager
import com.wt.weiutils.banner.CustomBanner
import com.wt.weiutils.utils.HttpUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_main.*

import org.json.JSONObject

class MainFragment  : ProV4Fragment(){
    /**
     * Each adapter stays null until initAdapter finds its RecyclerView. handler dereferences them
     * with !!, so a reply must not be handled before initAdapter has run.
     */
    var adapter_find : MainFindAdapter?=null
    var adapter_jing : MainJingAdapter?=null
    var adapter_ren : MainRenAdapter?=null
    var adapter_zhu : MainZhuAdapter?=null
    /**
     * These lists are passed to the adapters when they are built, and initAdapter clears them on
     * every load. The click listeners read the tapped item from them by adapter position.
     */
    var collectList_zhu: ArrayList<MainInfo.ShowBean> = ArrayList()
    var collectList_ren : ArrayList<MainInfo.PopularityBean> = ArrayList()
    var collectList_find : ArrayList<MainInfo.DiscoverBean> = ArrayList()
    var collectList_jing : ArrayList<MainInfo.RecommendBean> = ArrayList()
    var rootView : View?=null
    /**
     * Holds the link type and url of each banner, in the same order as the pager pages. It is null
     * until loadData first runs. The page click listener below picks its target by position alone
     * and does not read this list.
     */
    var banner_links  : ArrayList<MessageInfo>?=null


    /**
     * msg.obj is cast to String before the what code is checked, so every message sent to this
     * handler must carry a String. Only Config.MAIN_INDEX_CODE is handled and other codes are
     * ignored. A reply whose code is not 200 still dismisses the dialog but leaves every list as
     * it was.
     */
    override fun handler(msg: Message) {
        var json = msg.obj as String
        when(msg.what){
            Config.MAIN_INDEX_CODE ->{
                loadingDialog!!.dismiss()
                val obj = JSONObject(json)
                // optInt gives 0 when "code" is missing, so such a reply is treated as a failure.
                val code = obj.optInt("code")
                if (code==200){
                    val data = obj.optString("data")
                    val info = gson!!.fromJson(data,MainInfo::class.java)
                    val bannerUrls = arrayListOf<String>()
                    for (i in 0 until info.banner.size){
                        // The pager gets full image addresses, each made by putting Config.IP_IMG
                        // in front of the banner's icon path.
                        bannerUrls.add(Config.IP_IMG+info.banner[i].icon)
                        var messageInfo = MessageInfo()
                        messageInfo.linktype = info.banner[i].linktype
                        messageInfo.url = info.banner[i].url
                        // banner_links is filled in step with bannerUrls, so a banner's index in
                        // the pager matches its index here. It must already exist, which loadData
                        // ensures, or this line throws.
                        banner_links!!.add(messageInfo)

                    }
                    // The synthetic view reference can be null if the reply arrives after the view
                    // is gone, so the banner setup is skipped in that case.
                    if (bannerViewPager!=null){
                        bannerViewPager.setPageString(bannerUrls,activity)
                        bannerViewPager.setIndicatorStyle(CustomBanner.IndicatorStyle.ORDINARY)
                        bannerViewPager.setIndicatorGravity(CustomBanner.IndicatorGravity.CENTER)
                        bannerViewPager.indicatorInterval = 8
                        // Auto-turning is restarted on every successful reply, using the interval
                        // value passed here.
                        bannerViewPager.startTurning(10000)
                    }


                    // Each adapter gets its own section of the payload: recommend, popularity and
                    // discover go to the horizontal lists, and show goes to the grid.
                    adapter_jing!!.updateDataClear(info.recommend)
                    adapter_ren!!.updateDataClear(info.popularity)
                    adapter_find!!.updateDataClear(info.discover)

                    // Random item heights for the staggered grid
                    for (j in 0 until info.show.size){
                        // Math.random is in [0,1), so every height falls in [300,700). For
                        // example, 0.5 gives 300+200=500, and 0.999 gives 699.6, which truncates
                        // to 699. The heights are set before the grid adapter gets the list and
                        // are drawn again on every load.
                        info.show[j].height = ((300+Math.random()*400)).toInt()
                    }
                    adapter_zhu!!.updateDataClear(info.show)
                }
            }
        }
    }



    /**
     * isPrepared is set here so that the loadData call from onActivityCreated passes its check.
     */
    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        isPrepared= true
        // The inflated view is cached and reused when the fragment's view is created again. A view
        // can have only one parent, so the cached view is detached from its old container, if the
        // framework has not already removed it, before being returned.
        if (rootView ==null){
            // With a null parent, the root's layout attributes are not resolved against a
            // container at inflation time.
            rootView = inflater.inflate(R.layout.fragment_main,null)
        }else{
            val viewGroup = rootView!!.parent as ViewGroup?
            viewGroup?.removeView(rootView)
        }
        return rootView!!
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // loadData runs before the listeners are attached. Both it and the synthetic view
        // references need the view that createView returned.
        loadData()
        text_zuan_more.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // An empty token counts as logged out. Every guarded click below follows the same
                // pattern: go to CodeActivity when logged out, and do the real action otherwise.
                if (Share.getToken(activity!!)==""){
                    val intent = Intent(activity, CodeActivity::class.java)
                    startActivity(intent)
                }else{
                    // Moves MainActivity's pager to page 1 and checks bottom_classify, so the
                    // bottom bar matches the page shown.
                    val main = getActivity() as MainActivity?
                    main!!.findViewById<NoScrollViewPager>(R.id.viewpager).currentItem = 1
                    main.findViewById<RadioButton>(R.id.bottom_classify).isChecked = true
                }

            }
        })

        // Does the same as text_zuan_more: login check, then page 1 with bottom_classify checked.
        linear_xuan_zuan.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (Share.getToken(activity!!)==""){
                    val intent = Intent(activity, CodeActivity::class.java)
                    startActivity(intent)
                }else{
                    val main = getActivity() as MainActivity?
                    main!!.findViewById<NoScrollViewPager>(R.id.viewpager).currentItem = 1
                    main.findViewById<RadioButton>(R.id.bottom_classify).isChecked = true
                }

            }
        })


        linear_mai_zuan.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (Share.getToken(activity!!)==""){
                    val intent = Intent(activity, CodeActivity::class.java)
                    startActivity(intent)
                }else{
                    // Moves to page 2 and clears MainActivity.order before checking
                    // bottom_consult.
                    val main = getActivity() as MainActivity?
                    main!!.findViewById<NoScrollViewPager>(R.id.viewpager).currentItem = 2
                    main.order = ""
                    main.findViewById<RadioButton>(R.id.bottom_consult).isChecked = true
                }


            }

        })
        linear_main_query.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (Share.getToken(activity!!)==""){
                    val intent = Intent(activity, CodeActivity::class.java)
                    startActivity(intent)
                }else{
                    val intent = Intent(activity, QueryCertificateActivity::class.java)
                    // An empty report_no opens the certificate query with no number filled in.
                    intent.putExtra("report_no","")
                    startActivity(intent)
                }
            }
        })
        linear_main_evaluation.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (Share.getToken(activity!!)==""){
                    val intent = Intent(activity, CodeActivity::class.java)
                    startActivity(intent)
                }else{
                    val intent = Intent(activity, EvaluationActivity::class.java)
                    startActivity(intent)
                }
            }
        })
        text_main_add.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (Share.getToken(activity!!)==""){
                    val intent = Intent(activity, CodeActivity::class.java)
                    startActivity(intent)
                }else{
                    val intent = Intent(activity, AddZhubaoActivity::class.java)
                    // An empty order_id opens the add screen without an order.
                    intent.putExtra("order_id","")
                    startActivity(intent)
                }
            }
        })
        linear_main_kuan.setOnClickListener {
            if (Share.getToken(activity!!)==""){
                val intent = Intent(activity, CodeActivity::class.java)
                startActivity(intent)
            }else{
                val intent = Intent(activity, KuanActivity::class.java)
                // diamond_id is sent empty, and record_id is read from MainActivity.record at the
                // moment of the tap.
                intent.putExtra("diamond_id","")
                intent.putExtra("record_id",(activity as MainActivity).record)
                startActivity(intent)
            }
        }

        // Does the same as linear_main_kuan.
        text_kuan_more.setOnClickListener {
            if (Share.getToken(activity!!)==""){
                val intent = Intent(activity, CodeActivity::class.java)
                startActivity(intent)
            }else{
                val intent = Intent(activity, KuanActivity::class.java)
                intent.putExtra("diamond_id","")
                intent.putExtra("record_id",(activity as MainActivity).record)
                startActivity(intent)
            }
        }

        bannerViewPager.setOnPageClickListener(object : CustomBanner.OnPageClickListener<Any?> {
            // The choice depends only on position, and data is ignored. Positions 0 and 1 always
            // open BannerActivity1. Any other position needs a token and opens BannerActivity5;
            // for example, with three banners, tapping the third (position 2) asks a logged-out
            // user to log in.
            override fun onPageClick(position: Int, data: Any?) {
                // The first two banners open without login
                if (position==0||position==1){
                    val intent = Intent(activity, BannerActivity1::class.java)
                    startActivity(intent)
                }else{
                    if (Share.getToken(activity!!)==""){
                        val intent = Intent(activity, CodeActivity::class.java)
                        startActivity(intent)
                    }else{
                        val intent = Intent(activity, BannerActivity5::class.java)
                        startActivity(intent)
                    }
                }


            }
        })

    }


    /**
     * Only calls super; nothing is reloaded when the fragment resumes.
     */
    override fun onResume() {
        super.onResume()

    }

    /**
     * Each successful pass clears the lists and replaces the adapters, so the screen stays empty
     * until handler receives the reply. banner_links is recreated here because handler appends to
     * it, and reusing it would pile up entries from earlier loads.
     */
    override fun loadData() {
       if (isPrepared&&isVisable){
           initAdapter()
           banner_links = arrayListOf()
           loadingDialog!!.show()
           getInfo()
       }
    }

    private fun getInfo() {
        // The body and last string are empty. handler acts only on Config.MAIN_INDEX_CODE, the
        // code passed here.
        HttpUtil.getInstance().postJson(Config.MAIN_INDEX_URL,"",Config.MAIN_INDEX_CODE,"",handler)
        loadingDialog!!.show()
    }

    /**
     * Each section is set up only if its RecyclerView exists. Each gets a new adapter over its
     * freshly cleared list and a click listener that reads from that list.
     */
    private fun initAdapter() {
        if (recycler_main_zhu!=null){
            collectList_zhu.clear()
            // Two vertical columns. The uneven heights set in handler give the grid its staggered
            // look.
            val gridLayoutManager= StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL )
            recycler_main_zhu.layoutManager = gridLayoutManager
            adapter_zhu = MainZhuAdapter(activity!!,collectList_zhu)
            recycler_main_zhu.adapter = adapter_zhu

            adapter_zhu!!.getListener(object : ItemClickListener{
                override fun onItemClick(position: Int) {
                    if (Share.getToken(activity!!)==""){
                        val intent = Intent(activity, CodeActivity::class.java)
                        startActivity(intent)
                    }else{
                        val intent = Intent(activity!!, ZhubaoDetailActivity::class.java)
                        // The item id is sent as a String under show_id.
                        intent.putExtra("show_id",collectList_zhu[position].id.toString())
                        startActivity(intent)
                    }

                }

                // Long presses do nothing in any of the four lists.
                override fun onLongClick(position: Int) {

                }

            })

        }

        if (recycler_main_ren!=null){
            collectList_ren.clear()
            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recycler_main_ren.layoutManager = linearLayoutManager
            adapter_ren = MainRenAdapter(activity!!,collectList_ren)
            recycler_main_ren.adapter = adapter_ren

            adapter_ren!!.getListener(object : ItemClickListener{
                override fun onItemClick(position: Int) {
                    if (Share.getToken(activity!!)==""){
                        val intent = Intent(activity, CodeActivity::class.java)
                        startActivity(intent)
                    }else{
                        val intent = Intent(activity!!, KuanDetailActivity::class.java)
                        // rsid comes from the tapped item, diamond_id is empty, and record_id
                        // comes from MainActivity.
                        intent.putExtra("rsid",collectList_ren[position].id)
                        intent.putExtra("diamond_id","")
                        intent.putExtra("record_id",(activity as MainActivity).record)
                        startActivity(intent)
                    }
                }

                override fun onLongClick(position: Int) {

                }

            })
        }

        if (recycler_main_jing!=null){
            collectList_jing.clear()
            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recycler_main_jing.layoutManager = linearLayoutManager
            adapter_jing = MainJingAdapter(activity!!,collectList_jing)
            recycler_main_jing.adapter = adapter_jing

            adapter_jing!!.getListener(object : ItemClickListener{
                override fun onItemClick(position: Int) {
                    if (Share.getToken(activity!!)==""){
                        val intent = Intent(activity, CodeActivity::class.java)
                        startActivity(intent)
                    }else{
                        val intent = Intent(activity!!, GoodsDetailActivity::class.java)
                        // Only diamond_id carries a value; the other extras are sent as empty
                        // strings.
                        intent.putExtra("diamond_id",collectList_jing[position].id)
                        intent.putExtra("rsid","")
                        intent.putExtra("size","")
                        intent.putExtra("record_id","")
                        intent.putExtra("texture_id","")
                        startActivity(intent)
                    }
                }

                override fun onLongClick(position: Int) {

                }

            })

        }

        if (recycler_main_find!=null){
            collectList_find.clear()
            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recycler_main_find.layoutManager = linearLayoutManager
            adapter_find = MainFindAdapter(activity!!,collectList_find)
            recycler_main_find.adapter = adapter_find

            adapter_find!!.getListener(object : ItemClickListener{
                override fun onItemClick(position: Int) {
                    // The discover list needs no login. Positions 0, 1 and 2 open BannerActivity2,
                    // 3 and 4 in turn, and any later position, such as 3, does nothing.
                    if (position==0){
                        val intent = Intent(activity!!,BannerActivity2::class.java)
                        startActivity(intent)
                    }else if (position==1){
                        val intent = Intent(activity!!,BannerActivity3::class.java)
                        startActivity(intent)
                    }else if (position==2){
                        val intent = Intent(activity!!,BannerActivity4::class.java)
                        startActivity(intent)
                    }

                }

                override fun onLongClick(position: Int) {

                }

            })
        }

    }

    /**
     * Only calls super; the banner is not stopped here.
     */
    override fun onStop() {
        super.onStop()

    }



}
