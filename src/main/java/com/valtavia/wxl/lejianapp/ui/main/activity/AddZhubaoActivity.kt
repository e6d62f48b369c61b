/*
 * Lets the user publish a post tied to an order: pick images, upload each one, enter a title and
 * content, then submit. Every network call goes through HttpUtil with a request code and this
 * activity's handler. Replies come back into handler(msg), which branches on msg.what to fill the
 * order summary, add an uploaded image or close the screen after publishing. The order comes
 * either from the "order_id" intent extra at start or from OrderActivity through request 333, and
 * in both cases getInfo loads its ring and diamond details. Uploaded images collect in
 * collectList_image, whose ids are joined into imgarr only when the user submits.
 */
package com.valtavia.wxl.lejianapp.ui.main.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Message
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.MessageInfo
import com.valtavia.wxl.lejianapp.info.OrderDetailInfo
import com.valtavia.wxl.lejianapp.ui.sale.adapter.CoverAddGridAdapter
import com.valtavia.wxl.lejianapp.ui.user.activity.OrderActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop
import kotlinx.android.synthetic.main.ui_add_zhubao.*
import org.json.JSONObject

class AddZhubaoActivity : ProActivity() {
    var adapter_image: CoverAddGridAdapter? = null
    var pop: CustomPop? = null
    /**
     * Set from the clicked grid view's tag, so it holds the index of the item the user last
     * touched.
     */
    var position = 0
    var show_icon: String = ""
    var show_title: String = ""
    var show_content: String = ""
    var order_id: String = ""

    /**
     * Each entry is one uploaded image, with the server url in title and the server id in id, in
     * the order the upload replies arrived.
     */
    var collectList_image = ArrayList<MessageInfo>()
    /**
     * Handed to the grid adapter, which puts the item index into each view's tag so this listener
     * knows which entry was touched.
     */
    private val clickListener = { v: View ->
        when (v.id) {
            R.id.item_grida_delete -> {
                position = v.tag as Int
                // The adapter works on this same list, so removing here and calling
                // notifyDataSetChanged is enough to refresh the grid.
                collectList_image.removeAt(position)
                adapter_image!!.notifyDataSetChanged()
            }
            R.id.item_grida_image -> {
                position = v.tag as Int
                checkPhotoPremission()
                // chooseImage checks permissions again inside each popup option before opening the
                // camera or gallery.
                chooseImage()
            }
        }
    }
    /**
     * Comma-joined image ids, rebuilt from scratch on each submit; for example ids "12" and "15"
     * give "12,15".
     */
    var imgarr = ""
    var list = ""
    /** Uploads sent and not yet answered; the loading dialog stays up until the last reply. */
    private var uploading = 0

    /**
     * msg.obj carries the response body as a string, and each branch parses it as JSON with a
     * "code" field where 200 means success.
     */
    override fun handler(msg: Message) {
        val str = msg.obj as String
        when (msg.what) {
            Config.ORDER_DETAIL_CODE -> {
                val jsb = JSONObject(str)
                val code = jsb.optInt("code")
                // The dialog is dismissed before the code is checked, so error replies also close
                // it.
                loadingDialog!!.dismiss()
                if (code == 200) {
                    var data = jsb.optString("data")
                    // The check needs the leading comma but the replace does not; for example
                    // {"a":1,"current_need_pay":[]} becomes {"a":1,"current_need_pay":null} before
                    // Gson parses it.
                    if (data.contains(",\"current_need_pay\":[]")){
                        data = data.replace("\"current_need_pay\":[]","\"current_need_pay\":null")
                    }
                    val orderDetailInfo = gson!!.fromJson(data, OrderDetailInfo::class.java)
                    // The ring section is hidden when ring_set is missing or its code is 0;
                    // otherwise it shows the icon, texture and size, price and set name.
                    if (orderDetailInfo.ring_set == null) {
                        linear_goods_kuan.visibility = View.GONE
                    } else {
                        if (orderDetailInfo.ring_set.code == 0) {
                            linear_goods_kuan.visibility = View.GONE
                        } else {
                            linear_goods_kuan.visibility = View.VISIBLE
                            ImageUtil.getInstance().loadRoundCircleImage(context,image_kuan_icon,Config.IP_IMG+ orderDetailInfo.ring_set.show_icon,0,1)
                            text_kuan_content.setText(orderDetailInfo.ring_set.description.texture_name+"   "+orderDetailInfo.ring_set.description.size)
                            text_kuan_price.setText(orderDetailInfo.ring_set.description.price)
                            text_kuan_title.setText(orderDetailInfo.ring_set.set_name)
                        }
                    }
                    if (orderDetailInfo.diamond == null) {
                        linear_goods_zuan.visibility = View.GONE
                    } else {
                        if (orderDetailInfo.diamond.code == 0) {
                            linear_goods_zuan.visibility = View.GONE
                        } else {
                            linear_goods_zuan.visibility = View.VISIBLE
                            ImageUtil.getInstance().loadRoundCircleImage(context,image_settle_zuan,Config.IP_IMG+ orderDetailInfo.diamond.icon,0,1)

                            text_goods_type.visibility = View.GONE
                            // The cut prefix appears only when cut is non-null and is neither "无"
                            // nor "None"; otherwise the text starts at symmetry.
                            if (orderDetailInfo.diamond.cut != null && orderDetailInfo.diamond.cut != "无" && orderDetailInfo.diamond.cut != "None")
                                text_zuan_content.setText("切工" + orderDetailInfo.diamond.cut + "  对称" + orderDetailInfo.diamond.symmetry + "  抛光" + orderDetailInfo.diamond.polish + "  荧光" + orderDetailInfo.diamond.fluo)
                            else
                                text_zuan_content.setText("对称" + orderDetailInfo.diamond.symmetry + "  抛光" + orderDetailInfo.diamond.polish + "  荧光" + orderDetailInfo.diamond.fluo)
                            text_settle_price.setText(orderDetailInfo.diamond.on_line_price)
                            text_zuan_name.setText("重量" + orderDetailInfo.diamond.carat + "ct  颜色" + orderDetailInfo.diamond.color + "  净度" + orderDetailInfo.diamond.clarity)
                        }
                    }
                } else {
                    val msg =jsb.optString("msg")
                    showToastShort(msg)
                }
            }
            Config.UPLOAD_CODE -> {
                // The counter drops on every reply, failures included, and the dialog closes once
                // it reaches zero or below; for example three selected images raise it to 3 and
                // the third reply dismisses it.
                if (--uploading <= 0) loadingDialog!!.dismiss()
                val jsonObject1 = JSONObject(str)
                val code1 = jsonObject1.optInt("code")

                if (code1 == 200) {
                    val jsonObject2 = jsonObject1.getJSONObject("data")
                    val ID = jsonObject2.optString("id")
                    val url = jsonObject2.optString("url")
                    // A successful upload is added to the grid through updatePic with the server
                    // url and id.
                    updatePic(url, ID)
                    showToastShort("上传成功")
                } else {
                    showToastShort("请重新上传")
                }
            }
            Config.ADD_SHOW_CODE -> {
                loadingDialog!!.dismiss()
                val jsonObject1 = JSONObject(str)
                val code1 = jsonObject1.optInt("code")

                if (code1 == 200) {
                    // On success the screen closes right after the toast; on failure it stays open
                    // and shows the server's msg.
                    showToastShort("发布成功，等待后台审核")
                    finish()
                } else {
                    val msg =jsonObject1.optString("msg")
                    showToastShort(msg)
                }
            }
        }
    }

    override fun initView() {
        // An empty id means no order was preselected, so the order picker row is shown; a
        // non-empty id hides the picker and loads that order's details.
        order_id = intent.getStringExtra("order_id")
        if (order_id != ""){
            linear_add.visibility = View.GONE
            getInfo()
        }else{
            linear_add.visibility = View.VISIBLE
        }
    }

    override fun initData() {
        titleBar!!.setTitle("发布动态")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        initAdapter()
    }

    override fun initListener() {
        // Opens OrderActivity with position 4 and type 2 under request code 333; the chosen order
        // id is read back in onActivityResult.
        linear_add.setOnClickListener {
            val intent = Intent(this, OrderActivity::class.java)
            intent.putExtra("position",4)
            intent.putExtra("type",2)
            startActivityForResult(intent,333)
        }

        btn_feedback_submit.setOnClickListener {
            show_title = edit_show_title.text.toString()
            show_content = edit_feed_content.text.toString()
            imgarr = ""
            // Builds imgarr with no trailing comma by taking the first id alone and prefixing
            // every later id with a comma.
            for (i in 0 until collectList_image.size) {
                imgarr = if (imgarr == "") {
                    collectList_image[i].id
                } else {
                    imgarr + "," + collectList_image[i].id
                }
            }
            // Checks run in this order: images, title, content, order. The first failing check
            // shows its toast and stops the submit.
            if (imgarr == "") {
                showToastShort("请至少发布一张图片")
                return@setOnClickListener
            }
            if (show_title == "") {
                showToastShort("请输入发布标题")
                return@setOnClickListener
            }
            if (show_content == "") {
                showToastShort("请输入发布内容")
                return@setOnClickListener
            }
            if (order_id == "") {
                showToastShort("选择要发布的订单")
                return@setOnClickListener
            }
            getData()
        }
    }

    /**
     * Sends the publish request, whose reply is handled in the ADD_SHOW_CODE branch. The fields
     * must already have been filled by the submit listener.
     */
    private fun getData(){
        val jsonObject = JSONObject()
        jsonObject.put("show_icon", imgarr)
        jsonObject.put("order_id", order_id)
        jsonObject.put("show_title", show_title)
        jsonObject.put("show_content", show_content)
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.ADD_SHOW_URL, jsonObject.toString(), Config.ADD_SHOW_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Loads the order summary for order_id; the reply fills the ring and diamond rows in the
     * ORDER_DETAIL_CODE branch.
     */
    private fun getInfo(){
        val jsonObject = JSONObject()
        jsonObject.put("order_id", order_id)
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.ORDER_DETAIL_URL, jsonObject.toString(), Config.ORDER_DETAIL_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Builds a new adapter over the same collectList_image each time, which is how updatePic
     * refreshes the grid after adding an image.
     */
    private fun initAdapter() {

        adapter_image = CoverAddGridAdapter(this, collectList_image, clickListener, 0)
        noScrollgridview.setAdapter(adapter_image)
    }

    /**
     * The url goes into title and the id into id, the id being the part later joined into imgarr.
     */
    private fun updatePic(url: String, img_id: String) {
        val param = MessageInfo()
        param.title = url
        param.id = img_id
        collectList_image.add(param)
        initAdapter()
    }

    /**
     * Records the last popup choice: 1 for camera, 2 for gallery.
     */
    var chooseCameraOrPhoto = 1
    val picPathList = ArrayList<String>()
    var cameraPath = ""

    /**
     * Clears the previous picks, dims the window to 0.6 and shows the popup. Each option either
     * launches PictureSelector with CHOOSE_REQUEST and dismisses, or requests permissions and
     * leaves the popup open.
     */
    private fun chooseImage() {
        picPathList.clear()
        cameraPath = ""
        pop = CustomPop(this)
        setAlpha(0.6f)
        pop!!.show(object : CustomPop.OnCheckListener {
            override fun onCamera() {
                chooseCameraOrPhoto = 1
                if (checkCameraPremission()) {
                    PictureSelector.create(this@AddZhubaoActivity)
                            .openCamera(PictureMimeType.ofImage())
                            .compress(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    pop!!.dismiss()
                } else {
                    // This request code sends the grant reply to the camera branch of
                    // onRequestPermissionsResult, which needs all three permissions.
                    ActivityCompat.requestPermissions(this@AddZhubaoActivity, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.CAMERA_PERMISSION_CODE)
                }
            }

            override fun onPhoto() {
                chooseCameraOrPhoto = 2
                if (checkPhotoPremission()) {
                    // The gallery allows one to nine images, each compressed; every pick returns
                    // through onActivityResult with CHOOSE_REQUEST.
                    PictureSelector.create(this@AddZhubaoActivity)
                            .openGallery(PictureMimeType.ofImage())
                            .minSelectNum(1)
                            .maxSelectNum(9)
                            .previewImage(true)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .isCamera(true)
                            .enableCrop(false)
                            .compress(true)
                            .glideOverride(160, 160)
                            .withAspectRatio(1, 1)
                            .rotateEnabled(false)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    pop!!.dismiss()
                } else {
                    ActivityCompat.requestPermissions(this@AddZhubaoActivity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.PHOTO_PERMISSION_CODE)
                }
            }

            // Restores full window alpha, undoing the dimming from chooseImage.
            override fun onClose() {
                pop!!.dismiss()
                setAlpha(1.0f)
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // The camera launches only when all three requested permissions are granted, in the
            // same order as the request array.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                // 有相机权限 开启相机

                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            // After a storage grant the gallery opens in single-selection mode without preview,
            // unlike the nine-image picker in onPhoto.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // 有存储权限 打开相册

                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)
                        .previewImage(false)
                        .selectionMode(PictureConfig.SINGLE)
                        .isCamera(true)
                        .enableCrop(false)
                        .compress(true)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        .rotateEnabled(false)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 333 is handled whenever data is present, whatever the result code, and the
        // returned order is then reloaded through getInfo.
        if (requestCode == 333 && data != null){
            order_id = data.getStringExtra("order_id")
            getInfo()
        }
        // Each selected image is uploaded on its own using its compressed path, and uploading
        // counts the pending replies so the dialog stays up until every upload has answered.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            Log.i("devtag", "path---------->" + selectList[0].compressPath)
            for (i in selectList.indices) {
                HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, selectList[i].compressPath, Config.UPLOAD_CODE, handler)
                uploading++
                loadingDialog!!.show()
            }
        }
    }

    /**
     * Layout whose views are reached through the synthetic imports, such as linear_add and
     * noScrollgridview.
     */
    override fun setContentView(): Int {
        return R.layout.ui_add_zhubao
    }

}
