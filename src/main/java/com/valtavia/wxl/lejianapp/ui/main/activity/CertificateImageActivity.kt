/*
 * Downloads a PDF from the URL passed in certificate_path and shows it in a paging viewer.
 * initView reads the path. initListener then opens the loading dialog and builds the
 * RemotePDFViewPager with this activity as its download listener. onSuccess or onFailure later
 * closes that dialog. On success, an adapter is attached and the pager replaces whatever is inside
 * pdf_root.
 */
package com.valtavia.wxl.lejianapp.ui.main.activity

import android.os.Message
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProActivity

import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.util.FileUtil

class CertificateImageActivity : ProActivity(), DownloadFile.Listener {
    var certificate_path = ""
    override fun initView() {
        // The certificate detail screen starts this one without the extra; the empty path then
        // ends in onFailure instead of a crash.
        certificate_path = intent.getStringExtra("certificate_path") ?: ""
        log("certificate_path-------------->${certificate_path}")
    }

    override fun initData() {
        getTitleBar()!!.setTitle("")
        setStatusBar(R.color.white)
        getTitleBar()!!.setLeftIcon(R.drawable.back_grey)
        getTitleBar()!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }

    /**
     * No message codes are handled here.
     */
    override fun handler(msg: Message) {
        val content = msg.obj as String
        when (msg.what) {
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_certificate_image
    }

    override fun initListener() {
        this.setDownloadListener()
    }

    /**
     * The pager is created in setDownloadListener and added to the screen only by updateLayout
     * after a successful download. onSuccess assumes it has already been set.
     */
    private var remotePDFViewPager: RemotePDFViewPager? = null

    private var adapter: PDFPagerAdapter? = null

    protected fun setDownloadListener() {
        getLoadingDialog()!!.show()
        remotePDFViewPager = RemotePDFViewPager(this, certificate_path, this)
        remotePDFViewPager!!.id = R.id.pdfViewPager
    }

    override fun onSuccess(url: String?, destinationPath: String?) {
        getLoadingDialog()!!.dismiss()
        // The adapter gets the file name taken from the URL, not destinationPath.
        adapter = PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url))
        remotePDFViewPager!!.adapter = adapter
        updateLayout()
    }

    private fun updateLayout() {
        // Clearing pdf_root first keeps a single pager in the container. The pager fills the
        // container's width and takes only the height of its content.
        findViewById<RelativeLayout>(R.id.pdf_root).removeAllViewsInLayout()
        findViewById<RelativeLayout>(R.id.pdf_root).addView(
            remotePDFViewPager,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * The loading dialog also closes on failure, which leaves pdf_root without a pager.
     */
    override fun onFailure(e: Exception?) {
        showToastShort("加载失败")
        getLoadingDialog()!!.dismiss()
    }

    /**
     * Progress is not shown; the loading dialog is the only sign that the download is running.
     */
    override fun onProgressUpdate(progress: Int, total: Int) {
    }

}
