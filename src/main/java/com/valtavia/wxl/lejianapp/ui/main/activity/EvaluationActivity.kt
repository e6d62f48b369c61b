/*
 * Collects a diamond's certificate number and grading attributes on one screen, posts them for a
 * price estimate and shows the returned price range. Three requests go out through HttpUtil, each
 * tagged with a request code, and come back as Messages to handler, which branches on msg.what.
 * The options reply fills info and the shape icon lists, the certificate reply prefills the
 * fields, and the submit reply shows the minimum and maximum price. Each picker writes its choice
 * into a string field and a TextView, but the Next button rereads every TextView before it checks
 * and submits, so the text on screen is what gets sent. The color, clarity, cut, polish, symmetry,
 * fluorescence and weight pickers do nothing until the options reply has arrived, and the chosen
 * shape decides whether the cut row can be used.
 */
package com.valtavia.wxl.lejianapp.ui.main.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.forward.androids.views.BitmapScrollPicker
import com.bumptech.glide.Glide
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.AddressInfoPO
import com.valtavia.wxl.lejianapp.info.SubmitSaleInfo
import com.valtavia.wxl.lejianapp.info.XuanCanInfo
import com.valtavia.wxl.lejianapp.info.ZhengInfo
import com.valtavia.wxl.lejianapp.ui.user.activity.FeedbackActivity
import com.valtavia.wxl.lejianapp.utils.RangeSeekBar11
import com.valtavia.wxl.lejianapp.weight.HeightView
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder
import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener
import com.wt.weiutils.utils.HttpUtil
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * Screen whose state is the options reply, the shape icon lists and one string per submitted
 * attribute.
 */
class EvaluationActivity:ProActivity() {
    /**
     * Holds whichever dialog was built last, weight or shape; both dialog methods reassign it and
     * their listeners reach the dialog through this field.
     */
    private var dialog_tips: Dialog? = null
    /**
     * Parsed options reply; it stays null until the XUAN_CAN_CODE reply is handled.
     */
    var info: XuanCanInfo? = null
    /**
     * Parallel to shapeTitles: a failed icon load skips both lists, so index i of each list
     * belongs to the same shape.
     */
    var bitmaps: CopyOnWriteArrayList<Bitmap> = CopyOnWriteArrayList<Bitmap>()
    var shapeTitles: CopyOnWriteArrayList<String> = CopyOnWriteArrayList<String>()
    /**
     * Submission values. Pickers set them, but the Next button overwrites them all from their
     * TextViews before it checks them.
     */
    var carat: String = ""
    var shape: String = ""
    var color: String = ""
    var clarity: String = ""
    var cut: String = ""
    var polish: String = ""
    var symmetry: String = ""
    var fluo: String = ""
    /**
     * One list shared by every option picker, cleared and refilled on each tap and passed by
     * reference to showOptionsPicker.
     */
    var optionItems: MutableList<AddressInfoPO> = ArrayList()
    var old_or_new: String = ""
    var hue: String = ""
    var report_no: String = ""
    override fun setContentView(): Int {
        return R.layout.ui_evaluation
    }

    /**
     * Handles each HTTP reply: msg.obj is cast to the JSON string and msg.what selects the branch.
     * Every branch closes loadingDialog, including the options branch, whose request never shows
     * it.
     */
    override fun handler(msg: Message?) {
        val json = msg?.obj as String
        // Certificate lookup reply. With code 200, a type code of "1" prefills the fields from the
        // found certificate, and "2" asks the user to enter them by hand.
        if (msg.what== Config.GET_PARAM_CODE) {
            val jsonObject = JSONObject(json)
            loadingDialog!!.dismiss()
            if (jsonObject.getInt("code") == 200) {
                val type = jsonObject.optJSONObject("type")
                if (type!!.optString("code") == "1") {
                    showToastShort("请核对钻石信息")
                    val data = jsonObject.optString("data")
                    val info = gson!!.fromJson(data, ZhengInfo::class.java)
                    // The weight field is left as it is when carat holds the literal text "null";
                    // otherwise it shows, for example, "0.50Ct".
                    if (info.carat != "null") {
                        findViewById<TextView>(R.id.text_evaluation_weight).text = info.carat + "Ct"
                    }
                    // Only the TextViews are set here; the string fields take these values when
                    // Next is tapped.
                    findViewById<TextView>(R.id.text_sale_color).text = info.color
                    findViewById<TextView>(R.id.text_sale_cut).text = info.cut
                    findViewById<TextView>(R.id.text_sale_pao).text = info.polish
                    findViewById<TextView>(R.id.text_sale_jing).text = info.clarity
                    findViewById<TextView>(R.id.text_sale_dui).text = info.symmetry
                    findViewById<TextView>(R.id.text_sale_ying).text = info.fluo
                    findViewById<TextView>(R.id.text_sale_xing).text = info.shape
                    // Round shapes, or an empty shape, keep the cut row white and clickable. Any
                    // other shape greys the row and clears the cut, as the shape dialog's confirm
                    // button does.
                    if (info.shape=="圆形"||info.shape=="ROUND"|| info.shape=="ROUND,圆形"||info.shape==""){
                        findViewById<RelativeLayout>(R.id.linear_sale_qie).setBackgroundColor(resources.getColor(R.color.white))
                        findViewById<RelativeLayout>(R.id.linear_sale_qie).isClickable = true
                    }else{
                        findViewById<RelativeLayout>(R.id.linear_sale_qie).setBackgroundColor(resources.getColor(R.color.line))
                        cut=""
                        findViewById<TextView>(R.id.text_sale_cut).text =""
                        findViewById<RelativeLayout>(R.id.linear_sale_qie).isClickable = false
                    }
                } else if (type!!.optString("code") == "2") {
                    showToastShort("请填写钻石信息")
                }
            } else {
                val failureMsg = jsonObject.optString("msg")
                showToastShort(failureMsg)
            }

        }else if (msg.what== Config.XUAN_CAN_CODE){
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(json)
            if (jsonObject.optInt("code") == 200) {
                // An empty ring_set array is rewritten to null before parsing, so XuanCanInfo gets
                // null instead of an empty list for that field.
                var data = jsonObject.optString("data")
                if (data.contains(",\"ring_set\":[]")){
                    data = data.replace("\"ring_set\":[]","\"ring_set\":null")
                }
                info = gson!!.fromJson(data, XuanCanInfo::class.java)
                // Fresh lists are made for every options response. They are copy-on-write because
                // the loader thread below adds to them while the screen reads them.
                bitmaps = CopyOnWriteArrayList()
                shapeTitles = CopyOnWriteArrayList()
                // Glide's submit().get() blocks until the image is decoded, so the shape icons
                // load on a thread instead of the main thread, one after another, so that each
                // bitmap keeps the index of its title.
                Thread {
                    // Shapes are handled in the order of info.shape, so surviving titles keep that
                    // order.
                    for (i in info!!.shape.indices) {
                        // A shape whose icon fails to load is left out, bitmap and title alike.
                        val bitmap = try {
                            Glide.with(applicationContext).asBitmap().load(Config.IP_IMG + info!!.shape[i].icon).submit(
                                300, 300).get()
                        } catch (e: Exception) {
                            continue
                        }
                        bitmaps!!.add(bitmap)
                        // Only the last comma-separated part of the shape title is kept, as in
                        // "ROUND,圆形"; a title without a comma is kept whole.
                        shapeTitles.add(info!!.shape[i].title.split(",").last())
                    }
                }.start()
            }
        }else if (msg.what== Config.SUBMIT_PING_CODE){
            loadingDialog!!.dismiss()
            val jsonObject = JSONObject(json)
            if (jsonObject.optInt("code") == 200) {
                // Submit reply: the result panel is shown. The seek bar always spans 0 to 100 with
                // thumbs at 20 and 80; only the side labels carry the prices, for example
                // "￥min_price" on the left.
                findViewById<LinearLayout>(R.id.linear_result).visibility = View.VISIBLE
                val data = jsonObject.optString("data")
                val info = gson!!.fromJson(data, SubmitSaleInfo::class.java)
                findViewById<RangeSeekBar11>(R.id.rangeSeekBar4).setRange(0,100,1)
                findViewById<RangeSeekBar11>(R.id.rangeSeekBar4).setCurrentValues(20, 80)
                findViewById<RangeSeekBar11>(R.id.rangeSeekBar4).setLeftText("￥"+info.price.min_price.toString())
                findViewById<RangeSeekBar11>(R.id.rangeSeekBar4).setRightText("￥"+info.price.max_price.toString())
                findViewById<RangeSeekBar11>(R.id.rangeSeekBar4).setCenterText("")
            } else {
                val failureMsg = jsonObject.optString("msg")
                showToastShort(failureMsg)
            }
        }
    }

    /**
     * Nothing to set up here; views are bound in initListener.
     */
    override fun initView() {

    }

    /**
     * Styles the title bar and status bar white with a grey back icon.
     */
    override fun initData() {
        titleBar!!.setTitle("估价")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }

    override fun initListener() {
        findViewById<TextView>(R.id.text_gu_feedback).setOnClickListener {
            val intent = Intent(this, FeedbackActivity::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.image_sale_cha).setOnClickListener {
            val intent = Intent(this, CertificateImageActivity::class.java)
            //启动
            startActivity(intent)
        }
        // Reads all eleven attributes from the screen first, so values that only reach a TextView,
        // such as a certificate prefill, are submitted. Checks then run in order and the first
        // empty field stops with a toast. old_or_new is never checked, and carat is sent with its
        // "Ct" suffix, for example "0.50Ct".
        findViewById<Button>(R.id.btn_sale_next).setOnClickListener {
            report_no = findViewById<EditText>(R.id.edit_sale_zheng).text.toString()
            carat = findViewById<TextView>(R.id.text_evaluation_weight).text.toString()
            shape = findViewById<TextView>(R.id.text_sale_xing).text.toString()
            color = findViewById<TextView>(R.id.text_sale_color).text.toString()
            clarity = findViewById<TextView>(R.id.text_sale_jing).text.toString()
            polish = findViewById<TextView>(R.id.text_sale_pao).text.toString()
            cut = findViewById<TextView>(R.id.text_sale_cut).text.toString()
            symmetry = findViewById<TextView>(R.id.text_sale_dui).text.toString()
            fluo = findViewById<TextView>(R.id.text_sale_ying).text.toString()
            old_or_new = findViewById<TextView>(R.id.text_sale_old).text.toString()
            hue = findViewById<TextView>(R.id.text_ping_kuan).text.toString()
            if (report_no=="") {
                showToastShort("请输入证书编号")
                return@setOnClickListener
            }
            if (carat==""){
                showToastShort("请选择重量")
                return@setOnClickListener
            }
            if (shape==""){
                showToastShort("请选择形状")
                return@setOnClickListener
            }
            if (color==""){
                showToastShort("请选择颜色")
                return@setOnClickListener
            }
            if (clarity==""){
                showToastShort("请选择净度")
                return@setOnClickListener
            }
            // Only a round shape (Chinese, English or combined) requires a cut. Every other shape
            // submits "无" as the cut, even though the cut field was cleared to "".
            if (shape=="圆形"||shape=="ROUND"||shape=="ROUND,圆形"){
                if (cut==""){
                    showToastShort("请选择切工")
                    return@setOnClickListener
                }
            }else{
                cut="无"
            }
            if (polish==""){
                showToastShort("请选择抛光")
                return@setOnClickListener
            }
            if (symmetry==""){
                showToastShort("请选择对称")
                return@setOnClickListener
            }
            if (fluo==""){
                showToastShort("请选择荧光")
                return@setOnClickListener
            }
            if (hue==""){
                showToastShort("请选择色调")
                return@setOnClickListener
            }
            postSale()
        }
        //形状
        findViewById<TextView>(R.id.text_sale_xing).setOnClickListener {
            dialogImage()
        }
        //颜色
        findViewById<TextView>(R.id.text_sale_color).setOnClickListener {
            // One shared list is cleared and refilled for each picker. It is rebuilt on every tap,
            // so a picker always shows the options for its own field.
            // info is set only by the options response, so these pickers do nothing until that
            // response has arrived.
            if (info == null) return@setOnClickListener
            // Color titles become both the label and the value of each option; status 0 routes the
            // choice to color.
            optionItems.clear()
            for (i in info!!.color.indices) {
                optionItems.add(AddressInfoPO(info!!.color[i].title, info!!.color[i].title))
            }
            showOptionsPicker(optionItems, 0)
        }
        //净度
        findViewById<TextView>(R.id.text_sale_jing).setOnClickListener {
            if (info == null) return@setOnClickListener
            optionItems.clear()
            for (i in info!!.clarity.indices) {
                optionItems.add(AddressInfoPO(info!!.clarity[i].title, info!!.clarity[i].title))
            }
            showOptionsPicker(optionItems, 1)
        }
        //切工
        findViewById<TextView>(R.id.text_sale_cut).setOnClickListener {
            if (info == null) return@setOnClickListener
            optionItems.clear()
            for (i in info!!.cut.indices) {
                optionItems.add(AddressInfoPO(info!!.cut[i].title, info!!.cut[i].title))
            }
            showOptionsPicker(optionItems, 2)
        }
        //抛光
        findViewById<TextView>(R.id.text_sale_pao).setOnClickListener {
            if (info == null) return@setOnClickListener
            optionItems.clear()
            for (i in info!!.polish.indices) {
                optionItems.add(AddressInfoPO(info!!.polish[i].title, info!!.polish[i].title))
            }
            showOptionsPicker(optionItems, 3)
        }
        //对称
        findViewById<TextView>(R.id.text_sale_dui).setOnClickListener {
            if (info == null) return@setOnClickListener
            optionItems.clear()
            for (i in info!!.symmetry.indices) {
                optionItems.add(AddressInfoPO(info!!.symmetry[i].title, info!!.symmetry[i].title))
            }
            showOptionsPicker(optionItems, 4)
        }
        //荧光
        findViewById<TextView>(R.id.text_sale_ying).setOnClickListener {
            if (info == null) return@setOnClickListener
            optionItems.clear()
            for (i in info!!.fluor.indices) {
                optionItems.add(AddressInfoPO(info!!.fluor[i].title, info!!.fluor[i].title))
            }
            showOptionsPicker(optionItems, 5)
        }

        //全新/二手
        findViewById<TextView>(R.id.text_sale_old).setOnClickListener {
            optionItems.clear()
            for (i in listOf<String>("全新","二手").indices) {
                optionItems.add(AddressInfoPO(listOf<String>("全新","二手")[i],listOf<String>("全新","二手")[i]))
            }
            showOptionsPicker(optionItems, 6)
        }
        //色调
        findViewById<TextView>(R.id.text_ping_kuan).setOnClickListener {
            optionItems.clear()
            for (i in listOf<String>("无","奶","绿","咖","黑点","两项","三项").indices) {
                optionItems.add(AddressInfoPO(listOf<String>("无","奶","绿","咖","黑点","两项","三项")[i],listOf<String>("无","奶","绿","咖","黑点","两项","三项")[i]))
            }
            showOptionsPicker(optionItems, 7)
        }

        // The weight dialog needs the carat bounds from info, so it opens only after the options
        // reply.
        findViewById<TextView>(R.id.text_evaluation_weight).setOnClickListener {
                if (info == null) return@setOnClickListener
                dialogWeight()
        }
        // Certificate lookup: the number must be non-empty and at least 10 characters long. For
        // example, "123456789" (nine characters) is refused with a toast and no request is sent.
        findViewById<TextView>(R.id.image_sale_cha).setOnClickListener {
            report_no = findViewById<EditText>(R.id.edit_sale_zheng).text.toString()
            if (report_no=="") {
                showToastShort("请输入证书编号")
                return@setOnClickListener
            }
            if (report_no.length<10){
                showToastShort("请输入正确的证书编号")
                return@setOnClickListener
            }
            queryCertificate()
        }
        // Options are requested only after every listener is attached, so the reply finds the
        // screen ready.
        getOptions()
    }
    /**
     * Sends the certificate number with the stored token. The loading dialog shown here is closed
     * by the GET_PARAM_CODE branch of handler.
     */
    private fun queryCertificate() {
        val jsonObject = JSONObject()
        jsonObject.put("report_no", report_no)
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.GET_PARAM_URL, jsonObject.toString(), Config.GET_PARAM_CODE,
            "", getHandler())
        loadingDialog!!.show()
    }
    /**
     * Posts the eleven attribute values plus the token, twelve keys in all. The SUBMIT_PING_CODE
     * branch of handler closes the loading dialog.
     */
    private fun postSale() {
        val jsonObject = JSONObject()
        jsonObject.put("report_no", report_no)
        jsonObject.put("carat", carat)
        jsonObject.put("shape", shape)
        jsonObject.put("color", color)
        jsonObject.put("clarity", clarity)
        jsonObject.put("cut", cut)
        jsonObject.put("polish", polish)
        jsonObject.put("symmetry", symmetry)
        jsonObject.put("old_or_new", old_or_new)
        jsonObject.put("fluo", fluo)
        jsonObject.put("hue", hue)
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.SUBMIT_PING_URL, jsonObject.toString(), Config.SUBMIT_PING_CODE,
            "", getHandler())
        loadingDialog!!.show()
    }

    /**
     * Requests the selectable options. No loading dialog is shown, and the reply fills info and
     * starts the icon loader.
     */
    private fun getOptions(){
        val jsonObject = JSONObject()
        jsonObject.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.XUAN_CAN_URL, jsonObject.toString(), Config.XUAN_CAN_CODE,
            "", getHandler())
    }
    /**
     * Shows a ruler dialog for the carat weight, with bounds taken from info. It opens through the
     * weight field's listener only after info is set.
     */
    @SuppressLint("SetTextI18n")
    private fun dialogWeight() {
        val view: View = layoutInflater.inflate(R.layout.dialog_choose_weight, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
        val mSpeedRuler = dialog_tips!!.findViewById<HeightView>(R.id.height_ruler)
        // The ruler starts at the server's minimum carat. Both bounds come from the options
        // response, so the weight field opens this only once info is loaded.
        mSpeedRuler.setStartLineValue(info!!.carat.min_carat.toFloat())
        // One ruler line per 0.01 ct between the bounds. For example, min 0.50 and max 2.00 give
        // 200 - 50 = 150 lines.
        val lines =
            (df.format(info!!.carat.max_carat.toDouble()).toDouble() * 100).toInt() - (df.format(info!!.carat.min_carat.toDouble()).toDouble() * 100).toInt()
        dialog_tips!!.findViewById<HeightView>(R.id.height_ruler).setLines(lines)
        // Each ruler move updates carat and the dialog label, which shows the value with "Ct"
        // appended.
        dialog_tips!!.findViewById<HeightView>(R.id.height_ruler)
            .setOnItemChangedListener { mark, value ->
                carat = value.toString()
                dialog_tips!!.findViewById<TextView>(R.id.mTvSelectedHeight).text =
                    value.toString() + "Ct"
            }

        //退出按钮点击事件
        dialog_tips!!.findViewById<ImageView>(R.id.image_pop_close).setOnClickListener {
            // Closing resets carat to "" but leaves the weight field unchanged; Next rereads that
            // field, so the shown weight is what gets submitted.
            carat = ""
            dialog_tips!!.dismiss()
        }
        // Confirm copies the dialog label, "Ct" suffix included, into the weight field.
        dialog_tips!!.findViewById<TextView>(R.id.text_dialog_sure).setOnClickListener {
            findViewById<TextView>(R.id.text_evaluation_weight).text =
                dialog_tips!!.findViewById<TextView>(R.id.mTvSelectedHeight).text.toString()
            dialog_tips!!.dismiss()
        }
    }
    /**
     * Shape dialog: a scrolling picker over the shape icons, with the chosen title held in shape
     * until confirm.
     */
    private fun dialogImage() {
        val view: View = layoutInflater.inflate(R.layout.dialog_image, null)
        dialog_tips = AlertDialog.Builder(this).create()
        dialog_tips!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog_tips!!.show()
        dialog_tips!!.setContentView(view)
        dialog_tips!!.setCanceledOnTouchOutside(true)
        val bitmapScrollPicker = dialog_tips!!.findViewById<BitmapScrollPicker>(R.id.picker_02)
        // The picker gets the live list, so it holds only the icons loaded so far while the loader
        // thread is still running.
        bitmapScrollPicker.setData(bitmaps)
        // The shape picker opens on the sixth loaded title, or keeps the shown shape while fewer
        // than six titles have loaded.
        shape = shapeTitles.getOrElse(5) { findViewById<TextView>(R.id.text_sale_xing).text.toString() }
        dialog_tips!!.findViewById<BitmapScrollPicker>(R.id.picker_02)
            .setOnSelectedListener { picker, selectedPosition ->
                shape = shapeTitles.get(selectedPosition)
            }
        //退出按钮点击事件
        dialog_tips!!.findViewById<ImageView>(R.id.image_dialog_close).setOnClickListener {
            dialog_tips!!.dismiss()
        }

        // Only the exact title "圆形" enables the cut row here. Because titles keep only their last
        // comma part, "ROUND,圆形" arrives as "圆形" and enables it.
        dialog_tips!!.findViewById<TextView>(R.id.text_dialog_sure).setOnClickListener {
            //非圆形时切工不可选
            if (shape!="圆形"){
                findViewById<RelativeLayout>(R.id.linear_sale_qie).setBackgroundColor(resources.getColor(R.color.line))
                findViewById<TextView>(R.id.text_sale_cut).isClickable = false
                cut=""
                findViewById<TextView>(R.id.text_sale_cut).text =""
            }else{
                findViewById<RelativeLayout>(R.id.linear_sale_qie).setBackgroundColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.text_sale_cut).isClickable = true
            }
            findViewById<TextView>(R.id.text_sale_xing).text =shape
            dialog_tips!!.dismiss()
        }
    }

    /**
     * Shows a one-column picker over optionItems. status selects the target: 0 color, 1 clarity, 2
     * cut, 3 polish, 4 symmetry, 5 fluorescence, 6 new or used, 7 hue. options1 indexes the list,
     * and both the field and its TextView get that entry's pickerViewText.
     */
    private fun showOptionsPicker(optionItems: List<AddressInfoPO>, status: Int) {

        var optionsPickerView = OptionsPickerBuilder(this,
            OnOptionsSelectListener { options1, option2, options3, v ->

                when (status) {
                    0 -> {
                        color = optionItems.get(options1).pickerViewText
                        findViewById<TextView>(R.id.text_sale_color).text =
                            optionItems.get(options1).pickerViewText
                    }
                    1 -> {
                        clarity = optionItems.get(options1).pickerViewText
                        findViewById<TextView>(R.id.text_sale_jing).text =
                            optionItems.get(options1).pickerViewText
                    }
                    2 -> {
                        cut = optionItems.get(options1).pickerViewText
                        findViewById<TextView>(R.id.text_sale_cut).text =
                            optionItems.get(options1).pickerViewText
                    }
                    3 -> {
                        polish = optionItems.get(options1).pickerViewText
                        findViewById<TextView>(R.id.text_sale_pao).text =
                            optionItems.get(options1).pickerViewText
                    }
                    4 -> {
                        symmetry = optionItems.get(options1).pickerViewText
                        findViewById<TextView>(R.id.text_sale_dui).text =
                            optionItems.get(options1).pickerViewText
                    }
                    5 -> {
                        fluo = optionItems.get(options1).pickerViewText
                        findViewById<TextView>(R.id.text_sale_ying).text =
                            optionItems.get(options1).pickerViewText
                    }
                    6 -> {

                        old_or_new = optionItems.get(options1).pickerViewText
                        findViewById<TextView>(R.id.text_sale_old).text =
                            optionItems.get(options1).pickerViewText
                    }
                    7 -> {
                        hue = optionItems.get(options1).pickerViewText
                        findViewById<TextView>(R.id.text_ping_kuan).text =
                            optionItems.get(options1).pickerViewText
                    }
                }

            })
                .setTitleText("").setDividerColor(Color.TRANSPARENT)
                .setTextColorCenter(Color.RED)
                .setContentTextSize(20).build<AddressInfoPO>()


        // The listener above reads the same list it is given here, so a choice maps to the entry
        // at the same index.
        optionsPickerView.setPicker(optionItems as MutableList<AddressInfoPO>)

        optionsPickerView.show()
    }




}
