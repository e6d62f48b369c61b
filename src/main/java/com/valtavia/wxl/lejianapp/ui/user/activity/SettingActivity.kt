/*
 * Settings screen built from tappable rows, each starting another user screen (edit info, about,
 * safety, payee account, address, feedback), plus a logout text. Logout goes through a
 * confirmation dialog. Only that dialog's positive button clears the stored uid and token and
 * moves to CodeActivity. initData styles the title bar white, and handler reads the message string
 * but does nothing with it.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.content.Intent
import android.os.Message
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.ui.login.CodeActivity
import com.wt.weiutils.utils.AppManager
import com.yanzhenjie.alertdialog.AlertDialog

class SettingActivity : ProActivity(){
    override fun handler(msg: Message) {
        val string = msg.obj as String

    }

    override fun initData() {
        titleBar!!.setTitle("设置")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }

    override fun initView() {
    }

    override fun initListener() {
        findViewById<RelativeLayout>(R.id.relative_setting_edit).setOnClickListener {
            val intent = Intent(this@SettingActivity, EditInfoActivity::class.java)
            startActivity(intent)
        }
        // text_car_about is looked up as a RelativeLayout, so that id must stay on a
        // RelativeLayout (or a subclass) in ui_setting, or the typed lookup fails at the cast.
        findViewById<RelativeLayout>(R.id.text_car_about).setOnClickListener {
            val intent = Intent(this@SettingActivity, AboutActivity::class.java)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.relative_setting_safe).setOnClickListener {
            val intent = Intent(this@SettingActivity, SafeActivity::class.java)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.relative_ti_account).setOnClickListener {
            val intent = Intent(this@SettingActivity, ShouAccountActivity::class.java)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.relative_setting_address).setOnClickListener {
            val intent = Intent(this@SettingActivity, AddressActivity::class.java)
            // The address row is the only one that passes an extra: "status" set to the string
            // "1", for AddressActivity to read from its intent.
            intent.putExtra("status", "1")
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.relative_setting_feedback).setOnClickListener {
            val intent = Intent(this@SettingActivity, FeedbackActivity::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.text_setting_loginout).setOnClickListener {
            // setCancelable(false) keeps back presses and outside taps from closing the dialog.
            // Only "确定" (confirm) or "取消" (cancel) dismiss it, and cancel leaves the stored
            // session untouched.
            AlertDialog.newBuilder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage("确定退出当前账户？")
                .setPositiveButton("确定") { dialog, which ->
                    dialog.dismiss()
                    // On confirm, the order is: clear the saved uid/token, start CodeActivity,
                    // finish this screen, then call finishAllActivity on the AppManager singleton.
                    Share.clearUidOrToken(this@SettingActivity)
                    startActivity(Intent(context, CodeActivity::class.java))
                    finish()
                    AppManager.getInstance().finishAllActivity()
                }
                .setNegativeButton("取消") { dialog, which ->
                    dialog.dismiss()
                }
            .show()

        }
    }

    /**
     * ui_setting must contain every id looked up in initListener, because each findViewById result
     * is used directly without a null check.
     */
    override fun setContentView(): Int {
        return R.layout.ui_setting
    }
}
