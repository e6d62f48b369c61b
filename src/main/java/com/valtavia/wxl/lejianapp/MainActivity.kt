/*
 * Hosts the five-tab main screen and, before that, checks for a newer app version. initView asks
 * for storage permission. Once both permissions are granted, checkNew posts a version request
 * whose reply comes back through handler. If the server reports a higher version code than the
 * installed one, check opens the update dialog. Otherwise, or when the user cancels that dialog,
 * initData11 rebuilds the pager and tab listener from the launching intent's extras. The property
 * wrappers near the top read and write the plain backing fields declared at the bottom, so both
 * names always hold the same value.
 */
package com.valtavia.wxl.lejianapp

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.app.ActivityCompat

import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.MainPagerAdapter
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.ui.login.CodeActivity
import com.valtavia.wxl.lejianapp.weight.NoScrollViewPager
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ValuesUtils
import com.wt.weiutils.version.callback.OnCancelListener
import com.wt.weiutils.version.v2.AllenVersionChecker
import com.wt.weiutils.version.v2.builder.DownloadBuilder
import com.wt.weiutils.version.v2.builder.UIData
import com.wt.weiutils.version.v2.callback.RequestVersionListener

import org.json.JSONException
import org.json.JSONObject

class MainActivity: ProActivity(){

    /**
     * Download path of the new package, taken from the "file" field of the version reply and
     * appended to Config.IP in crateUIData.
     */
    var filePath: String ?= null
    /**
     * Remote version code from the last version reply, compared against the installed code from
     * packageCode.
     */
    var vsersion_code: Int = 0
    /**
     * Time in milliseconds of the last back press that showed the exit toast, used for the
     * two-press exit window.
     */
    private var exitTime: Long = 0
    /**
     * Update description text shown in the version dialog.
     */
    var content: String = ""
    var position1 = 0
    var position2 = 0
    private var adapter : MainPagerAdapter?=null
    private var builder: DownloadBuilder? = null

    /**
     * Exposes listener under explicit JVM accessor names. The setter force-unwraps its argument,
     * so passing null throws.
     */
    var mTitle : View.OnClickListener?
        @JvmName("getmTitle")
        get() {
            return listener
        }
        @JvmName("setmTitle")
        set(title) {
            listener = title!!
        }

    var id: String
        get() = rsid
        set(ids) {
            rsid = ids
        }
    var record: String
        get() = record_id
        set(records) {
            record_id = records
        }
    var size: String
        get() = size1
        set(sizes) {
            size1 = sizes
        }
    var texture: String
        get() = texture_id
        set(texturet) {
            texture_id = texturet
        }
    var order: String
        get() = order_info
        set(order) {
            order_info = order
        }


    /**
     * Layout id that the base activity inflates.
     */
    override fun setContentView(): Int {
        return R.layout.activity_main
    }

    /**
     * Only requests permission when write access is missing, and the result arrives in
     * onRequestPermissionsResult with code 2345.
     */
    override fun initView() {
        if (ActivityCompat.checkSelfPermission(this@MainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            checkPhoto(2345)//先判断有没有权限
        }
    }

    /**
     * Sends {"platform":"1"} to the version URL and shows the loading dialog. The reply is
     * delivered to handler tagged with Config.VERSION_CODE, which dismisses the dialog.
     */
    private fun checkNew() {
        val json = JSONObject()
        try {
            json.put("platform", "1")
            HttpUtil.getInstance().postJson(Config.VERSION_URL, json.toString(), Config.VERSION_CODE, "", getHandler())
            loadingDialog!!.show()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    //检查权限
    fun checkPhoto(code: Int) {
        ActivityCompat.requestPermissions(
            this, arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), code
        )
    }

    //版本测试
    private fun packageCode(context: Context): Int {
        val packageManager = context.packageManager
        var packageInfo: PackageInfo
        var versionCode = 0
        try {
            packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            versionCode = packageInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return versionCode
    }

    /**
     * Builds the version-check request, whose success callback returns dialog data built from the
     * fields filled in by handler. The package is downloaded under the public Pictures directory,
     * and cancelling falls back to initData11 so the tabs still get set up.
     */
    private fun check() {
        builder = AllenVersionChecker
            .getInstance()
            .requestVersion()
            .setRequestUrl(Config.VERSION_URL)
            .request(object : RequestVersionListener {
                override fun onRequestVersionSuccess(result: String): UIData? {
                    return crateUIData()
                }
                override fun onRequestVersionFailure(message: String) {
                    log("message------------>$message")
                }
            })
        // The builder is non-null here because it was assigned just above.
        builder!!.setDownloadAPKPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/ALLEN/HiParty/")
        builder!!.setOnCancelListener(object : OnCancelListener {
            override fun onCancel() {
                initData11()
            }
        })
        builder!!.executeMission(this@MainActivity)
        builder!!.setCustomVersionDialogListener(Apps.createCustomDialogTwo())
    }

    private fun crateUIData(): UIData {
        val uiData = UIData.create()
        uiData.setTitle("版本更新")
        uiData.setDownloadUrl(Config.IP + filePath)
        uiData.setContent(content)
        return uiData
    }

    //权限申请
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 2345 needs both entries granted, and the size check guards against an empty or
        // short result array, for example when the request is interrupted.
        if (requestCode == 2345) {
            if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkNew()
            }
        } else if (requestCode == 200) {
            if (ActivityCompat.checkSelfPermission(this@MainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                checkNew()
            } else {
                checkPhoto(2345)//先判断有没有权限
            }
        }
    }

   override fun initListener() {

    }

    override fun initData() {
        initData11()

    }

    /**
     * Reads the start tab and the rsid, texture_id, size, record_id and order_info extras, with a
     * missing extra becoming an empty string. It then binds the adapter and wires the tab group.
     * It can run more than once: from initData, after the version reply, and after an update
     * cancel.
     */
    private fun initData11() {
        val position = intent.getIntExtra("position",0)
        //根据传入的参数设置起始选中的位置
        adapter = MainPagerAdapter(supportFragmentManager,"")
        rsid = intent.getStringExtra("rsid") ?: ""
        id = rsid
        texture_id = intent.getStringExtra("texture_id") ?: ""
        texture = texture_id
        size1 = intent.getStringExtra("size") ?: ""
       size = size1
        record_id = intent.getStringExtra("record_id") ?: ""
        record = record_id
        findViewById<NoScrollViewPager>(R.id.viewpager).adapter = adapter
        // Keeps pages within four of the current one alive, so switching tabs does not recreate
        // their fragments.
        findViewById<NoScrollViewPager>(R.id.viewpager).offscreenPageLimit = 4
        // Position 0, 1, 2 and 4 map to their own buttons, and any other value, 3 included, checks
        // the car button.
        if (position == 0){//首页
            findViewById<RadioButton>(R.id.bottom_main).isChecked = true
        }else if (position == 4){//个人中心
            findViewById<RadioButton>(R.id.bottom_person).isChecked = true
        }else if (position == 1){
            findViewById<RadioButton>(R.id.bottom_classify).isChecked = true
        }else if (position == 2){//咨询
            findViewById<RadioButton>(R.id.bottom_consult).isChecked = true
        }else{
            findViewById<RadioButton>(R.id.bottom_car).isChecked = true
        }
        findViewById<NoScrollViewPager>(R.id.viewpager).currentItem = position
        // The order extra is read only when starting on page 2.
        if (position == 2){
            order_info = intent.getStringExtra("order_info") ?: ""
            order = order_info
        }
        // 未登录时点击需要登录的标签跳转到登录页
        findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.bottom_car -> if (Share.getToken(this@MainActivity) == ""){
                    val intent1 = Intent(this@MainActivity, CodeActivity::class.java)
                    startActivity(intent1)
                }else{
                    Apps.refresh()
                    findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(3, false)
                }
                R.id.bottom_classify -> if (Share.getToken(this@MainActivity) == ""){
                    val intent1 = Intent(this@MainActivity, CodeActivity::class.java)
                    startActivity(intent1)
                }else{
                    findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(1,true)
                    Apps.refresh()
                }
                R.id.bottom_main -> {
                    findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(0, false)
                    Apps.refresh()
                }
                R.id.bottom_consult -> if (Share.getToken(this@MainActivity) == ""){
                    val intent = Intent(this@MainActivity, CodeActivity::class.java)
                    startActivity(intent)
                }else{
                    findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(2, false)
                    Apps.refresh()
                }
                R.id.bottom_person -> if (Share.getToken(this@MainActivity) == ""){
                    val intent1 = Intent(this@MainActivity, CodeActivity::class.java)
                    startActivity(intent1)
                }else{
                    Apps.refresh()
                    findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(4,false)
                }
            }
        }
    }

    /**
     * Casts msg.obj to String before checking msg.what, so every message routed here must carry a
     * String. Only the version reply is handled. A non-200 code, or "data" that is empty or the
     * text "null", goes straight to initData11.
     */
    override fun handler(msg: Message) {
        val message = msg.obj as String
        if (msg.what == Config.VERSION_CODE) {
            loadingDialog!!.dismiss()
            try {
                val obj = JSONObject(message)
                if (obj.optInt("code") == 200) {
                    val json = obj.optString("data")
                    if (json != "" && json!="null"){
                        val data = obj.optJSONObject("data")
                        vsersion_code = data.optInt("vsersion_code")
                        content = data.optString("content")
                        filePath = data.optString("file")
                        // For example, a remote 12 against an installed 11 opens the update flow,
                        // while an equal or lower code skips it.
                        if (vsersion_code > packageCode(this@MainActivity)){
                            check()
                        }else{
                            initData11()
                        }
                    }else{
                        initData11()
                    }
                }else{
                    initData11()
                }
            }catch (e:JSONException){
                e.printStackTrace()
            }
        }
    }

    //点击两次退出
    @SuppressLint("WrongConstant")
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes only back-key down events, and every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // First press at t=10000 shows the toast and stores 10000. A second press at 11500
            // differs by 1500, which is at most 2000, so the app exits. A press at 12500 differs
            // by 2500, so the toast shows again and the timer resets.
            if (System.currentTimeMillis() - exitTime > 2000) {
                showToastShort(ValuesUtils.getString(this, R.string.exit) + applicationInfo.loadLabel(packageManager))
                exitTime = System.currentTimeMillis()
            } else {
                // Exit closes this and all tracked activities, calls the application's
                // onTerminate, then kills the process.
                finish()
                AppManager.getInstance().finishAllActivity()
                Apps.getApps().onTerminate()
                android.os.Process.killProcess(android.os.Process.myPid())
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * Click listener exposed through mTitle, whose when block matches no ids, so clicks do
     * nothing.
     */
    var listener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
        //控件监听事件
        }
    }

    /**
     * Backing fields for the id, size, texture, record and order properties, filled from intent
     * extras in initData11.
     */
    var rsid: String = ""
    var size1: String = ""
    var texture_id: String = ""
    var record_id: String = ""
    var order_info: String = ""
}
