/*
 * Shows a certificate-number field that the user can fill by hand or by scanning a code, and looks
 * up the certificate on the server. initData fills the field from the "report_no" intent extra.
 * The scan icon starts the capture screen (request 999), asking for permissions first when needed,
 * and onActivityResult copies the scanned text into the field. The query button checks the number,
 * stores it in report_no and calls queryCertificate. The server reply comes back through handler
 * under Config.QUERY_CODE and, on code 200, opens CertificateImageActivity with the certificate
 * image address.
 */
package com.valtavia.wxl.lejianapp.ui.main.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Message
import android.widget.EditText
import android.widget.ImageView
import android.widget.Button
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.weight.CustomPop
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig
import com.yzq.zxinglibrary.common.Constant
import org.json.JSONObject

class QueryCertificateActivity : ProActivity() {

    override fun setContentView(): Int {
        return R.layout.ui_query_certificate
    }

    override fun initView() {
    }

    override fun handler(msg: Message) {
        msg.apply {
            // Every message that reaches here must carry a String in obj, because the cast runs
            // before what is checked.
            val content = msg.obj as String
            when (msg.what) {
                Config.QUERY_CODE -> {
                    // The dialog is shown in queryCertificate, so it is dismissed here for both
                    // success and error replies.
                    getLoadingDialog()!!.dismiss()
                    val jsonObject = JSONObject(content)
                    // optInt gives 0 when "code" is absent, so such a reply takes the error branch
                    // and shows the "msg" text.
                    val code = jsonObject.optInt("code")
                    if (code == 200) {
                        val data = jsonObject.getJSONObject("data")
                        val intent = Intent(this@QueryCertificateActivity, CertificateImageActivity::class.java)
                        // The relative path from the reply is prefixed with Config.IP_IMG to form
                        // the full image address passed on.
                        intent.putExtra("certificate_path", Config.IP_IMG+data.optString("certificate_path"))
                        startActivity(intent)
                    } else {
                        val msg1 = jsonObject.optString("msg")
                        showToastShort(msg1)
                    }
                }
            }
        }
    }

    override fun initData() {
        getTitleBar()!!.setTitle("证书查询")
        setStatusBar(R.color.white)
        getTitleBar()!!.setLeftIcon(R.drawable.back_grey)
        getTitleBar()!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))


        // The launching intent must supply "report_no"; the !! throws if the extra is missing.
        report_no = intent.getStringExtra("report_no")!!
        findViewById<EditText>(R.id.edit_query_number).setText(report_no)

    }

    override fun initListener() {

        findViewById<ImageView>(R.id.image_saomiao).setOnClickListener {
            if (checkCameraPremission()) {
                val intent = Intent(this@QueryCertificateActivity, CaptureActivity::class.java)
                val config = ZxingConfig()
                config.isShowbottomLayout = true
                config.isPlayBeep = true
                config.isShake = true
                config.isShowAlbum = true
                config.isShowFlashLight = true
                intent.putExtra("zxingConfig", config)
                // 999 is the request code that onActivityResult matches to pick up the scan
                // result.
                startActivityForResult(intent, 999)
            } else {
                // The scanner is opened from onRequestPermissionsResult once this request returns
                // with the camera granted.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    CustomPop.CAMERA_PERMISSION_CODE
                )
            }


        }

        findViewById<Button>(R.id.btn_query_sure).setOnClickListener {
            // The query uses the field's current text, so an edited or scanned number replaces the
            // one from the intent.
            report_no = findViewById<EditText>(R.id.edit_query_number).text.toString()

            if (report_no == "") {
                showToastShort("请输入证书号")
                return@setOnClickListener
            }

            // Only the length is checked: "123456789" (9 characters) is rejected, while any 10
            // characters pass.
            if (report_no.length < 10) {
                showToastShort("请输入正确的证书编号")
                return@setOnClickListener
            }


            queryCertificate()
        }
    }

    /**
     * Shared by initData, the query button and queryCertificate; holds the number last entered
     * or sent.
     */
    var report_no = ""


    /**
     * Sends a JSON body holding report_no and the stored token, e.g.
     * {"report_no":"AB12345678","token":...}; the reply is delivered to handler with what set to
     * Config.QUERY_CODE.
     */
    private fun queryCertificate() {
        val jsonObject = JSONObject()
        jsonObject.put("report_no", report_no)
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.QUERY_URL, jsonObject.toString(), Config.QUERY_CODE, "", handler)
        getLoadingDialog()!!.show()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan or any other request code leaves the field unchanged, and a scan only
        // fills the field; the user still has to press the query button.
        if (requestCode == 999) {
            // 处理扫描结果（在界面上显示）
            if (resultCode == RESULT_OK) {
                data?.apply {
                    val codedContent = getStringExtra(Constant.CODED_CONTENT)!!
                    findViewById<EditText>(R.id.edit_query_number).setText(codedContent)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The scanner opens only once the camera has been granted; a denial leaves the screen as
        // it is.
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // 权限申请返回后打开扫码界面
            val intent = Intent(this@QueryCertificateActivity, CaptureActivity::class.java)
            /*ZxingConfig是配置类
              *设置是否显示底部布局，闪光灯，相册，
              * 是否播放提示音  震动
              * */
            val zxingConfig = ZxingConfig()
            // This scanner setup matches the one in the scan-icon listener, so a change to one
            // should be made to both.
            zxingConfig.isShowbottomLayout = true
            zxingConfig.isPlayBeep = true
            zxingConfig.isShake = true
            zxingConfig.isShowAlbum = true
            zxingConfig.isShowFlashLight = true
            intent.putExtra("zxingConfig", zxingConfig)
            startActivityForResult(intent, 999)
        }
    }
}
