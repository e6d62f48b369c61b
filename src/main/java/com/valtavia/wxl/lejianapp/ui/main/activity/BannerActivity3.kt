/*
 * Shows the fixed ui_banner_detail3 layout under a white status bar and a white title bar with a
 * grey back icon. It registers no listeners and loads no data.
 */
package com.valtavia.wxl.lejianapp.ui.main.activity

import android.os.Message

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProActivity

class BannerActivity3:ProActivity() {
    override fun initView() {

    }

    override fun initData() {
        setStatusBar(R.color.white)
        getTitleBar()!!.setLeftIcon(R.drawable.back_grey)
        getTitleBar()!!.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
    }

    /**
     * The when has no branches, so each message is cast to String and then ignored.
     */
    override fun handler(msg: Message) {
        val content = msg.obj as String
        when(msg.what){

        }
    }

    override fun  setContentView(): Int {
        return R.layout.ui_banner_detail3
    }

    override fun initListener() {

    }


}
