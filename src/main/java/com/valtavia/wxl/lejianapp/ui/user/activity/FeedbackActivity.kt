/*
 * Runs a feedback form in which the user picks a problem type, types a description, attaches
 * uploaded images and submits them. Server replies reach handler, which branches on msg.what: the
 * type list fills arrayList for ReasonAdapter, each image upload appends one entry to collectList
 * for the image grid, and a submit reply closes the screen when its code is 200. Images come from
 * a CustomPop chooser that opens PictureSelector, and onActivityResult uploads each picked file on
 * its own. On submit, the listener reads the first selected type and joins the uploaded image ids
 * with commas before posting.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.MessageInfo
import com.valtavia.wxl.lejianapp.ui.user.adapter.AddGridAdapter
import com.valtavia.wxl.lejianapp.ui.user.adapter.ReasonAdapter
import com.valtavia.wxl.lejianapp.weight.MyGridview
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.weight.CustomPop
import org.json.JSONObject

class FeedbackActivity : ProActivity() {
    override fun setContentView(): Int {
        return R.layout.ui_feedback
    }

    override fun initView() {
    }

    var adapter: AddGridAdapter? = null
    var adapter_reason: ReasonAdapter? = null
    var boolean: Boolean = false
    var pop: CustomPop? = null
    /**
     * Grid index of the last tapped image or delete button, taken from the view's tag.
     */
    var position: Int = 0
    /**
     * Comma-joined ids of uploaded images, rebuilt on every submit press and sent as the icon
     * field.
     */
    var imgarr: String = ""
    /**
     * Uploaded images shown in the grid. Each entry holds the image URL in title and the server
     * image id in id. The grid adapter wraps this same list.
     */
    var collectList: ArrayList<MessageInfo> = ArrayList()
    /**
     * Shared by every grid cell. Each cell's tag carries its index, so one listener tells the
     * cells apart by view id and tag.
     */
    private val clickListener: (View) -> Unit = { view ->
        when (view.id) {
            R.id.item_grida_image -> {
                position = view.tag as Int
                Log.i("toby", "position----------->$position")

                checkPhotoPremission()
                chooseImage()
            }
            R.id.item_grida_delete -> {
                position = view.tag as Int
                // The grid adapter holds this same list, so removing the entry here and notifying
                // is enough to redraw the grid.
                collectList.removeAt(position)
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    var content: String = ""

    var mobile: String = ""
    /**
     * Id of the chosen feedback type, posted as type_id.
     */
    internal var reason: String = ""
    /**
     * Feedback types from the server. ReasonAdapter wraps this list instance, so addAll followed
     * by notify shows new rows.
     */
    val arrayList: ArrayList<MessageInfo> = ArrayList()
    var list: String = ""
    /**
     * Every reply is read as a JSON string in msg.obj and counts as success only when its code
     * field equals 200.
     */
    override fun handler(msg: Message) {
        val responses: String = msg!!.obj as String
        if (msg.what == Config.UPLOAD_CODE) {
            //图片上传
            loadingDialog!!.dismiss()
            val resultJson = JSONObject(responses)
            if (resultJson.optInt("code") == 200) {
                val jsonObject_data = resultJson.getJSONObject("data")
                val img_id = jsonObject_data.optString("id")
                val url = jsonObject_data.optString("url")
                // The server's id and url for the stored image become a new grid entry; the id is
                // what a later submit sends.
                updatePic(url, img_id)
                showToastShort("上传成功")
            } else {
                showToastShort("请重新上传")
            }
        } else if (msg!!.what == Config.FEEDBACK_TYPE_CODE) {
            loadingDialog!!.dismiss()
            val resultJson = JSONObject(responses)
            if (resultJson.optInt("code") == 200) {
                val data = resultJson.optString("data")

                // An anonymous TypeToken keeps the generic list type at runtime so gson can parse
                // data into MessageInfo objects.
                val type = object : TypeToken<ArrayList<MessageInfo?>?>() {}.type
                val list: ArrayList<MessageInfo> = gson!!.fromJson(data, type)
                // Appends rather than replaces. getCollection runs once from initData, so the list
                // is filled a single time.
                arrayList.addAll(list)
                adapter_reason!!.notifyDataSetChanged()
            }
        } else if (msg!!.what == Config.FEEDBACK_SUBMIT_CODE) {
            loadingDialog!!.dismiss()
            val resultJson = JSONObject(responses)
            if (resultJson.optInt("code") == 200) {

                // On success the screen closes. The server's msg is shown as a toast in both the
                // success and the failure case.
                finish()
            }
            val msg = resultJson.optString("msg")
            showToastShort(msg)
        }
    }

    /**
     * initAdapter must run before getCollection, because the type-list reply calls notify on
     * adapter_reason through a non-null assertion.
     */
    override fun initData() {
        titleBar!!.setTitle("投诉/反馈")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        initAdapter()
        getCollection()
    }

    private fun getCollection() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        // The request code passed here is the value handler later matches against msg.what.
        HttpUtil.getInstance().postJson(Config.FEEDBACK_TYPE_URL, json.toString(), Config.FEEDBACK_TYPE_CODE, "", handler)
        loadingDialog!!.show()
    }

    /**
     * Sends token, joined image ids, text and type id. The listener sets imgarr, content and
     * reason just before this call.
     */
    private fun postFeedback() {
        val json = JSONObject()
        json.put("token", Share.getToken(this))
        json.put("icon", imgarr)
        json.put("content", content)
        json.put("type_id", reason)
        HttpUtil.getInstance().postJson(Config.FEEDBACK_SUBMIT_URL, json.toString(), Config.FEEDBACK_SUBMIT_CODE, "", handler)
        loadingDialog!!.show()
    }

    override fun initListener() {
        /*******下面这段代码是为了解决EdiText在scrollview中不能够响应滑动事件以及内部是否能够滑动解决配合onTouchListener */
        findViewById<EditText>(R.id.edit_feed_content).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                // Stops the scrolling parent from taking over the drag, so a long text can scroll
                // inside the field itself.
                v.parent.requestDisallowInterceptTouchEvent(true)
            }
            if (event.action == MotionEvent.ACTION_UP) {
                // Hands touch control back to the parent once the finger lifts.
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves the event to the EditText's own handling, so focus and cursor
            // still work.
            false

        }
        findViewById<Button>(R.id.btn_feedback_submit).setOnClickListener {
            // Only the first selected id is used, even if the adapter reports more than one.
            val selectedId = adapter_reason!!.getSelectedId()
            if (selectedId.size > 0) {
                reason = selectedId.get(0)

                // Reset before joining so repeated presses do not pile up ids. For example, images
                // with ids 12 and 34 give "12,34".
                imgarr = ""
                for (i in 0 until collectList.size) {
                    imgarr = if (imgarr == "") {
                        collectList.get(i).id
                    } else {
                        imgarr + "," + collectList.get(i).id
                    }
                }
                val edit = findViewById<EditText>(R.id.edit_feed_content)
                content = edit!!.getText().toString()
                // Only an exactly empty string is rejected. Text made only of spaces is still
                // submitted.
                if (content == "") {
                    showToastShort("请输入内容")
                } else {
                    postFeedback()
                }

            } else {
                showToastShort("请选择问题类型")
            }
        }
    }

    /**
     * Also called from updatePic after each upload. Each call builds new adapters, but they wrap
     * the same collectList and arrayList, so no data is lost.
     */
    private fun initAdapter() {
        adapter = AddGridAdapter(this, collectList, clickListener, 0)
        val noScrollgridview = findViewById<MyGridview>(R.id.noScrollgridview)
        noScrollgridview.setAdapter(adapter)
        findViewById<RecyclerView>(R.id.recycler_reason).setHasFixedSize(true)
        //管理器
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_reason).setLayoutManager(linearLayoutManager)
        adapter_reason = ReasonAdapter(this, arrayList)
        //配置适配器
        findViewById<RecyclerView>(R.id.recycler_reason).setAdapter(adapter_reason)

    }

    /**
     * The grid is rebuilt through initAdapter instead of a notify on the existing adapter.
     */
    private fun updatePic(url: String, img_id: String) {
        val info = MessageInfo()
        info.title = url
        info.id = img_id
        collectList.add(info)
        initAdapter()
    }


    /**
     * Clears picPathList and cameraPath before each pick, and dims the window while the chooser is
     * shown. onClose restores full opacity.
     */
    private fun chooseImage() {
        picPathList.clear()
        cameraPath = ""

        pop = CustomPop(this)
        setAlpha(0.6f)
        pop!!.show(object : CustomPop.OnCheckListener {
            override fun onCamera() {
                // Records which source was picked: 1 means camera and 2 means gallery.
                chooseCameraOrPhoto = 1
                if (checkCameraPremission()) {
                    PictureSelector.create(this@FeedbackActivity).openCamera(PictureMimeType.ofImage())
                            .compress(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    pop!!.dismiss()
                } else {
                    ActivityCompat.requestPermissions(this@FeedbackActivity, arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.CAMERA_PERMISSION_CODE)
                }
            }

            override fun onPhoto() {
                chooseCameraOrPhoto = 2
                // The gallery allows from one to nine compressed images, with preview, and also
                // offers a camera tile.
                if (checkPhotoPremission()) {
                    PictureSelector.create(this@FeedbackActivity).openGallery(PictureMimeType.ofImage())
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
                    ActivityCompat.requestPermissions(this@FeedbackActivity, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.PHOTO_PERMISSION_CODE)
                }
            }

            override fun onClose() {
                pop!!.dismiss()
                setAlpha(1f)
            }
        })
    }

    /**
     * Repeats the launch that was blocked for lack of permission, once the user grants it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            // The camera opens only if all three permissions were granted. A denial of any one,
            // or a request cut short with no results, leaves the picker closed.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        //同意授权
                        PictureSelector.create(this)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                }
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            // Both storage permissions must be granted. On this path the gallery opens in
            // single-selection mode with no preview, unlike the direct onPhoto path.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //同意授权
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
    }

    /**
     * Reset by chooseImage before each pick.
     */
    val picPathList: ArrayList<String> = ArrayList<String>()
    var chooseCameraOrPhoto: Int = 1
    var cameraPath: String = ""
    /**
     * Picked files are handled only when the result is OK and the request code is
     * PictureConfig.CHOOSE_REQUEST.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                Log.i("toby", "path---------->" + selectList.get(0).compressPath)
                val size = selectList.size
                // Each image is uploaded with its own request. Picking three images sends three
                // uploads, and each 200 reply adds one grid entry in the order the replies arrive.
                for (i in 0 until size) {
                    //上传
                    HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, selectList.get(i).compressPath, Config.UPLOAD_CODE, handler)
                    loadingDialog!!.show()
                }
            }
        }
    }

}
