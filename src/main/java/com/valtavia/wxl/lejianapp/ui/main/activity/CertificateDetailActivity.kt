/*
 * Shows the certificate detail layout under a white title bar with a grey back icon and the title
 * 证书详情. Its query button opens CertificateImageActivity.
 */
package com.valtavia.wxl.lejianapp.ui.main.activity

import android.content.Intent
import android.os.Message
import android.widget.Button

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProActivity

class CertificateDetailActivity :ProActivity(){

    override fun initView() {

    }

    override fun initData() {
        getTitleBar()!!.setTitle("证书详情")
        setStatusBar(R.color.white)
        getTitleBar()!!.setLeftIcon(R.drawable.back_grey)
        getTitleBar()!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }

    override fun handler(msg: Message) {
        val content = msg.obj as String
        when(msg.what){

        }
    }

    override fun  setContentView(): Int {
        return R.layout.ui_certificate_detail
    }

    override fun initListener() {
        findViewById<Button>(R.id.btn_query_sure).setOnClickListener {
            // The Intent carries no extras, so nothing from this screen is passed to the image
            // screen.
            startActivity(Intent(this,CertificateImageActivity::class.java))
        }
    }
}
