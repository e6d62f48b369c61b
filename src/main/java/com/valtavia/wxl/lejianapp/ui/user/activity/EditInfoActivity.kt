/*
 * Lets the signed-in user view and edit their profile (nickname, avatar, sex, birthday and
 * signature), and shows their identity verification status. getUserInfo and getRen each post a
 * token-only JSON request through HttpUtil, and every reply comes back to handler, which picks its
 * branch by msg.what. The mutable fields hold the values that editInfo sends on submit: the
 * dialogs update sex, birthday and head_icon at once, while nickname and say_word are read from
 * their EditTexts only when submit is tapped. A new avatar goes from dialog_sex to
 * PictureSelector, then to onActivityResult and the upload, and finally to the UPLOAD_CODE branch,
 * which stores the returned image id.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.SaleInfo
import com.valtavia.wxl.lejianapp.info.UserInfo
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.weight.CustomPop
import com.wt.weiutils.time.DatePickDialog
import com.wt.weiutils.time.OnSureLisener
import com.wt.weiutils.time.bean.DateType

import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject

class EditInfoActivity : ProActivity() {

    /**
     * Identity record parsed from the GET_INDENTITY_CODE reply; it is read only when ren_status is
     * 2, to prefill the certificate form.
     */
    var info: SaleInfo? = null
    /**
     * Assigned only in handler, so it stays 0 until the identity reply arrives, and a tap on the
     * certificate row before then opens an empty form.
     */
    var ren_status = 0//0、未认证 1、认证审核中 2、认证审核拒绝  3、认证审核通过

    /**
     * Holds the server-side image id, not a URL. It comes from the loaded profile's head_icon or
     * from an upload reply's data.id, and editInfo sends it.
     */
    var head_icon: String = ""
    var nickname: String = ""
    var sex: String = ""
    var birthday: String = ""
    /**
     * Not assigned when the profile loads; submit reads it from the signature EditText, which the
     * USER_INFO_CODE branch has already filled.
     */
    var say_word: String = ""

    /**
     * Each dialog_sex call builds a new dialog and overwrites this reference, and both row
     * listeners dismiss the dialog through it.
     */
    private var dialog_tips: Dialog? = null

    override fun initData() {
        titleBar!!.setTitle("基本资料")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        getUserInfo()
    }

    /**
     * Every reply is cast to String before dispatch, and each branch dismisses the one shared
     * loading dialog before parsing.
     */
    override fun handler(msg: Message) {
        var result = msg.obj as String
        if (msg.what == Config.UPLOAD_CODE) {
            getLoadingDialog()!!.dismiss()
            var obj = JSONObject(result)
            if (obj.optInt("code") == 200) {
                var data = obj.optJSONObject("data")!!
                // Only the id is kept for saving; the url is used only to show the new avatar
                // right away.
                head_icon = data.optString("id")
                var url = data.optString("url")
                ImageUtil.getInstance().loadCircleImage(this, findViewById<ImageView>(R.id.image_head), url, 0)
            } else {
                showToastShort("请重新上传")
            }
        } else if (msg.what == Config.USER_INFO_CODE) {
            getLoadingDialog()!!.dismiss()
            var obj = JSONObject(result)
            if (obj.optInt("code") == 200) {
                var json: String = obj.optString("data")
                // Rewrites an empty identity array to null before Gson parses it. The check needs
                // a leading comma, so an identity key placed first in the object is left as it is.
                if (json.contains(",\"identity\":[]")) {
                    json = json.replace("\"identity\":[]", "\"identity\":null")
                }
                var gson = getGson()
                var info = gson!!.fromJson(json, UserInfo::class.java)
                // An empty nickname leaves the field blank and shows a hint instead.
                if (info.userinfo.nickname == "") {
                    findViewById<EditText>(R.id.edit_info_name).hint = "请输入昵称"
                } else {
                    findViewById<EditText>(R.id.edit_info_name).setText(info.userinfo.nickname)
                }
                ImageUtil.getInstance().loadCircleImage(getContext(), findViewById<ImageView>(R.id.image_head), info.userinfo.head_img, 0)
                findViewById<TextView>(R.id.text_info_sex).setText(info.userinfo.sex)
                // A birthday that contains "0000", such as "0000-00-00", shows the hint. That
                // value is still stored in birthday below and is resent by editInfo unless a date
                // is picked.
                if (!info.userinfo.birthday.contains("0000")) {
                    findViewById<TextView>(R.id.text_edit_birthday).setText(info.userinfo.birthday)
                } else {
                    findViewById<TextView>(R.id.text_edit_birthday).hint = "请选择生日"
                }
                findViewById<EditText>(R.id.edit_info_sign).setText(info.userinfo.say_word)
                // Keeps the image id rather than the head_img URL shown above, so a save without a
                // new upload resends the current avatar id.
                head_icon = info.userinfo.head_icon.toString()
                nickname = info.userinfo.nickname
                birthday = info.userinfo.birthday
                sex = info.userinfo.sex
            }
        } else if (msg.what == Config.EDIT_INFO_CODE) {
            getLoadingDialog()!!.dismiss()
            var obj = JSONObject(result)
            if (obj.optInt("code") == 200) {
                finish()
                showToastShort("保存成功")
            } else {
                // This local msg shadows the Message parameter; it holds the server's error text,
                // which is shown as a toast.
                var msg = obj.optString("msg")
                showToastShort(msg)
            }
        } else if (msg.what == Config.GET_INDENTITY_CODE) {
            getLoadingDialog()!!.dismiss()
            var obj = JSONObject(result)
            var code = obj.optInt("code")
            if (code == 200) {
                var json = obj.optString("data")
                var gson = getGson()
                info = gson!!.fromJson(json, SaleInfo::class.java)
                // Maps status.code to ren_status: 0 becomes 1 (pending), 2 becomes 2 (rejected),
                // and any other value becomes 3 (verified). The label is hidden and the arrow
                // shown for pending and rejected; for verified the label is shown and the arrow
                // hidden.
                if (info!!.status.code == 0) {
                    ren_status = 1
                    findViewById<TextView>(R.id.text_ren).text = "待审核"
                    findViewById<TextView>(R.id.text_ren).visibility = View.GONE
                    findViewById<ImageView>(R.id.image_right).visibility = View.VISIBLE
                } else if (info!!.status.code == 2) {
                    ren_status = 2
                    findViewById<TextView>(R.id.text_ren).text = "审核失败"
                    findViewById<TextView>(R.id.text_ren).visibility = View.GONE
                    findViewById<ImageView>(R.id.image_right).visibility = View.VISIBLE
                } else {
                    ren_status = 3
                    findViewById<TextView>(R.id.text_ren).text = "已认证"
                    findViewById<TextView>(R.id.text_ren).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.image_right).visibility = View.GONE
                }
            } else if (code == 201) {
                ren_status = 0
                findViewById<TextView>(R.id.text_ren).text = "未认证"
                findViewById<TextView>(R.id.text_ren).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.image_right).visibility = View.VISIBLE
            }
        }
    }

    override fun initListener() {
        // The sex and avatar rows share one dialog builder; type 0 gives the sex choices, and 1
        // gives camera or gallery.
        findViewById<RelativeLayout>(R.id.relative_edit_sex).setOnClickListener {
            dialog_sex(0)
        }
        findViewById<RelativeLayout>(R.id.relative_edit_head).setOnClickListener {
            dialog_sex(1)
        }
        findViewById<RelativeLayout>(R.id.relative_edit_birthday).setOnClickListener {
            var dialog = DatePickDialog(this)
            dialog.setYearLimt(200)
            dialog.setTitle("选择日期")
            dialog.setType(DateType.TYPE_YMD)
            dialog.setMessageFormat("yyyy-MM-dd")
            dialog.setOnChangeLisener(null)
            dialog.show()
            // The listener is attached after show. onSure formats the date as yyyy-MM-dd, so 5
            // March 1990 becomes "1990-03-05", which is both displayed and stored in birthday.
            dialog.setOnSureLisener(object : OnSureLisener {
                override fun onSure(date: Date?) {
                    var year = SimpleDateFormat("yyyy-MM-dd").format(date)
                    dialog.dismiss()
                    findViewById<TextView>(R.id.text_edit_birthday).setText(year)
                    birthday = year
                }
            })

        }
        // Only the two free-text fields are read here; sex, birthday and head_icon were already
        // updated by their dialogs or by the upload.
        findViewById<Button>(R.id.btn_edit_submit).setOnClickListener {
            nickname = findViewById<EditText>(R.id.edit_info_name).text.toString()
            say_word = findViewById<EditText>(R.id.edit_info_sign).text.toString()
            editInfo()
        }
        // Status 0 opens the certificate form with empty extras, and status 2 prefills it from
        // info. Status 1 only shows a toast, and status 3 does nothing.
        findViewById<RelativeLayout>(R.id.relative_edit_certificate).setOnClickListener {
            if (ren_status == 0) {//未认证
                var intent = Intent(this, CertificateActivity::class.java)
                intent.putExtra("account_name", "")
                intent.putExtra("account_payee", "")
                intent.putExtra("names", "")
                intent.putExtra("identity_num", "")
                startActivity(intent)
            } else if (ren_status == 1) {//认证审核中
                showToastShort("认证审核中")
            } else if (ren_status == 2) {//认证失败
                showToastShort("认证失败，请重新认证")
                var intent = Intent(this, CertificateActivity::class.java)
                intent.putExtra("account_name", info!!.names)
                intent.putExtra("account_payee", info!!.account_payee)
                intent.putExtra("names", info!!.names)
                intent.putExtra("identity_num", info!!.identity_num)
                startActivity(intent)
            } else if (ren_status == 3) {//认证成功

            }
        }
        // This request runs alongside getUserInfo and both share one loading dialog. Whichever reply
        // arrives first dismisses it.
        getRen()
    }

    /**
     * 更新资料
     */
    private fun editInfo() {
        // Every profile field is sent on each save, so an unchanged field resends the value loaded
        // by getUserInfo.
        var obj = JSONObject()
        // Values go out exactly as held, so an untouched birthday or sex is resent as loaded by
        // getUserInfo.
        obj.put("nickname", nickname)
        obj.put("sex", sex)
        obj.put("say_word", say_word)
        obj.put("birthday", birthday)
        obj.put("head_icon", head_icon)
        obj.put("token", Share.getToken(this))
        // The reply returns to handler under EDIT_INFO_CODE, which closes the screen on code 200
        // and otherwise shows the server's msg. The loading dialog is shown after the request is
        // queued.
        HttpUtil.getInstance().postJson(Config.EDIT_INFO_URL, obj.toString(), Config.EDIT_INFO_CODE, "", handler)
        this@EditInfoActivity.getLoadingDialog()!!.show()
    }

    private fun getUserInfo() {
        var obj = JSONObject()
        obj.put("token", Share.getToken(this))
        // Called from initData; the reply fills both the views and the fields that editInfo later
        // sends.
        HttpUtil.getInstance().postJson(Config.USER_INFO_URL, obj.toString(), Config.USER_INFO_CODE, "", handler)
        this@EditInfoActivity.getLoadingDialog()!!.show()
    }

    /**
     * 获取认证信息
     */
    private fun getRen() {
        var obj = JSONObject()
        obj.put("token", Share.getToken(this))
        // The reply sets ren_status and the verification label that the certificate row's click
        // handler relies on.
        HttpUtil.getInstance().postJson(Config.GET_INDENTITY_URL, obj.toString(), Config.GET_INDENTITY_CODE, "", handler)
        this@EditInfoActivity.getLoadingDialog()!!.show()
    }

    /**
     * The same inflated layout serves both modes. In avatar mode the "man" row is relabelled as
     * the camera and the "woman" row as the gallery, so each row listener branches on type.
     */
    private fun dialog_sex(type: Int) {
        var view = layoutInflater.inflate(R.layout.dialog_edit_sex, null)
        dialog_tips = AlertDialog.Builder(this).create()
        // Clears the window background, so only the inflated layout is drawn.
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        // Content is set after show because an AlertDialog installs its own content when first
        // shown, which would replace a view set earlier.
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        if (type == 0) {
            dialog_tips!!.findViewById<TextView>(R.id.text_dialog_title).text = "选择性别"
            dialog_tips!!.findViewById<TextView>(R.id.text_dialog_woman).text = "女"
            dialog_tips!!.findViewById<TextView>(R.id.text_dialog_man).text = "男"
            dialog_tips!!.findViewById<ImageView>(R.id.image_dialog_man).setImageResource(R.drawable.man)
            dialog_tips!!.findViewById<ImageView>(R.id.image_dialog_woman).setImageResource(R.drawable.woman)
        } else {
            dialog_tips!!.findViewById<TextView>(R.id.text_dialog_title).text = "选择头像"
            dialog_tips!!.findViewById<TextView>(R.id.text_dialog_man).text = "拍照"
            dialog_tips!!.findViewById<TextView>(R.id.text_dialog_woman).text = "相册"
            dialog_tips!!.findViewById<ImageView>(R.id.image_dialog_man).setImageResource(R.drawable.photo)
            dialog_tips!!.findViewById<ImageView>(R.id.image_dialog_woman).setImageResource(R.drawable.image)
        }
        dialog_tips!!.findViewById<LinearLayout>(R.id.linear_edit_man).setOnClickListener {
            if (type == 1) {
                // Without permission, all three permissions are requested and the dialog closes;
                // onRequestPermissionsResult then opens the camera if every one is granted.
                if (checkCameraPremission()) {
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
                            .compress(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.CAMERA_PERMISSION_CODE)
                }
            } else {
                sex = "男"
                findViewById<TextView>(R.id.text_info_sex).text = sex
            }
            // Dismissed in every case, including when only a permission request was made.
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<LinearLayout>(R.id.linear_edit_woman).setOnClickListener {
            if (type == 1) {
                if (checkPhotoPremission()) {
                    // A single, compressed gallery pick; its result returns under CHOOSE_REQUEST,
                    // the same code the camera uses.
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
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                } else {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CustomPop.PHOTO_PERMISSION_CODE)
                }
            } else {
                sex = "女"
                findViewById<TextView>(R.id.text_info_sex).text = sex
            }
            dialog_tips!!.dismiss()
        }
    }

    /**
     * Reopens the same picker that was blocked. The grantResults indices follow the order of the
     * requested arrays: three entries for the camera, two for the gallery. If any permission is
     * denied, nothing happens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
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
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and gallery both report under CHOOSE_REQUEST, so one branch handles both.
        // Selection is single, so only the first item's compressed path is uploaded, and the reply
        // arrives in handler as UPLOAD_CODE.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            var selectList = PictureSelector.obtainMultipleResult(data);
            Log.i("sam", "path---------->" + selectList.size)
            HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, selectList[0].compressPath, Config.UPLOAD_CODE, handler)
            getLoadingDialog()!!.show()
        }
    }

    override fun initView() {

    }

    /**
     * The layout must contain every view id that handler and initListener look up by findViewById.
     */
    override fun setContentView(): Int = R.layout.activity_edit

}
