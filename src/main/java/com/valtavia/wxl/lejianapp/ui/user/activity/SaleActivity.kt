/*
 * Shows the user's sale listings as ViewPager pages, one SaleFragment per page with a TabLayout
 * bound to the pager. initView reads the "position" intent extra and picks one of two paths. A
 * value of 4 hides the tab strip and builds a single page. Any other value builds five pages and
 * opens on that index. Both paths fill the shared fragmengList before the adapter reads it, and
 * both update order_type from the selected tab.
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
import com.valtavia.wxl.lejianapp.ui.user.fragment.SaleFragment
import kotlinx.android.synthetic.main.activity_order.*

class SaleActivity :ProActivity() {
    // Holds the selected tab position plus one as a string, so it starts as "1" for the first tab.
    var order_type = "1"
    var titles: ArrayList<String> = ArrayList()
    var position = 0
    var startPage = 0
    override fun setContentView(): Int {
        return R.layout.activity_order
    }

    override fun handler(msg: Message) {

    }

    // Styles the title bar and status bar white; the titleBar!! calls throw if the base class has
    // not set titleBar.
    override fun initData() {
        titleBar!!.setTitle("我的出售")
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        setStatusBar(R.color.white)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
    }

    // Pages are appended here by initFrameLayout or initSingleFrameLayout, and the adapters read
    // from this list for both item and count.
    var fragmengList: MutableList<Fragment> = ArrayList()
    override fun initView() {
        // Serves two purposes: a value of 4 selects single-tab mode, and any other value becomes
        // the ViewPager's starting page index.
        startPage = intent.getIntExtra("position", 0)
        if (startPage == 4){
            order_tab_layout.visibility  = View.GONE
            // This local list shadows the titles field, and initSingleTabLayout copies it into the
            // field.
            var titles: ArrayList<String> = arrayListOf("全部")
            initSingleTabLayout(titles)

        }else{
            var titles: ArrayList<String> = arrayListOf("全部","待发布","展示中","待发货","进行中")
            initTabLayout(titles)
        }
    }
    // The titles list is read by index in getPageTitle, so it must have the same length as
    // fragmengList (5 here, 1 in initSingleTabLayout).
    private fun initTabLayout(titles: ArrayList<String>) {
        this.titles = titles
        for (s in titles) {
            order_tab_layout.addTab(
                order_tab_layout.newTab().setText(s)
            )
        }
        // The fragments must exist before the adapter is attached, since getCount reads
        // fragmengList.size.
        initFrameLayout()
        // After setupWithViewPager, TabLayout rebuilds its tabs from the adapter's getPageTitle
        // once the adapter is set, so the tab texts come from titles.
        order_tab_layout.setupWithViewPager(viewPagerView)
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
        viewPagerView.currentItem = startPage
        order_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Selecting the third tab (position 2) sets order_type to "3".
                order_type = (tab!!.position + 1).toString()
                viewPagerView.currentItem = tab.position
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    private fun initFrameLayout() {
        var fragment: Fragment
        // The arguments follow tab order. "4" is skipped here and only used by initSingleFrameLayout
        // for the single-tab mode.
        fragment =  SaleFragment().newInstance("0")
        fragmengList.add(fragment)
        fragment =  SaleFragment().newInstance("1")
        fragmengList.add(fragment)
        fragment =  SaleFragment().newInstance("2")
        fragmengList.add(fragment)
        fragment =  SaleFragment().newInstance("3")
        fragmengList.add(fragment)
        fragment =  SaleFragment().newInstance("5")
        fragmengList.add(fragment)
    }
    // Mirrors initTabLayout but builds only one page, using SaleFragment argument "4".
    private fun initSingleTabLayout(titles: ArrayList<String>) {
        this.titles = titles
        for (s in titles) {
            order_tab_layout.addTab(order_tab_layout.newTab().setText(s))
        }
        initSingleFrameLayout()
        order_tab_layout.setupWithViewPager(viewPagerView)
        viewPagerView.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return  fragmengList[position]
            }
            override fun getCount(): Int {
                return fragmengList.size
            }
            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        // startPage is 4 on this path, while the adapter holds only one page.
        viewPagerView.currentItem = startPage
        order_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                order_type = (tab!!.position + 1).toString()
                viewPagerView.currentItem = tab.position
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    private fun initSingleFrameLayout() {
        var fragment: Fragment
        fragment =  SaleFragment().newInstance("4")
        fragmengList.add(fragment)
    }
    override fun initListener() {
    }
}
