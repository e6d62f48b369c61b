/*
 * Lets the user submit a tracking number for an order, together with a return address. On start,
 * initData reads the "order_id" extra, and getInfo posts it with the saved token. The reply
 * reaches handler under SEND_DETAIL_CODE, which fills the company contact, buyer address and
 * diamond rows and may set address_id. The address row opens AddressActivity (request 333) and the
 * scan icon opens CaptureActivity (request 999); onActivityResult writes their results back into
 * address_id and the number field. The confirm button needs kuaidi_number and address_id to be
 * non-empty before postSure sends them, and a code of 200 under SEND_SURE_CODE closes the screen.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.AddressInfo
import com.valtavia.wxl.lejianapp.info.SendInfo
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.bean.ZxingConfig

import org.json.JSONObject

class SaleSendActivity : ProActivity() {
    /**
     * Read from the "order_id" intent extra in initData and sent with both the detail request and
     * the submit request.
     */
    var order_id = ""
    var order_number = ""
    var pay_price = ""
    /**
     * Last address returned by AddressActivity; once it is set, its id replaces any address_id
     * that the detail reply supplied.
     */
    var info_address: AddressInfo? = null
    override fun setContentView(): Int {
        return R.layout.ui_send
    }

    /**
     * Receives the HttpUtil replies posted by getInfo and postSure. msg.what carries the request
     * code passed there and msg.obj carries the raw JSON body, which is cast to String before
     * either branch runs.
     */
    override fun handler(msg: Message) {
        val json = msg.obj as String
        when (msg.what) {
            Config.SEND_DETAIL_CODE -> {
                val ob = JSONObject(json)
                val code = ob.optInt("code")
                // Dismissed before the code is checked, so the dialog shown in getInfo also closes
                // on error replies.
                loadingDialog!!.dismiss()
                if (code == 200) {
                    val data = ob.optString("data")
                    val bean = gson!!.fromJson(data, SendInfo::class.java)
                    //公司
                    if (bean.legem != null) {
                        val text_address_phone = findViewById<TextView>(R.id.text_address_phone)
                        text_address_phone.text = bean.legem.legem_contact
                        val text_address_name = findViewById<TextView>(R.id.text_address_name)
                        text_address_name.text = bean.legem.legem_consignee
                        val text_address_address = findViewById<TextView>(R.id.text_address_address)
                        text_address_address.text = bean.legem.legem_address
                    }
                    //地址
                    if (bean.buyer != null) {
                        val text_no_address = findViewById<TextView>(R.id.text_no_address)
                        text_no_address.visibility = View.GONE
                        // Sets the return address from the buyer record, so the submit check
                        // passes without a visit to AddressActivity; an id of 42 becomes "42".
                        address_id = bean.buyer.id.toString() + ""
                        val text_address_name1 = findViewById<TextView>(R.id.text_address_name1)
                        text_address_name1.text = bean.buyer.username
                        val text_address_phone1 = findViewById<TextView>(R.id.text_address_phone1)
                        text_address_phone1.text = bean.buyer.mobile
                        val text_address_address1 = findViewById<TextView>(R.id.text_address_address1)
                        text_address_address1.text = bean.buyer.full_address
                    } else {
                        // Without a buyer record address_id keeps its previous value, so submit
                        // stays blocked until an address is picked.
                        val text_no_address = findViewById<TextView>(R.id.text_no_address)
                        text_no_address.visibility = View.VISIBLE
                    }
                    //钻石
                    if (bean.diamond == null) {
                        val linear_goods_zuan = findViewById<RelativeLayout>(R.id.linear_goods_zuan)
                        linear_goods_zuan.visibility = View.GONE
                    } else {
                        val linear_goods_zuan = findViewById<RelativeLayout>(R.id.linear_goods_zuan)
                        linear_goods_zuan.visibility = View.VISIBLE
                        ImageUtil.getInstance().loadRoundCircleImage(context, findViewById(R.id.image_settle_zuan), Config.IP_IMG + bean.diamond.icon, 0, 1)
                        // A cut of null, "无" or "None" leaves out the cut label. A cut of "EX"
                        // instead gives text starting "切工EX  对称", followed by the symmetry, polish
                        // and fluo values.
                        if (bean.diamond.cut == null || bean.diamond.cut == "无" || bean.diamond.cut == "None") {
                            val text_zuan_content = findViewById<TextView>(R.id.text_zuan_content)
                            text_zuan_content.text = "对称" + bean.diamond.symmetry + "  抛光" + bean.diamond.polish + "  荧光" + bean.diamond.fluo
                        } else {
                            val text_zuan_content = findViewById<TextView>(R.id.text_zuan_content)
                            text_zuan_content.text = "切工" + bean.diamond.cut + "  对称" + bean.diamond.symmetry + "  抛光" + bean.diamond.polish + "  荧光" + bean.diamond.fluo
                        }
                        val text_settle_price = findViewById<TextView>(R.id.text_settle_price)
                        // The price and the diamond fields are shown exactly as received, with no
                        // formatting.
                        text_settle_price.text = bean.diamond.on_line_price
                        val text_zuan_name = findViewById<TextView>(R.id.text_zuan_name)
                        text_zuan_name.text = "重量" + bean.diamond.carat + "ct  颜色" + bean.diamond.color + "  净度" + bean.diamond.clarity
                    }
                } else {
                    val message = ob.optString("msg")
                    showToastShort(message)
                }
            }
            Config.SEND_SURE_CODE -> {
                // Submit reply: a code of 200 closes the screen, and the server's msg is shown as
                // a toast whatever the code is.
                val ob = JSONObject(json)
                val code = ob.optInt("code")
                if (code == 200) {
                    finish()
                }
                val message = ob.optString("msg")
                showToastShort(message)
            }
        }
    }

    override fun initView() {}
    override fun initData() {
        titleBar!!.title = "提交运单号"
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        // The id must be set before getInfo runs, because it is the key of the detail request.
        order_id = intent.getStringExtra("order_id")
        getInfo()
    }

    override fun initListener() {
        findViewById<View>(R.id.image_saomiao).setOnClickListener {
            // The scanner opens directly only when checkCameraPremission() passes. Otherwise
            // permissions are requested with CustomPop.CAMERA_PERMISSION_CODE, and the scanner is
            // opened from onRequestPermissionsResult once the camera is granted.
            if (checkCameraPremission()) {
                // Turns on the bottom layout, beep, shake, album picking and flashlight. The
                // decoded text comes back to onActivityResult under request 999.
                val intent = Intent(this@SaleSendActivity, CaptureActivity::class.java)
                val zxingConfig = ZxingConfig()
                zxingConfig.isShowbottomLayout = true
                zxingConfig.isPlayBeep = true
                zxingConfig.isShake = true
                zxingConfig.isShowAlbum = true
                zxingConfig.isShowFlashLight = true
                intent.putExtra("zxingConfig", zxingConfig)
                startActivityForResult(intent, 999)
            } else {
                ActivityCompat.requestPermissions(this@SaleSendActivity, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.CAMERA_PERMISSION_CODE)
            }
        }
        findViewById<View>(R.id.relative_sett_address).setOnClickListener {
            val intent = Intent(this@SaleSendActivity, AddressActivity::class.java)
            // The "status" extra "3" is passed to AddressActivity unchanged; the picked address
            // comes back under request 333.
            intent.putExtra("status", "3")
            startActivityForResult(intent, 333)
        }
        findViewById<View>(R.id.text_detail_sure).setOnClickListener {
            // Read when the button is tapped, so a number typed by hand and a number filled in by
            // the scanner are handled alike.
            kuaidi_number = findViewById<EditText>(R.id.edit_send_number)!!.text.toString()
            // Both checks run before postSure. An empty number stops the submit first, then an
            // empty address.
            if (kuaidi_number == "") {
                showToastShort("请填写运单号")
                return@setOnClickListener
            }
            if (address_id == "") {
                showToastShort("请添加退货地址")
                return@setOnClickListener
            }
            postSure()
        }
    }

    /**
     * Posts order_id and the token. The JSON reply comes back through handler as SEND_DETAIL_CODE,
     * and that branch dismisses the loading dialog shown here.
     */
    private fun getInfo() {
        val obs = JSONObject()
        obs.put("order_id", order_id)
        obs.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.SEND_DETAIL_URL, obs.toString(), Config.SEND_DETAIL_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * An empty value means no return address. It is filled from the buyer record or the address
     * picker, and the confirm button checks it.
     */
    var address_id = ""
    var kuaidi_number = ""
    /**
     * Sends the order, the chosen address id as return_address, the tracking number, the uid and
     * the token. No loading dialog is shown for this request.
     */
    private fun postSure() {
        val obs = JSONObject()
        obs.put("order_id", order_id)
        obs.put("return_address", address_id)
        obs.put("kuaidi_number", kuaidi_number)
        obs.put("uid", Share.getUid(this))
        obs.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.SEND_SURE_URL, obs.toString(), Config.SEND_SURE_CODE, "", handler)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 333 is the address picker; any result that carries data is accepted without
        // checking resultCode.
        if (requestCode == 333 && data != null) {
            val text_no_address = findViewById<TextView>(R.id.text_no_address)
            text_no_address.visibility = View.GONE
            val relative_sett_address = findViewById<RelativeLayout>(R.id.relative_sett_address)
            relative_sett_address.visibility = View.VISIBLE
            // The "info" extra is read as AddressInfo, and its id overwrites any address_id taken
            // from the detail reply.
            info_address = data.getParcelableExtra("info")
            val text_address_name1 = findViewById<TextView>(R.id.text_address_name1)
            text_address_name1.text = info_address!!.username
            address_id = info_address!!.id.toString()
            val text_address_phone1 = findViewById<TextView>(R.id.text_address_phone1)
            text_address_phone1.text = info_address!!.mobile
            val text_address_address1 = findViewById<TextView>(R.id.text_address_address1)
            text_address_address1.text = info_address!!.full_address
        }
        // Request 999 is the scanner. The decoded text under "codedContent" goes into the number
        // field only on RESULT_OK.
        if (requestCode == 999 && data != null) {
            if (resultCode == RESULT_OK) {
                val bundle = data.getStringExtra("codedContent")
                findViewById<EditText>(R.id.edit_send_number).setText(bundle)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            CustomPop.CAMERA_PERMISSION_CODE -> {
                // The scanner opens only once the camera has been granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return
                // Uses the same scanner settings and request code 999 as the click handler, so
                // onActivityResult handles both launches in the same way.
                val intent = Intent(this, CaptureActivity::class.java)
                val zxingConfig = ZxingConfig()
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
}
