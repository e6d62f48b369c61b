/*
 * Collects the details of a diamond for a sale submission, validates them and posts them with the
 * ids of uploaded photos. initView may prefill the form from an order_info JSON extra, and
 * initListener wires the controls and requests the diamond option lists. Network replies come back
 * through handler, matched by the Config code each request passed. Pickers and dialogs write both
 * a field and its TextView, but submit reads every value back from the views, so the views are
 * what gets sent. Photos flow from PictureSelector to an upload, then through updatePic into
 * collectList, which backs the grid. optionItems and dialog_tips are shared and rebuilt by
 * whichever picker or dialog opens next.
 */
package com.valtavia.wxl.lejianapp.ui.sale.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import cn.forward.androids.views.BitmapScrollPicker
import cn.forward.androids.views.ScrollPickerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.AddressInfoPO
import com.valtavia.wxl.lejianapp.info.DiamodInfo
import com.valtavia.wxl.lejianapp.info.MessageInfo
import com.valtavia.wxl.lejianapp.info.PCACodePO
import com.valtavia.wxl.lejianapp.info.XuanCanInfo
import com.valtavia.wxl.lejianapp.info.ZhengInfo
import com.valtavia.wxl.lejianapp.ui.sale.adapter.CoverAddGridAdapter
import com.valtavia.wxl.lejianapp.ui.user.activity.FeedbackActivity
import com.valtavia.wxl.lejianapp.weight.HeightView
import com.valtavia.wxl.lejianapp.weight.MyGridview
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder
import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener
import com.wt.weiutils.pickerview.view.OptionsPickerView
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.weight.CustomPop

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONObject

/**
 * Form values live in the String fields declared further down; the submit button overwrites them
 * from the views before validating.
 */
class AddSaleActivity : ProActivity(){
    /**
     * Replaced with a new adapter on each initAdapter call, which updatePic makes after every
     * added photo.
     */
    var adapter: CoverAddGridAdapter? = null
    /**
     * Shared by the tips, weight and shape dialogs; each opening replaces it, so the dialog
     * listeners always act on the latest dialog.
     */
    private  var dialog_tips: Dialog? = null
    /**
     * Stays null until the options response is parsed; the weight and option pickers check it
     * before opening.
     */
    var info: XuanCanInfo? = null
    /**
     * A new popup is created on each chooseImage call.
     */
    var pop: CustomPop? = null
    /**
     * Set from the tag of the tapped grid item; the delete branch uses it as the index into
     * collectList.
     */
    var position = 0 //点击的是第几个
    /**
     * Filled by a background thread while the shape dialog may read it, which a
     * CopyOnWriteArrayList allows without concurrent-modification errors.
     */
    var bitmaps = CopyOnWriteArrayList<Bitmap>()  //布局非抽象选项bitmap集合类
    var shapeTitles =CopyOnWriteArrayList<String>()  //布局非抽象的title集合类
    /**
     * The JSON text from the starting intent; an empty string leaves the form blank.
     */
    var order_info:String = ""

    /**
     * Every branch parses msg.obj as a JSON string; text that is not valid JSON makes JSONObject
     * throw.
     */
    override fun handler(msg: Message) {
        val result = msg.obj as String
        when(msg.what){
            // Certificate lookup reply: a type code of "1" fills the form from data, "2" only asks
            // the user to fill it in.
            Config.GET_PARAM_CODE->{
                val jsonObject = JSONObject(result)
                getLoadingDialog()!!.dismiss()
                val code = jsonObject.getInt("code")
                if (code == 200){
                    val jsonObjectType = jsonObject.optJSONObject("type")
                    if (jsonObjectType!!.optString("code") == "1"){
                        showToastShort("请核对钻石信息")
                        val data = jsonObject.optString("data")
                        // The values go only into the TextViews, not the fields; this is enough
                        // because submit reads the views.
                        val zhengInfo = getGson()!!.fromJson(data, ZhengInfo::class.java)
                        // A "Ct" suffix is added, so a carat of "0.5" shows as "0.5Ct", and that
                        // text is what submit later sends as carat.
                        if (zhengInfo.carat != null){
                            val text_evaluation_weight = findViewById<TextView>(R.id.text_evaluation_weight)
                            text_evaluation_weight.text =zhengInfo.carat+"Ct"
                        }
                        val text_sale_color = findViewById<TextView>(R.id.text_sale_color)
                        text_sale_color.text =zhengInfo.color
                        val text_sale_cut = findViewById<TextView>(R.id.text_sale_cut)
                        text_sale_cut.text =zhengInfo.cut
                        val text_sale_pao = findViewById<TextView>(R.id.text_sale_pao)
                        text_sale_pao.text =zhengInfo.polish
                        val text_sale_jing = findViewById<TextView>(R.id.text_sale_jing)
                        text_sale_jing.text =zhengInfo.clarity
                        val text_sale_dui = findViewById<TextView>(R.id.text_sale_dui)
                        text_sale_dui.text =zhengInfo.symmetry
                        val text_sale_ying = findViewById<TextView>(R.id.text_sale_ying)
                        text_sale_ying.text =zhengInfo.fluo

                        var text_sale_xing = findViewById<TextView>(R.id.text_sale_xing)
                        text_sale_xing.text =zhengInfo.shape
                        // Unlike the shape dialog and submit, an empty shape here also keeps the
                        // cut row enabled.
                        if (zhengInfo.shape == "圆形" ||zhengInfo.shape == "ROUND"||zhengInfo.shape == "ROUND,圆形"||zhengInfo.shape==""){
                            findViewById<RelativeLayout>(R.id.linear_sale_qie).setBackgroundColor(resources.getColor(R.color.white))
                            findViewById<RelativeLayout>(R.id.linear_sale_qie).setClickable(true)
                        }else{
                            findViewById<RelativeLayout>(R.id.linear_sale_qie).setBackgroundColor(resources.getColor(R.color.line))
                            // Clearing both the field and the view keeps an earlier cut from
                            // staying on screen for a non-round shape.
                            cut = ""
                            findViewById<TextView>(R.id.text_sale_cut).text = ""
                            findViewById<RelativeLayout>(R.id.linear_sale_qie).setClickable(false)
                        }

                    }else if (jsonObjectType.optString("code") == "2"){
                        showToastShort("请填写钻石信息")
                    }
                }
            }
            // Each successful upload adds one photo to the grid through updatePic, with the server
            // id that submit joins into imgarr.
            Config.UPLOAD_CODE->{
                getLoadingDialog()!!.dismiss()
                var jsonObject = JSONObject(result)
                if (jsonObject.optInt("code") == 200) {
                    val data = jsonObject.getJSONObject("data")
                    val idX =data.optString("id")
                    val path =data.optString("url")
                    updatePic(path,idX)
                    showToastShort("上传成功")
                } else {
                    showToastShort("请重新上传")
                }
            }
            Config.XUAN_CAN_CODE->{//玄参接口
                getLoadingDialog()!!.dismiss()
                var jsonObject = JSONObject(result)
                if (jsonObject.optInt("code") == 200) {
                    var data = jsonObject.optString("data")
                    // Turns an empty ring_set array into null before Gson parses it, for example
                    // ,"ring_set":[]} becomes ,"ring_set":null}; the check needs the comma, but
                    // the replacement itself does not.
                    if (data.contains(",\"ring_set\":[]")){
                        data = data.replace("\"ring_set\":[]","\"ring_set\":null")
                    }
                    info = getGson()!!.fromJson(data,XuanCanInfo::class.java)
                    // New lists are created so a repeated response does not append to the old
                    // icons; the shape dialog shows whatever has loaded so far.
                    bitmaps = CopyOnWriteArrayList()
                    shapeTitles = CopyOnWriteArrayList()
                    // One thread loads the shape icons in order, because Glide's submit().get()
                    // blocks and must not run on the main thread. Icons are loaded at 300x300.
                    Thread {
                        for (index in 0..info!!.shape.size - 1) {
                            try {
                                val bitmap = Glide.with(applicationContext).asBitmap().load(Config.IP_IMG+info!!.shape[index].icon).submit(300, 300).get()
                                val shapeTitle = info!!.shape[index].title
                                // A shape title holds two comma-separated parts and the last one is
                                // kept. For example, "ROUND,圆形" gives "圆形". A shape whose icon
                                // fails to load is left out of both lists.
                                val s = shapeTitle.split(",")
                                shapeTitles!!.add(s.last())
                                bitmaps!!.add(bitmap)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }.start()
                }
            }
            // On success the report number goes to the next screen; otherwise the server message
            // is shown.
            Config.SUBMIT_SALE_CODE->{
                getLoadingDialog()!!.dismiss()
                val jsonObject = JSONObject(result)
                if (jsonObject.optInt("code") == 200) {
                    val intent = Intent(this@AddSaleActivity, SaleSubmitActivity::class.java)
                    intent.putExtra("report_no",report_no)
                    startActivity(intent)
                } else {
                    val msg = jsonObject.optString("msg")
                    showToastShort(msg)
                }
            }
            // City list reply: each title serves as both text and value, and status 10 sends the
            // choice only to the address view, which submit reads as location.
            Config.CITY_LIST_CODE->{
                getLoadingDialog()!!.dismiss()
                val jsonObject = JSONObject(result)
                if (jsonObject.optInt("code") == 200) {
                    val data = jsonObject.optString("data")
                    val  list =  Gson().fromJson<List<PCACodePO>>(data, object : TypeToken<List<PCACodePO>>() {}.type)
                    optionItems.clear()
                    for (po in list!!) {
                        optionItems!!.add(AddressInfoPO(po.title,po.title))
                    }
                    showOptionsPicker(optionItems,10)
                } else {
                    val msg = jsonObject.optString("msg")
                    showToastShort(msg)
                }
            }
        }
    }

    override fun setContentView(): Int {
        return R.layout.ui_add_sale
    }

    /**
     * The order_info extra must be present, because the !! throws when it is absent; callers pass
     * an empty string for a new form.
     */
    override fun initView() {
        order_info = intent.getStringExtra("order_info")!!
        log("order_info------------>"+order_info)
         if (order_info != ""){
             // Prefilled carat is shown as given, without the "Ct" suffix that the lookup and
             // weight dialog add.
             val diamodInfo = getGson()!!.fromJson(order_info, DiamodInfo::class.java)
             val text_evaluation_weight = findViewById<TextView>(R.id.text_evaluation_weight)
             text_evaluation_weight.text=diamodInfo.carat
             val text_sale_color = findViewById<TextView>(R.id.text_sale_color)
             text_sale_color.text=diamodInfo.color
             val text_sale_jing = findViewById<TextView>(R.id.text_sale_jing)
             text_sale_jing.text=diamodInfo.clarity
             val text_sale_cut = findViewById<TextView>(R.id.text_sale_cut)
             text_sale_cut.text=diamodInfo.cut
             val text_sale_pao = findViewById<TextView>(R.id.text_sale_pao)
             text_sale_pao.text=diamodInfo.polish
             val text_sale_dui = findViewById<TextView>(R.id.text_sale_dui)
             text_sale_dui.text=diamodInfo.symmetry
             val text_sale_ying = findViewById<TextView>(R.id.text_sale_ying)
             text_sale_ying.text=diamodInfo.fluo

             findViewById<EditText>(R.id.edit_sale_zheng).setText(diamodInfo.report_no)
             findViewById<TextView>(R.id.text_ping_kuan).setText(diamodInfo.style)
             findViewById<TextView>(R.id.text_ping_zheng).setText(diamodInfo.voucher)
             findViewById<TextView>(R.id.text_sale_address).setText(diamodInfo.location)
             findViewById<TextView>(R.id.text_sale_xing).setText(diamodInfo.shape)
             // Each saved image becomes a grid item with the image host prefixed to its path, and
             // its id is sent again at submit.
             if (diamodInfo.icon_list != null) {
                 val size = diamodInfo.icon_list.size
                 for (i in 0..size - 1) {
                     updatePic(Config.IP_IMG+diamodInfo.icon_list[i].path,diamodInfo.icon_list[i].idX)
                 }
             }
         }
    }

    override fun initData() {
        getTitleBar()!!.setTitle("提交信息")
        setStatusBar(R.color.white)
        getTitleBar()!!.setLeftIcon(R.drawable.back_grey)
        getTitleBar()!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        initAdapter()
    }
    /**
     * Builds a new adapter over the same collectList, with clickListener handling both taps and
     * deletes.
     */
    private  fun initAdapter(){
        adapter = CoverAddGridAdapter(this,collectList,clickListener,0)
        var gridView = findViewById<MyGridview>(R.id.noScrollgridview)
        gridView.adapter = adapter
    }

    /**
     * Besides wiring the controls, this requests the option lists at its end through
     * getDiamondParams.
     */
    override fun initListener() {
        findViewById<TextView>(R.id.text_sale_feedback).setOnClickListener {//证书核对反馈
             val intent = Intent(this@AddSaleActivity, FeedbackActivity::class.java)
             startActivity(intent)
        }
        // imgarr becomes the photo ids joined by commas; ids "12", "15", "20" give "12,15,20", and
        // no photos give "".
        findViewById<Button>(R.id.btn_sale_next).setOnClickListener {//提交
            imgarr=""
            for (i in 0..collectList.size - 1) {
                if (imgarr == ""){
                    imgarr=collectList.get(i).getId()
                }else{
                    imgarr += ","+collectList.get(i).getId()
                }
            }
            // Values are reread from the views so that prefilled, looked-up and picked values are
            // treated alike.
            val edit_sale_zheng = findViewById<EditText>(R.id.edit_sale_zheng)
            report_no = edit_sale_zheng.text.toString()
            val text_evaluation_weight = findViewById<TextView>(R.id.text_evaluation_weight)
            carat = text_evaluation_weight.text.toString()
            val text_sale_xing = findViewById<TextView>(R.id.text_sale_xing)
            shape = text_sale_xing.text.toString()
            val text_sale_color = findViewById<TextView>(R.id.text_sale_color)
            color = text_sale_color.text.toString()
            val text_sale_jing = findViewById<TextView>(R.id.text_sale_jing)
            clarity = text_sale_jing.text.toString()
            val text_sale_pao = findViewById<TextView>(R.id.text_sale_pao)
            polish = text_sale_pao.text.toString()
            val text_sale_cut = findViewById<TextView>(R.id.text_sale_cut)
            cut =text_sale_cut.text.toString()
            val text_sale_dui = findViewById<TextView>(R.id.text_sale_dui)
            symmetry = text_sale_dui.text.toString()
            val text_sale_ying = findViewById<TextView>(R.id.text_sale_ying)
            fluo = text_sale_ying.text.toString()
            val text_ping_zheng = findViewById<TextView>(R.id.text_ping_zheng)
            voucher = text_ping_zheng.text.toString()
            val text_ping_kuan = findViewById<TextView>(R.id.text_ping_kuan)
            // When the style view is empty, style keeps its earlier value, which starts as "无";
            // voucher has no such fallback.
            style = text_ping_kuan.text.toString().ifEmpty { style }
            val text_sale_address = findViewById<TextView>(R.id.text_sale_address)
            location = text_sale_address.text.toString()
            // Checks run in order, and the first failure shows a toast and stops the submission; a
            // report number needs at least 10 characters.
            if (report_no == ""){
                showToastShort("请输入证书编号")
                return@setOnClickListener
            }
            if ((report_no).length<10){
                showToastShort("请输入正确的证书编号")
                return@setOnClickListener
            }
            if (carat == ""){
                showToastShort("请选择重量")
                return@setOnClickListener
            }
            if (shape == ""){
                showToastShort("请选择形状")
                return@setOnClickListener
            }
            if (color == ""){
                showToastShort("请选择颜色")
                return@setOnClickListener
            }
            if (clarity == ""){
                showToastShort("请选择净度")
                return@setOnClickListener
            }
            // Only a round shape (Chinese, English or combined) requires a cut. Every other shape
            // is sent with cut "无".
            if (shape == "圆形" || shape == "ROUND" || shape == "ROUND,圆形"){//形状是圆形需要选择切工
                if (cut == ""){
                    showToastShort("请选择切工")
                    return@setOnClickListener
                }
            }else{
                cut  ="无"
            }
            if (polish == ""){
                showToastShort("请选择抛光")
                return@setOnClickListener
            }
            if (symmetry == ""){
                showToastShort("请选择对称")
                return@setOnClickListener
            }
            if (fluo == ""){
                showToastShort("请选择荧光")
                return@setOnClickListener
            }
            if (location == ""){
                showToastShort("请输入所在地")
                return@setOnClickListener
            }
            // collectList holds only photos whose upload succeeded, so this counts uploaded
            // photos.
            if (collectList.size<5){
                showToastShort("请至少上传5张照片")
                return@setOnClickListener
            }
            postSale()
        }
        // The shape dialog opens even before the options have loaded; its picker then shows
        // whatever icons are ready.
        findViewById<TextView>(R.id.text_sale_xing).setOnClickListener { //选择形状
            dialogImage()
        }
        findViewById<TextView>(R.id.text_sale_color).setOnClickListener { //选择颜色
            // info is set only by the options response, so these pickers do nothing until that
            // response has arrived.
            if (info == null) return@setOnClickListener
            // optionItems is shared by every picker and refilled before each one opens. The
            // status number tells showOptionsPicker which field receives the choice.
            optionItems.clear()
            for (bean in info!!.color) {
                optionItems!!.add(AddressInfoPO(bean.title,bean.title))
            }
            showOptionsPicker(optionItems,0)
        }
        findViewById<TextView>(R.id.text_sale_jing).setOnClickListener { //选择净度
            if (info == null) return@setOnClickListener
            optionItems.clear()
            for (bean in info!!.clarity) {
                optionItems!!.add(AddressInfoPO(bean.title,bean.title))
            }
            showOptionsPicker(optionItems,1)
        }
        findViewById<TextView>(R.id.text_sale_cut).setOnClickListener { //选择切工
            if (info == null) return@setOnClickListener
            optionItems.clear()
            for (bean in info!!.cut) {
                optionItems!!.add(AddressInfoPO(bean.title,bean.title))
            }
            showOptionsPicker(optionItems,2)
        }
        findViewById<TextView>(R.id.text_sale_pao).setOnClickListener { //选择抛光
            if (info == null) return@setOnClickListener
            optionItems.clear()
            for (bean in info!!.polish) {
                optionItems!!.add(AddressInfoPO(bean.title,bean.title))
            }
            showOptionsPicker(optionItems,3)
        }
        findViewById<TextView>(R.id.text_sale_dui).setOnClickListener { //选择对称
            if (info == null) return@setOnClickListener
            optionItems.clear()
            for (bean in info!!.symmetry) {
                optionItems!!.add(AddressInfoPO(bean.title,bean.title))
            }
            showOptionsPicker(optionItems,4)
        }
        findViewById<TextView>(R.id.text_sale_ying).setOnClickListener {//选择荧光
            if (info == null) return@setOnClickListener
            optionItems.clear()
            for (bean in info!!.fluor) {
                optionItems!!.add(AddressInfoPO(bean.title,bean.title))
            }
            showOptionsPicker(optionItems,5)
        }
        // Voucher and style choices come from fixed local lists, so these pickers do not depend on
        // info.
        findViewById<TextView>(R.id.text_ping_zheng).setOnClickListener {//选择凭证
            optionItems.clear()
            var list = arrayListOf("发票","小票","收据","无")
            for (bean in list) {
                optionItems!!.add(AddressInfoPO(bean,bean))
            }
            showOptionsPicker(optionItems,6)
        }
        findViewById<TextView>(R.id.text_ping_kuan).setOnClickListener {//选择评款
            optionItems.clear()
            var list = arrayListOf("无","折现","寄回")
            for (bean in list) {
                optionItems!!.add(AddressInfoPO(bean,bean))
            }
            showOptionsPicker(optionItems,7)
        }
        // The weight dialog needs info for the carat range, hence the null check.
        findViewById<TextView>(R.id.text_evaluation_weight).setOnClickListener {//选择重量
            if (info == null) return@setOnClickListener
            dialogWeight()
        }
        findViewById<TextView>(R.id.text_anli).setOnClickListener {//查看示例
            dialogTips()

        }
        // Runs the same report number checks as submit before asking the server for the
        // certificate data.
        findViewById<ImageView>(R.id.image_sale_cha).setOnClickListener {
            val edit_sale_zheng = findViewById<EditText>(R.id.edit_sale_zheng)
            report_no = edit_sale_zheng.text.toString()
            if (report_no == ""){
                showToastShort("请输入证书编号")
                return@setOnClickListener
            }
            if ((report_no).length<10){
                showToastShort("请输入正确的证书编号")
                return@setOnClickListener
            }
            lookUpCertificate()
        }
        findViewById<TextView>(R.id.text_sale_address).setOnClickListener {//选择地址
               getCity()
        }
        getDiamondParams()
    }


    /**
     * Posts only the token; the reply arrives under CITY_LIST_CODE and opens the city picker.
     */
    private  fun getCity(){
        val httpParam: JSONObject = JSONObject()
        httpParam.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.CITY_LIST_URL, httpParam.toString(), Config.CITY_LIST_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }
    /**
     * Sends the values that the submit listener just read and validated, with the photo ids in
     * icon.
     */
    private fun postSale() {//提交认证
        val paramMap = JSONObject()
        paramMap.put("icon",imgarr)
        paramMap.put("report_no",report_no)
        paramMap.put("carat",carat)
        paramMap.put("shape",shape)
        paramMap.put("color",color)
        paramMap.put("clarity",clarity)
        paramMap.put("cut",cut)
        paramMap.put("polish",polish)
        paramMap.put("symmetry",symmetry)
        paramMap.put("voucher",voucher)
        paramMap.put("fluo",fluo)
        paramMap.put("style",style)
        paramMap.put("location",location)
        paramMap.put("token",Share.getToken(this));
        HttpUtil.getInstance().postJson(Config.SUBMIT_SALE_URL, paramMap.toString(), Config.SUBMIT_SALE_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }
    /**
     * The reply fills info and starts loading the shape icons in handler.
     */
    private fun getDiamondParams() {//获取基本钻石参数
        val httpParam: JSONObject = JSONObject()
        httpParam.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.XUAN_CAN_URL, httpParam.toString(), Config.XUAN_CAN_CODE, "", getHandler())
    }
    /**
     * Shows the example layout at the bottom of the screen, closed by its close icon or by a touch
     * outside.
     */
    @SuppressLint("SetTextI18n")
    private   fun dialogTips() {//核对钻石类型弹框
        val view = layoutInflater.inflate(R.layout.dialog_anli, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true);
        dialog_tips!!.window!!.setGravity(Gravity.BOTTOM)
        val image_anli_close = dialog_tips!!.findViewById<ImageView>(R.id.image_anli_close)
        //声明的弹出框控件
        image_anli_close.setOnClickListener {
            dialog_tips!!.dismiss()
        }
    }
    //------------------图片选择
    var chooseCameraOrPhoto: Int = 1  //1 , 拍摄  2，选择
    /**
     * Both are reset at the start of each chooseImage call.
     */
    val picPathList = ArrayList<String>()
    var cameraPath: String = ""
    var report_no: String = ""
    var carat: String = ""//重量
    var shape: String = ""//形状
    var color: String = ""//颜色
    var clarity: String = ""//净度
    var cut: String = ""//切工
    var polish: String = ""//抛光
    var symmetry: String = ""//对称
    var fluo: String = ""//荧光
    /**
     * Shared item list for all option pickers and the city picker, cleared and refilled before
     * each one opens.
     */
    var optionItems: MutableList<AddressInfoPO> = ArrayList()
    /**
     * Starts as "无", but submit replaces it with the view text, even when that text is empty.
     */
    var voucher: String = "无"//凭证
    var location: String = "" //所在地
    var style: String = "无"//评款
    var list: String = ""
    var imgarr:String = ""
     /**
      * One MessageInfo per uploaded photo, with the URL as title and the server id as id, in the
      * order they were added.
      */
     var collectList= ArrayList<MessageInfo>()
    /**
     * Item views carry their list index as a tag; tapping an image opens the photo source popup,
     * and tapping delete removes that index and refreshes the grid.
     */
    private val clickListener: (View) -> Unit = { v ->
        when (v.id) {
            R.id.item_grida_image -> {
                position = v.getTag() as Int
                Log.i("toby","position----------->"+position);
                checkPhotoPremission()
                chooseImage()
            }
            R.id.item_grida_delete   -> {//删除照片
                 position = v.getTag() as Int
                 collectList.removeAt(position)
                 adapter!!.notifyDataSetChanged()
             }
        }
    }

    /**
     * Appends a photo and rebuilds the adapter, so prefilling three icons builds it three times.
     */
    private fun updatePic(url: String, imgId: String) {
        val info = MessageInfo()
        info.setTitle(url)
        info.setId(imgId)
        collectList.add(info)
        initAdapter()
    }

    /**
     * The popup dims the window to 0.6 alpha; onClose restores full opacity.
     */
    private fun chooseImage() {
        //给集合清空之前的数据
        picPathList.clear()
        cameraPath = ""
        pop = CustomPop(this)
        setAlpha(0.6f)
        pop !!.show(object : CustomPop.OnCheckListener {
            override fun onCamera() {//拍照
                chooseCameraOrPhoto = 1
                // Without permission, the request is made here and onRequestPermissionsResult
                // reopens the camera once it is granted.
                if (checkCameraPremission()) {
                    PictureSelector.create(this@AddSaleActivity)
                            .openCamera(PictureMimeType.ofImage())
                            .compress(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                    pop!!.dismiss()
                } else {
                    //没有权限
                    ActivityCompat.requestPermissions(
                            this@AddSaleActivity, arrayOf(
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), CustomPop.CAMERA_PERMISSION_CODE
                    )
                }
            }

            override fun onPhoto() {//选择照片
                chooseCameraOrPhoto = 2
                if (checkPhotoPremission()) {
                    // Gallery mode allows one to nine images, compressed, with preview and no
                    // crop.
                    PictureSelector.create(this@AddSaleActivity)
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
                    ActivityCompat.requestPermissions(
                            this@AddSaleActivity,
                            arrayOf(
                                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ),
                            CustomPop.PHOTO_PERMISSION_CODE
                    )
                }
            }

            override fun onClose() {
                pop!!.dismiss()
                setAlpha(1f)
            }
        })
    }

    /**
     * Reopens the camera or gallery only when every requested permission was granted; the size
     * checks guard the array indexing.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CustomPop.CAMERA_PERMISSION_CODE) {//照相的权限回调
            if (grantResults.size > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        } else if (requestCode == CustomPop.PHOTO_PERMISSION_CODE) {//读取sd卡权限申请回调
            // After a granted request, the gallery opens in single mode without preview, unlike
            // the popup path.
            if (grantResults.size > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)
                        .maxSelectNum(9)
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

    override
    /**
     * Each picked image is uploaded on its own by compressed path, and each reply adds one grid
     * item.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            Log.i("toby","path---------->"+selectList[0].compressPath)
            for (i in 0..selectList.size - 1) {
                HttpUtil.getInstance().postImageOneNoProgress(Config.UPLOAD_IMAGE_URL, selectList[i].compressPath, Config.UPLOAD_CODE, getHandler())
                getLoadingDialog()!!.show()
            }
        }
    }
    /**
     * The reply arrives under GET_PARAM_CODE, where it fills the form.
     */
    private  fun lookUpCertificate(){
        val paramMap = JSONObject()
        paramMap.put("report_no",report_no)
        paramMap.put("token",Share.getToken(this));
        HttpUtil.getInstance().postJson(Config.GET_PARAM_URL, paramMap.toString(), Config.GET_PARAM_CODE, "", getHandler())
        getLoadingDialog()!!.show()
    }
    @SuppressLint("SetTextI18n")
    private   fun dialogWeight() {//选择重量弹框
         val view = layoutInflater.inflate(R.layout.dialog_choose_weight, null)
         dialog_tips = AlertDialog.Builder(this).create()
         dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
         dialog_tips!!.show()
         dialog_tips!!.setContentView(view)
         dialog_tips!!.setCanceledOnTouchOutside(true);
         val topBestRuler = dialog_tips!!.findViewById<HeightView>(R.id.height_ruler)//声明的弹出框控件
        val format = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
        topBestRuler.setStartLineValue(info!!.carat.min_carat.toFloat())
        // The line count is the carat range in hundredths; a minimum of 0.30 and a maximum of 1.50
        // give 150 - 30 = 120 lines.
        topBestRuler.setLines(format.format(info!!.carat.max_carat.toDouble()).toDouble().times(100).toInt() - format.format(info!!.carat.min_carat.toDouble()).toDouble().times(100).toInt())
          // Moving the ruler changes carat right away, but only Confirm copies the label to the
          // form; submit rereads that view, so the view wins.
          topBestRuler.setOnItemChangedListener { position, value ->
            carat = value.toString()
            dialog_tips!!.findViewById<TextView>(R.id.mTvSelectedHeight).text = value.toString()+"Ct"
        }
         dialog_tips!!.findViewById<ImageView>(R.id.image_pop_close).setOnClickListener {
             dialog_tips!!.dismiss()
         }
         dialog_tips!!.findViewById<TextView>(R.id.text_dialog_sure).setOnClickListener {
            findViewById<TextView>(R.id.text_evaluation_weight).text = dialog_tips!!.findViewById<TextView>(R.id.mTvSelectedHeight).text
            dialog_tips!!.dismiss()
         }
     }
    /**
     * Opens the shape picker over the icons loaded so far and writes the chosen title to the form
     * on Confirm.
     */
    private fun dialogImage() { //钻石形状选择
        val view = layoutInflater.inflate(R.layout.dialog_image, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true);
        // Until the picker reports a selection, confirming uses the sixth title, or keeps the
        // shown shape while fewer titles have loaded. Picker positions match the indexes of bitmaps and shapeTitles.
        shape = shapeTitles!!.getOrElse(5) { findViewById<TextView>(R.id.text_sale_xing).text.toString() }
        val shapePicker = dialog_tips!!.findViewById<BitmapScrollPicker>(R.id.picker_02)
        shapePicker.setData(bitmaps)
        shapePicker.setOnSelectedListener(object: ScrollPickerView.OnSelectedListener {
            override fun onSelected(view: ScrollPickerView<*>?, position: Int) {
                // The position indexes shapeTitles, which matches bitmaps because each loop pass
                // adds to both lists together.
                shape = shapeTitles!![position]
            }
        })
        dialog_tips!!.findViewById<ImageView>(R.id.image_dialog_close).setOnClickListener {
            dialog_tips!!.dismiss()
        }
        dialog_tips!!.findViewById<TextView>(R.id.text_dialog_sure).setOnClickListener {
            // This is the same cut rule as submit: only a round shape keeps the cut row active and
            // its value kept.
            if (shape == "圆形" || shape == "ROUND" || shape == "ROUND,圆形"){//形状是圆形需要选择切工
                findViewById<RelativeLayout>(R.id.linear_sale_qie). setBackgroundColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.text_sale_cut).setClickable(true)
            }else{
                findViewById<RelativeLayout>(R.id.linear_sale_qie).setBackgroundColor(resources.getColor(R.color.line))
                findViewById<TextView>(R.id.text_sale_cut).setClickable(false)
                cut = ""
                findViewById<TextView>(R.id.text_sale_cut).text = ""
            }
            // The form view is what submit reads, so this sets the shape that is sent.
            findViewById<TextView>(R.id.text_sale_xing).text = shape
            dialog_tips!!.dismiss()
        }
    }
    /**
     * status selects the target: 0 color, 1 clarity, 2 cut, 3 polish, 4 symmetry, 5 fluo, 6
     * voucher, 7 style; 10 sets only the address view.
     */
    private fun showOptionsPicker(options: List<AddressInfoPO>,status:Int) {//选项选择器
        val pvOptions: OptionsPickerView<*> = OptionsPickerBuilder(this@AddSaleActivity, OnOptionsSelectListener { options1, options2, options3, v ->
            //返回的分别是三个级别的选中位置
            if (status == 0){
                color = options[options1].getPickerViewText()
                findViewById<TextView>(R.id.text_sale_color).text = options[options1].getPickerViewText()
            }else if(status == 1){
                clarity = options[options1].getPickerViewText()
                findViewById<TextView>(R.id.text_sale_jing).text = options[options1].getPickerViewText()
            } else if(status == 2){
                cut = options[options1].getPickerViewText()
                findViewById<TextView>(R.id.text_sale_cut).text = options[options1].getPickerViewText()
            }else if(status == 3){
                polish = options[options1].getPickerViewText()
                findViewById<TextView>(R.id.text_sale_pao).text = options[options1].getPickerViewText()
            }else if (status == 4){
                symmetry = options[options1].getPickerViewText()
                findViewById<TextView>(R.id.text_sale_dui).text = options[options1].getPickerViewText()
            }else if (status ==5){
                fluo = options[options1].getPickerViewText()
                findViewById<TextView>(R.id.text_sale_ying).text = options[options1].getPickerViewText()
            }else if (status == 6){
                voucher = options[options1].getPickerViewText()
                findViewById<TextView>(R.id.text_ping_zheng).text = options[options1].getPickerViewText()
            }else if (status == 7){
                style = options[options1].getPickerViewText()
                findViewById<TextView>(R.id.text_ping_kuan).text = options[options1].getPickerViewText()
            }else if (status == 10){
                findViewById<TextView>(R.id.text_sale_address).text = options[options1].getPickerViewText()
            }
        }).setTitleText("").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build<Any>()
        // The cast only satisfies the generic type of the picker built with Any; the items are
        // still AddressInfoPO objects that the listener reads through getPickerViewText.
        pvOptions.setPicker(options as List<Nothing>)
        pvOptions.show()
    }

}
