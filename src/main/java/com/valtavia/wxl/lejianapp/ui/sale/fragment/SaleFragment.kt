/*
 * Starts the selling flow by checking the user's identity verification before any item can be
 * added. Tapping submit posts the stored token, and handler routes on the reply. A 201 reply opens
 * CertificateActivity with empty fields. A 200 reply is parsed into SaleInfo, and its status code
 * picks one of three outcomes: a pending-review toast, CertificateActivity prefilled with the
 * rejected details, or AddSaleActivity carrying the host MainActivity's order.
 */
package com.valtavia.wxl.lejianapp.ui.sale.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.valtavia.wxl.lejianapp.MainActivity
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProV4Fragment
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.SaleInfo
import com.valtavia.wxl.lejianapp.ui.sale.activity.AddSaleActivity
import com.valtavia.wxl.lejianapp.ui.user.activity.CertificateActivity
import com.wt.weiutils.utils.HttpUtil

import org.json.JSONException
import org.json.JSONObject

class SaleFragment: ProV4Fragment() {
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_sale, null)
        // This sets the flag that loadData reads back through isPrepared().
        setPrepared(true)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // view is available only after createView has returned, which is why the listener is
        // attached here rather than earlier.
        view.findViewById<Button>(R.id.btn_sale_submit).setOnClickListener {
            getInfo()
        }

    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun loadData() {
        if(!isPrepared() || isVisable()){
            return
        }
    }

    private fun getInfo() {
        val json = JSONObject()
        // The fragment must be attached when the button is tapped, because activity is asserted
        // non-null in order to read the stored token.
        json.put("token", Share.getToken(activity!!))
        HttpUtil.getInstance().postJson(Config.GET_INDENTITY_URL, json.toString(),
                Config.GET_INDENTITY_CODE, "", handler)
        loadingDialog!!.show()
    }

    @Throws(JSONException::class)
    override fun handler(msg: Message) {
        val response = msg.obj as String
        if(msg.what == Config.GET_INDENTITY_CODE){
            loadingDialog!!.dismiss()
            val json = JSONObject(response)
            val code = json.optInt("code")
            if(code == 200){
                // data is taken as a raw string and handed to gson, so SaleInfo is built only when
                // the code is 200.
                val data = json.optString("data")
                val sale = gson!!.fromJson(data, SaleInfo::class.java)
                // Status 0 only shows the under-review toast. Status 2 shows the remark and
                // reopens certification prefilled with the submitted account and identity fields.
                // Any other value continues to AddSaleActivity.
                if (sale.status.code == 0){
                    showToastShort(activity!!, "认证审核中")
                }else if (sale.status.code == 2){
                    showToastShort(activity!!, "认证失败原因："+sale.remark)
                    val intent = Intent(activity, CertificateActivity::class.java)
                    intent.putExtra("account_name", sale.account_name)
                    intent.putExtra("account_payee", sale.account_payee)
                    intent.putExtra("names", sale.names)
                    intent.putExtra("identity_num", sale.identity_num)
                    startActivity(intent)
                }else{
                    val intent = Intent(activity!!,  AddSaleActivity::class.java)
                    // The cast requires the host to be MainActivity; its order is forwarded under
                    // the order_info key.
                    intent.putExtra("order_info", (activity as MainActivity).order)
                    startActivity(intent)
                }
            }else if(code == 201){
                // Code 201 opens the certification form with the same four extras the rejected
                // case fills in, all left blank. Any other code does nothing beyond dismissing the
                // loading dialog.
                val intent = Intent(activity,  CertificateActivity::class.java)
                intent.putExtra("account_name", "")
                intent.putExtra("account_payee", "")
                intent.putExtra("names", "")
                intent.putExtra("identity_num", "")
                startActivity(intent)
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }
}
