/*
 * Shows an about screen: a WebView filled with rich text fetched from the server, plus the
 * installed app's version name. initView sets up the title bar and WebView, then sendLogin posts
 * the request and shows the loading dialog. The reply comes back through handler under
 * Config.GET_DATE_CODE. On code 200, handler passes data.content through getNewData, which uses
 * Jsoup to restyle images, and loads the result into the WebView. loadingDialog must be non-null
 * before initView runs, because both paths dereference it with !!.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Message
import android.util.Log
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.luck.picture.lib.tools.ScreenUtils
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONObject
import org.jsoup.Jsoup

class AboutActivity : ProActivity() {
    override fun setContentView(): Int {
        return R.layout.ui_about
    }

    override fun handler(msg: Message) {
        // The body is cast to String before the code is checked, so every message reaching this
        // handler is taken to carry a String.
        val result = msg.obj as String
        when (msg.what) {
            Config.GET_DATE_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(result)
                // Any other code leaves the WebView empty, and the dialog has already been
                // dismissed above.
                if (json.optInt("code") == 200) {
                    val data = json.optJSONObject("data")
                    val content = data!!.optString("content")
                    // The inline script runs on window load and sets every img to full width with
                    // automatic height, on top of the inline styles getNewData writes.
                    findViewById<WebView>(R.id.webView)
                        .loadDataWithBaseURL(
                            "http://webhost.net",
                            "<script type='text/javascript'> window.onload = function(){var \$img = document.getElementsByTagName('img');for(var p in  \$img){\$img[p].style.width = '100%'; \$img[p].style.height ='auto'}}</script>" + getNewData(
                                content
                            ), "text/html", "UTF-8", null
                        )
                }
            }
        }
    }

    //改变新闻中显示图片的大小
    private fun getNewData(data: String): String {
        val doc = Jsoup.parse(data)
        val elements = doc.select("p:has(img)")

        // Each paragraph that holds an image is centred and gets a max-width equal to the screen
        // width in pixels, for example 1080px on a screen 1080 pixels wide.
        for (element in elements) {
            //居中显示图片
            element!!.attr("style", "text-align:center")
            //限制图片宽度最大值为屏幕宽度
            val maxWidth = "max-width"
            element.attr(maxWidth, ScreenUtils.getScreenWidth(context!!).toString() + "px").attr(
                "height",
                "auto"
            )//高度自适应宽度
        }
        // 调整图片比例
        for (img in doc.select("img")) {
            img.attr("max-width", "100%")
                .attr("height", "auto")//高度自适应宽度
            // The style attribute carries the same limits in CSS form and replaces any inline
            // style the image had.
            img.attr("style", "max-width:100%;height:auto")
        }
        Log.i("newData:", doc.toString())
        return doc.toString()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        //支持js
        val webSettings = findViewById<WebView>(R.id.webView).settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.blockNetworkImage = false
        webSettings.allowFileAccess = true //设置可以访问文件
        webSettings.saveFormData = true
        webSettings.setGeolocationEnabled(true) //启用地理定位
        webSettings.domStorageEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //自适应屏幕
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

        titleBar!!.setTitle("关于我们")
        sendLogin()
        findViewById<TextView>(R.id.text_start_content).text = "版本号" + getAppVersionName(this)
    }


    /**
     * 获取应用版本名称
     */
    fun getAppVersionName(context: Context): String? {
        var versionName: String? = null
        try {
            val pm = context.packageManager
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: Exception) {
        }
        // Null when the package lookup throws, which then shows as the text "null" after the
        // label.
        return versionName
    }

    override fun initData() {
    }

    override fun initListener() {

    }

    private fun sendLogin() {
        val jsonObj = JSONObject()
        jsonObj.put("agmt", 121)
        // The reply is delivered to handler with what set to Config.GET_DATE_CODE.
        HttpUtil.getInstance()
            .postJson(Config.GET_DATE_URL, jsonObj.toString(), Config.GET_DATE_CODE, "", handler)
        loadingDialog!!.show()
    }

}
