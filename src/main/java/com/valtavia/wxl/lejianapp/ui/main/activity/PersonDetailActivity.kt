/*
 * Shows another user's profile with a two-column staggered feed that switches between that user's
 * posts and the posts they liked. initData reads others_uid, builds the adapter and asks for the
 * first detail page. Refresh, load-more and the two tab taps set page, status and like_status,
 * then post either the detail or the like request. Each reply comes back through handler, keyed by
 * the request code. There the header is filled (first detail reply only), each item gets a random
 * height, and the adapter data is replaced on page 1 or appended on later pages.
 */
package com.valtavia.wxl.lejianapp.ui.main.activity

import android.content.Intent
import android.os.Message
import android.view.View

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bagua.forum.ui.listener.ItemClickListener
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.MainInfo
import com.valtavia.wxl.lejianapp.info.PersonInfo
import com.valtavia.wxl.lejianapp.ui.main.adapter.MainZhuAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import kotlinx.android.synthetic.main.ui_person_detail.*

import org.json.JSONObject

class PersonDetailActivity:ProActivity() {
    /**
     * Id of the profile being shown, sent with every request; set from the launching intent before
     * the first request.
     */
    var  others_uid=""
     /**
      * Built in initAdapter and used with !! in handler, so initAdapter must run before any reply
      * arrives.
      */
     var  adapter:MainZhuAdapter?=null
    /**
     * One-based page number: reset to 1 on refresh or a tab tap, raised on load-more, and lowered
     * again when a later page fails.
     */
    var  page=1
    /**
     * Handed to the adapter at creation; the item click reads items from it by position, so it
     * must hold what the adapter shows.
     */
    var  collectList:ArrayList<MainInfo.ShowBean> = arrayListOf()
    /**
     * Stays 0 only until the first refresh, load-more or posts-tab tap sets it to 1, and nothing
     * sets it back; the profile header is written only while it is 0.
     */
    var  status=0
    /**
     * 0 means the posts feed and 1 the liked feed; it picks the request for refresh and load-more
     * and which id an item click sends.
     */
    var  like_status=0

    override fun setContentView(): Int {
        return R.layout.ui_person_detail
    }

    override fun initView() {

    }

    override fun initData() {
        others_uid=intent.getStringExtra("others_uid")
        recycler_goods.setHasFixedSize(true)//设置 item 大小不变，优化
        recycler_goods.isNestedScrollingEnabled=false//不随值卷动

        setTranslucentForImageView(true,relative_top)
        // The adapter is set up before getData so the first reply has an adapter to fill.
        initAdapter()
        getData()
    }

    override fun initListener() {
        image_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               finish()
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                  // Setting status keeps the header from being rewritten by later pages.
                  status=1
                   page++
                if (like_status==0){
                    getData()
                }else{
                    getLike()
                }

            }
        } )
        refreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                   status=1
                   page=1
                if (like_status==0){
                    getData()
                }else{
                    getLike()
                }
            }
        })
        linear_person_like.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Status is left as is here because like replies never read it.
                like_status=1
                page=1
                view_like.visibility=View.VISIBLE
                view_dong.visibility=View.GONE
                getLike()
            }
        })
        linear_person_dong.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Tapping the posts tab sets status too, so coming back to this tab reloads the
                // list but not the header.
                status=1
                page=1
                like_status=0
                view_like.visibility=View.GONE
                view_dong.visibility=View.VISIBLE
                getData()
            }
        })
    }
    //喜欢列表
    private  fun getLike(){
        val json = JSONObject()
        json.put("page",page)
        json.put("others_uid",others_uid)
        // Limit goes as the string "15" while page goes as a number.
        json.put("limit","15")
        json.put("token",Share.getToken(this))

        // The code passed here is the msg.what value that handler matches to parse this reply.
        HttpUtil.getInstance().postJson(Config.PERSON_LIKE_URL, json.toString(),
            Config.PERSON_LIKE_CODE, "", this.handler)
        // Shown after each request and dismissed in handler when the matching reply comes in.
        loadingDialog!!.show()
    }
    private  fun getData(){

        val json = JSONObject()
        json.put("page",page)
        json.put("others_uid",others_uid)
        json.put("limit","15")
        json.put("token",Share.getToken(this))

        HttpUtil.getInstance().postJson(Config.PERSON_DETAIL_URL, json.toString(),
            Config.PERSON_DETAIL_CODE, "", this.handler)
        loadingDialog!!.show()
    }
    private fun initAdapter() {
        //瀑布流
        recycler_goods.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapter = MainZhuAdapter(this, collectList)
        recycler_goods.adapter = adapter
        adapter!!.getListener(object : ItemClickListener {
            override fun onItemClick(position: Int) {
                // Post items are opened by their id, liked items by their show_id, so the click
                // must follow the tab that loaded the list.
                if (like_status==0){
                    val intent=Intent(this@PersonDetailActivity,ZhubaoDetailActivity::class.java)
                    intent.putExtra("show_id", collectList[position].id.toString())
                    startActivity(intent)
                }else{
                    val intent=Intent(this@PersonDetailActivity,ZhubaoDetailActivity::class.java)
                    intent.putExtra("show_id", collectList[position].show_id.toString())
                    startActivity(intent)
                }

            }
            override fun onLongClick(position: Int) {

            }
        })
    }

    override fun handler(msg: Message) {
        // Every message is read as a String body before the code is checked.
        val result = msg.obj as String
          when(msg.what){
              Config.PERSON_DETAIL_CODE->{
                  loadingDialog!!.dismiss()
                  val json = JSONObject(result)
                  if (json.optInt("code")==200){
                       val data=json.optString("data")
                      // Empty data, or data that reads as the text "null", ends the refresh as
                      // failed and leaves the list as it is.
                      if (data=="null"||data==""){

                          refreshLayout.finishRefresh(false)
                          refreshLayout.finishLoadMore()

                      }else{

                          val info=gson!!.fromJson(data,PersonInfo::class.java)
                          // Only the first detail reply fills the header; later pages reuse it.
                          if (status==0){
                              ImageUtil.getInstance().loadCircleImage(this, image_user_head, Config.IP_IMG+info.user.head_icon, 0)
                              text_person_nickname.text=info.user.nickname
                              // Both an empty and a null signature fall back to the placeholder
                              // text.
                              if (info.user.say_word!=""){
                                  if (info.user.say_word!=null){
                                      text_say_word.text=info.user.say_word
                                  }else{
                                      text_say_word.text="未设置签名"
                                  }
                              }else{
                                  text_say_word.text="未设置签名"
                              }

                              text_person_count.text="已加入乐检"+info.join_days+"天"
                              text_user_footprint.text=info.liked_num.toString()
                              text_user_car.text=info.fans_num.toString()
                              text_user_duibi.text=info.follow_num.toString()
                          }
                          for (i in 0 until info.list.size){
                              // Height lies in 300 to 699; for example a random value of 0.5 gives
                              // 0.5*400+300 = 500.
                              info.list[i].height=(Math.random() * 400 + 300).toInt()
                          }
                          // Page 1 replaces the list, as after a refresh or tab switch; higher
                          // pages append.
                          if (page==1){
                              adapter!!.updateDataClear(info.list)
                          }else{
                              adapter!!.updateData(info.list)
                          }
                          refreshLayout.finishRefresh()
                          refreshLayout.finishLoadMore()

                          // The empty view shows only when page 1 is empty; an empty later page
                          // just means no more items, and the list stays visible.
                          if (info.list.size==0){
                              if (page==1){
                                  linear_no_data.visibility=View.VISIBLE
                                  recycler_goods.visibility=View.GONE
                              }

                          }else{
                              linear_no_data.visibility=View.GONE
                              recycler_goods.visibility=View.VISIBLE
                          }

                      }

                  }else{
                      // finishRefresh(false) marks the refresh as failed; load-more is still ended
                      // so the footer does not stay spinning. The failed page is asked for again
                      // by the next load-more.
                      if (page>1) page--
                      refreshLayout.finishRefresh(false)
                      refreshLayout.finishLoadMore()
                      // This local msg shadows the Message parameter inside this branch.
                      val msg=json.optString("msg")
                      showToastShort(msg)
                  }

              }
              Config.PERSON_LIKE_CODE->{
                  loadingDialog!!.dismiss()
                  val json = JSONObject(result)
                  if (json.optInt("code")==200){
                      // A user without likes may get no data or no list, which is read as an
                      // empty list.
                      val data=json.optJSONObject("data")
                      // Null when data is missing; the list is read as raw JSON text for Gson to
                      // parse into ShowBean items.
                      val list=data?.optString("list")
                       val listinfo=gson!!.fromJson<ArrayList<MainInfo.ShowBean>>(list,object : TypeToken<ArrayList<MainInfo.ShowBean>>() {

                       }.type) ?: arrayListOf()

                      for (i in 0 until listinfo.size){
                          listinfo[i].height=(Math.random() * 400 + 300).toInt()
                      }
                     // Same rule as the detail reply: page 1 replaces, later pages append.
                     if (page==1){
                         adapter!!.updateDataClear(listinfo)
                     }else{
                         adapter!!.updateData(listinfo)
                     }
                      refreshLayout.finishRefresh()
                      refreshLayout.finishLoadMore()

                      // A non-empty page shows the list; an empty one leaves the views as they
                      // were.
                      if (listinfo.size!=0){
                          linear_no_data.visibility=View.GONE
                          recycler_goods.visibility=View.VISIBLE
                      }
                  }else{
                      // Lowering page means the next load-more asks for the failed page again.
                      if (page>1) page--
                      refreshLayout.finishRefresh(false)
                      refreshLayout.finishLoadMore()
                      val msg=json.optString("msg")
                      showToastShort(msg)
                  }

              }
          }



    }
}
