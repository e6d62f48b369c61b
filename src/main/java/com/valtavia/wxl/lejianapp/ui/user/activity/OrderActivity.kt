/*
 * Hosts a ViewPager of OrderFragment pages under a TabLayout. initView chooses the mode from the
 * "position" extra. The value 4 hides the tab strip and builds one page with status "4" and the
 * "type" extra. Any other value builds four pages with statuses "", "1", "2" and "3" and opens on
 * that index. Both setup paths fill titles and fragmengList in matching order, attach the adapter
 * and select startPage. On each tab selection they move the pager and store order_type.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.os.Message
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.ui.user.fragment.OrderFragment
import kotlinx.android.synthetic.main.activity_order.*

class OrderActivity : ProActivity() {
    var position = 0
    var startPage = 0
    // Read only in single-page mode and passed to that page's fragment.
    var type = 0;
    var titles = arrayListOf<String>()
    // titles and fragmengList are index-aligned: the adapter counts pages from fragmengList but
    // labels them from titles, so both must grow together.
    var fragmengList = mutableListOf<Fragment>()
    // Holds the selected tab index plus one as a string, so tab 2 gives "3". It starts at "1" to
    // match the first tab.
    var order_type = "1"
    override fun initView() {
        startPage = intent.getIntExtra("position", 0)
        // 4 lies outside the four-tab range 0..3, so it acts as the switch to single-page mode
        // rather than as a page index.
        if (startPage==4){
             type = intent.getIntExtra("type", 0)
            order_tab_layout.visibility=View.GONE
            initSingleTabLayout(arrayListOf("全部"))
        }else{
            initTabLayout(arrayListOf("全部", "待付款","进行中", "待收货"))
        }

    }

    override fun initData() {
        titleBar!!.setTitle("我买的钻石")
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        setStatusBar(R.color.white)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
    }

    override fun handler(msg: Message) {

    }

    override fun initListener() {

    }

    override fun setContentView(): Int {
        return R.layout.activity_order
    }

    /**
     * 头部滑动界面
     */
    private fun initTabLayout(titles: ArrayList<String>) {
        this.titles = titles
        for (index in titles.indices) {
            val tab = order_tab_layout.newTab().setText(titles[index])
            order_tab_layout.addTab(tab)
        }
        // Runs before the adapter is attached, so the pager sees all four pages from the start.
        // Running this setup twice would append a second set of fragments.
        initFrameLayout()
        //关联viewPager
        order_tab_layout.setupWithViewPager(viewPagerView)
        //viewPager的适配器，fragment数量不多，使用FragmentPagerAdapter
        viewPagerView.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragmengList[position]
            }

            override fun getCount(): Int {
                return fragmengList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        //默认选中
        viewPagerView.currentItem = startPage
        order_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {


            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 maps to "1" and 3 to "4". These differ from the status strings given
                // to the fragments, which run "", "1", "2", "3".
                order_type = (tab.position+1).toString()
                viewPagerView.currentItem = tab.position
            }

        })
    }

    private fun initFrameLayout() {//初始化tab对应的fragment界面
        // The order of these calls sets the page order and must match the four titles passed in
        // initView.
        fragmengList.add(OrderFragment().newInstance("", 0))
        fragmengList.add(OrderFragment().newInstance("1", 0))
        fragmengList.add(OrderFragment().newInstance("2", 0))
        fragmengList.add(OrderFragment().newInstance("3", 0))

    }
    /**
     * 头部滑动界面
     */
    private fun initSingleTabLayout(titles: ArrayList<String>) {
        this.titles = titles
        for (index in titles.indices) {
            val tab = order_tab_layout.newTab().setText(titles[index])
            order_tab_layout.addTab(tab)
        }
        initSingleFrameLayout()
        //关联viewPager
        order_tab_layout.setupWithViewPager(viewPagerView)
        //viewPager的适配器，fragment数量不多，使用FragmentPagerAdapter
        viewPagerView.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragmengList[position]
            }

            override fun getCount(): Int {
                return fragmengList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        //默认选中
        viewPagerView.currentItem = startPage
        order_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {


            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                order_type = (tab.position+1).toString()
                viewPagerView.currentItem = tab.position
            }

        })
    }

    private fun initSingleFrameLayout() {//初始化tab对应的fragment界面
        // The single page carries status "4" and the type extra read in initView.
        fragmengList.add(OrderFragment().newInstance("4", type))



    }
}
