/*
 * Shows a splash screen with the app version, waits three seconds on a background thread, then
 * opens MainActivity and finishes itself. MainActivity receives position 0 and four empty string
 * extras. handler casts msg.obj but acts on no message code.
 */
package com.valtavia.wxl.lejianapp.ui.login

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Message
import android.widget.TextView

import com.valtavia.wxl.lejianapp.MainActivity
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.ProActivity

class StartActivity : ProActivity(){

    override fun setContentView(): Int {
        return R.layout.ui_start
    }

    override fun handler(msg: Message) {
        val content = msg.obj as String
        when (msg.what) {
        }
    }

    override fun initView() {
        // The sleep runs on its own thread, so the UI thread is free to draw the version text. If
        // the sleep is interrupted it ends early, and navigation still goes ahead.
        object : Thread() {
            override fun run() {
                Looper.prepare()
                try {
                    sleep(3000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                val intent = Intent(this@StartActivity, MainActivity::class.java)

                intent.putExtra("position", 0)
                intent.putExtra("record_id", "")
                intent.putExtra("texture_id", "")
                intent.putExtra("size", "")
                intent.putExtra("rsid", "")

                startActivity(intent)
                finish()
                Looper.myLooper()!!.quitSafely()
                Looper.loop()
            }
        }.start()




        findViewById<TextView>(R.id.text_start_content).text =
                "版本号"+getAppVersionName(this)

    }

    override fun initListener() {
    }

    override fun initData() {
        setStatusBar(R.color.white)
    }


    /**
     * Returns versionName from the package manager, or null if the lookup throws. A null is
     * concatenated as "null" into the label.
     */
    fun getAppVersionName(context: Context): String? {
        var versionName: String? = null
        try {
            val pm = context.packageManager
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: Exception) {
        }

        return versionName
    }



}
