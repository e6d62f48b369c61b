/*
 * Lets a seller enter a price for a diamond report and submit the net amount. initData reads
 * report_no and requests the price range, and the handler fills in the diamond details and the
 * seek bar labels from the reply. The user types either the listed price or the net amount, and
 * watchers record which one in jian_flag. When the soft keyboard closes, the root view's layout
 * listener fills the other field and the deposit at 90% and 2% of the price. The submit button
 * posts net_proceeds, and a successful reply opens SaleSuccessActivity with the deposit as
 * pay_price.
 */
package com.valtavia.wxl.lejianapp.ui.sale.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.SubmitSaleInfo
import com.valtavia.wxl.lejianapp.ui.login.WebViewActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.ui_sale_submit.*

import org.json.JSONObject

/**
 * 提交价格（变卖）
 */
class SaleSubmitActivity : ProActivity() {
    /**
     * Filled from the price reply and read only inside that branch, after it is set.
     */
    var info: SubmitSaleInfo? = null
    /**
     * Deposit, 2% of the listed price; also passed on as pay_price after a successful save.
     */
    var price_bao=0.0
    /**
     * Listed price derived from a net amount as net / 0.90; for example 900 gives 1000.
     */
    var price=0.0
    /**
     * Net amount, 90% of the listed price; the only price value posted on submit.
     */
    var price_jing=0.0
    /**
     * Which field was written last: 0 for none yet, 1 for the price field, 2 for the net field.
     * The watchers set it; the keyboard listener and the submit button read it.
     */
    var jian_flag=0
    /**
     * Set in initData from the launching intent before either request is sent.
     */
    var  report_no=""
    override fun setContentView(): Int {
        return R.layout.ui_sale_submit
    }


    override fun initListener() {
        edit_submit_price.addTextChangedListener(priceWatcher)
        edit_submit_price1.addTextChangedListener(netWatcher)
        // Both fields share one filter instance, whose only state is its compiled pattern.
        val filters = arrayOf<InputFilter>(PriceInputFilter())
        edit_submit_price.filters = filters
        edit_submit_price1.filters = filters
        text_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A value typed while the keyboard is still open has not been converted yet, so the
                // last edited field is converted here as well; submission needs a nonzero result.
                if (jian_flag == 1) {
                    // Example: a price of 1000 gives net 900 and deposit 20; an empty or
                    // unparsable field gives 0 and leads to the toast below.
                    price_jing = (edit_submit_price.text.toString().toDoubleOrNull() ?: 0.0) * 0.90
                    price_bao = (edit_submit_price.text.toString().toDoubleOrNull() ?: 0.0) * 0.02
                } else if (jian_flag == 2) {
                    // A net of 900 gives a deposit of 900 / 0.90 * 0.02 = 20.
                    price_jing = edit_submit_price1.text.toString().toDoubleOrNull() ?: 0.0
                    price_bao = price_jing / 0.90 * 0.02
                }
                // Also reached with jian_flag 0, when neither field has been written yet.
                if(price_jing==0.0){
                    showToastShort("净得价不能为空")
                }else {
                    postPrice()
                }

            }

        })
    }

    /**
     * Sends net_proceeds, report_no and the token; the reply reaches handler under SALE_SAVE_CODE.
     * price_bao is not sent here and is only used after a successful save.
     */
    private fun postPrice() {
        var json= JSONObject()
        json.put("net_proceeds",price_jing)
        json.put("report_no",report_no)
        json.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.SALE_SAVE_URL,json.toString(),Config.SALE_SAVE_CODE,"",getHandler())

    }

    override fun initData() {
        titleBar!!.setTitle("提交价格")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)
        titleBar!!.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
        // The report_no extra must be present; the !! throws otherwise.
        report_no=intent.getStringExtra("report_no")!!

        text_submit_price.setText(report_no)
        getSalePrice()
        // Until a field is written, jian_flag stays 0, so the listener added here changes nothing.
        setListenerToRootView()
    }

    /**
     * The reply comes back to handler under SALE_PRICE_CODE, which dismisses the dialog shown
     * here.
     */
    private fun getSalePrice() {
        var json= JSONObject()
        json.put("report_no",report_no)
        json.put("token",Share.getToken(this))
        HttpUtil.getInstance().postJson(Config.SALE_PRICE_URL,json.toString(),Config.SALE_PRICE_CODE,"",getHandler())

        loadingDialog!!.show()
    }


    /**
     * Both replies expect msg.obj to be the JSON body as a string; a code other than 200 shows the
     * reply's msg as a toast.
     */
    override fun handler(msg: Message) {
        val s = msg.obj as String
        when(msg.what){
            Config.SALE_PRICE_CODE ->{
                var json=JSONObject(s)
                loadingDialog!!.dismiss()
                if (json.getInt("code")==200){
                    var data=json.optString("data")
                    // data is read as a string and parsed by gson into SubmitSaleInfo, so info is
                    // non-null for the rest of this branch.
                    info= gson!!.fromJson(data,SubmitSaleInfo::class.java)
                    ImageUtil.getInstance().loadRoundCircleImage(context, findViewById(R.id.image_submit_icon),Config.IP_IMG+info!!.diamond.icon,0,1)

                    // Diamond type 2 is labelled second-hand; any other value is labelled new.
                    if (info!!.diamond.type==2){
                        text_goods_type.setText("二手")
                       text_goods_type.setBackgroundResource(R.drawable.btn_grey1)
                    }else{
                        text_goods_type.setText("全新")
                        text_goods_type.setBackgroundResource(R.drawable.btn_blue_circle)
                    }
                    log((info!!.price.max_price.toFloat()+100).toInt().toFloat().toString())
                    // The bar always runs from 0 to 100 whatever the price span; only its end
                    // labels carry min_price and max_price.
                    rangeSeekBar4.setRange(0,100,1)
                    //设置默认选定起始值。
                    rangeSeekBar4.setCurrentValues(20,80)
                    //设置左边刻度值
                    rangeSeekBar4.setLeftText("￥"+info!!.price.min_price.toString())
                    //设置右边刻度值
                    rangeSeekBar4.setRightText("￥"+info!!.price.max_price.toString())
                    //设置中间刻度值
                    rangeSeekBar4.setCenterText("")

                    text_submit_title.setText("重量"+info!!.diamond.carat+"ct  颜色"+info!!.diamond.color+"  净度"+info!!.diamond.clarity)
                    text_submit_content.setText("切工"+info!!.diamond.cut+"  对称"+info!!.diamond.symmetry+"  抛光"+info!!.diamond.polish+"  荧光"+info!!.diamond.fluo)
                }else{
                    var msgResult=json.optString("msg")
                    showToastShort(msgResult)
                }
            }
            Config.SALE_SAVE_CODE ->{
                var json=JSONObject(s)
                loadingDialog!!.dismiss()
                if (json.getInt("code")==200){
                    var dataJson=json.optJSONObject("data")
                     // Locale.US keeps the decimal separator as "." whatever the device locale;
                     // for example 20 becomes "20.00".
                     var format= DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
                    val mIntent = Intent(this, SaleSuccessActivity::class.java)
                    mIntent.putExtra("order_number",dataJson!!.getString("order_number"))
                    mIntent.putExtra("pay_price",format.format(price_bao))
                    mIntent.putExtra("order_close_time",8)
                    startActivity(mIntent)
                }else{
                    var msgResult=json.optString("msg")
                    showToastShort(msgResult)
                }
            }

        }
    }

    /**
     * Builds the notice text once; only the agreement title inside it is clickable.
     */
    override fun initView() {
        val style = SpannableStringBuilder()
        //加入文本
        style.append("价格：您提交的价格代表您的邀约价格，实际成交价应扣除优惠、补贴金额后价格。净得金额是在成交后您可以得到的金额。\n")
        style.append("服务费：在成交后收取，服务内容包含平台系统服务和本平台代替您为买家提供的终身售后服务，服务费金额为最终成交价格与您净得金额的差值。\n")
        style.append("保证金：在交易顺利完成或您主动下架钻石时退还，如在交易过程中发生发货超时、检测未通过导致交易取消，则会扣除相应保证金。\n")
        style.append("卖家协议：你还应当遵守")
        style.append("《卖家协议》")
        style.append("中其他约定。")
        //文本点击事件设置 监听事件。
        val textClickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val mIntent = Intent(this@SaleSubmitActivity, WebViewActivity::class.java)
                // WebViewActivity receives type "3" for this screen.
                mIntent.putExtra("type","3")
                startActivity(mIntent)
            }
        }
        //设置“《卖家协议》”部分的颜色和点击事件
        val blueStart = 193
        // The span bounds are character offsets into the appended text: 199 - 193 = 6, the length
        // of 《卖家协议》. Changing any earlier sentence moves the title away from these offsets.
        val blueEnd = 199
        //文字点击事件
        style.setSpan(textClickSpan, blueStart, blueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置文字前景色
        style.setSpan(ForegroundColorSpan(Color.parseColor("#00c1d9")), blueStart, blueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text_submit_xuzhi.movementMethod = LinkMovementMethod.getInstance()// 这句话必须加入，开启文字点击事件响应
        text_submit_xuzhi.text = style
    }
    /**
     * 为rootView设置监听，用于获取界面的高度，从而判断是否有软键盘弹出。
     */
    private fun setListenerToRootView() {
        // The listener runs on every global layout pass of the content view, including the passes
        // caused by the setText calls below.
        val rootView = window.decorView.findViewById<View>(android.R.id.content)
        rootView.viewTreeObserver.addOnGlobalLayoutListener { // 判断键盘是否已经弹出的代码
            val isKeyboardShown = isKeyboardShown(rootView)
            if (jian_flag==1||jian_flag==2){
                if(isKeyboardShown){
                    edit_submit_price1.addTextChangedListener(netWatcher)
                    edit_submit_price.addTextChangedListener(priceWatcher)
                    edit_submit_price1.setSelection(edit_submit_price1.text.toString().length)
                    edit_submit_price.setSelection(edit_submit_price.text.toString().length)
                }else{
                    // With the keyboard closed, the last written field drives the other one.
                    // Writing the other field fires its watcher, so jian_flag then names that
                    // field.
                    if (jian_flag==1){
                        // Empty text or a lone "." clears the derived field and the deposit
                        // instead of being parsed.
                        if(edit_submit_price.text.toString()!=""&&edit_submit_price.text.toString()!=".") {
                            var format= DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
                            // Example: 1000 gives a net of "900.00" and a deposit of "20.00".
                            price_jing=edit_submit_price.text.toString().toDouble()*0.90
                            price_bao=edit_submit_price.text.toString().toDouble()*0.02
                            edit_submit_price1.setText(format.format(price_jing))
                            text_submit_bao.setText(format.format(price_bao))
                        }else{
                            edit_submit_price1.setText("")
                            text_submit_bao.setText("")
                        }
                    }
                    if (jian_flag==2){
                        if( edit_submit_price1.text.toString()!=""&& edit_submit_price1.text.toString()!=".") {
                            var format= DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
                            // Example: a net of 900 gives a price of "1000.00" and a deposit of
                            // "20.00"; price keeps the unrounded quotient.
                            price=edit_submit_price1.text.toString().toDouble()/0.90
                            price_bao=price*0.02
                            edit_submit_price.setText(format.format(price))
                            text_submit_bao.setText(format.format(price_bao))
                        }else{
                            edit_submit_price.setText("")
                            text_submit_bao.setText("")
                        }
                    }

                }
            }
        }
    }

    /**
     * The visible frame shrinks when the keyboard opens, so the gap between the root view's bottom
     * and the frame's bottom is the keyboard height. A gap above 100 dp counts as shown, for
     * example 300 px at density 3.
     */
    private fun isKeyboardShown(rootView: View): Boolean { // 软件键盘弹出的，高度阈值，即超过屏幕的高度为弹出
        val SOFT_KEY_BOARD_MIN_HEIGHT = 100 * rootView.resources.displayMetrics.density
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val heightDiff = rootView.bottom - r.bottom
        return heightDiff > SOFT_KEY_BOARD_MIN_HEIGHT
    }


    /**
     * Fires on every change, including setText from the keyboard listener, so jian_flag follows
     * the last written field, not only the last typed one.
     */
    private var priceWatcher = object : TextWatcher { //谁被选中就监听谁
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
          jian_flag=1
        }

    }
    /**
     * Counterpart for the net field; sets jian_flag to 2.
     */
    private var netWatcher = object : TextWatcher {
        //谁被选中就监听谁
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {

            jian_flag = 2

        }

    }
    /**
     * Keeps each field to digits with at most one decimal point and at most two decimals after it.
     */
    class PriceInputFilter : InputFilter {
        var p: Pattern = Pattern.compile("[0-9]*")
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val destTxt = dest.toString()
            println(destTxt)

            // An empty source is a deletion and is always let through.
            if ("" == source.toString()) {
                return null
            }
            val m = p.matcher(source)
            if (destTxt
                    .contains(".") && !m.matches() || !destTxt
                    .contains(".") && !m.matches() && source != "."
            ) {
                // A whole number set at once, such as "900.00", passes; a second point or another
                // character is refused.
                return if ((destTxt.substring(0, dstart) + source + destTxt.substring(dend)).matches(Regex("[0-9]*\\.?[0-9]*"))) null else ""
            }
            // 已有小数点且小数位数超过限制时，只保留原内容
            if (destTxt
                    .contains(".") && dend - destTxt.indexOf(".") > PONTINT_LENGTH
            ) {
                // Returning the replaced span leaves the field unchanged. Example: in "12.3",
                // typing at 4 gives 4 - 2 = 2 and yields "12.34"; typing at 5 in "12.34" gives 3
                // and is refused, while typing before the point is allowed.
                return dest.subSequence(dstart, dend)
            }
            // Digits, or a lone point typed into a field without one, are accepted unchanged.
            return null
        }

        companion object {
            // 小数点后保留的位数，此处为保留两位小数
            const val PONTINT_LENGTH = 2
        }
    }
}
