/*
 * Binds cart ring-set entries into item_car_goods rows showing name, texture and size, price and
 * sold-state markers. Each bound row gets three click handlers: edit opens KuanActivity, delete
 * posts a removal request through deleteCar, and tapping the row opens KuanDetailActivity for
 * sold-code 1 entries. The edit and delete clicks write the shared car_id field right before it is
 * read, so the entry last clicked decides what is sent. Binding casts the context to MainActivity,
 * so the adapter only works when hosted there.
 */
package com.valtavia.wxl.lejianapp.ui.car.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.MainActivity
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.BaseAdapter
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.CarInfo
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanDetailActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.utils.ToastUtils

import org.json.JSONObject

class CarKuanAdapter(context: Context, list: ArrayList<CarInfo.ListBean.RingSetBean>, click: View.OnClickListener) :
    BaseAdapter<CarInfo.ListBean.RingSetBean>(context, list, click) {
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val info = list[position]
        vh.text_car_title.text = info.set_name
        vh.text_car_content.text = info.texture + "   " + info.size
        vh.text_car_price.text = info.texture_price
        // Three cases for the sold markers: texture_sold.code 1 with view 1 hides both
        // text_dui_type and view_sale; code 1 with any other view hides only text_dui_type; any
        // other code shows both.
        if (info.texture_sold.code == 1 && info.view == 1){
            vh.text_dui_type.visibility = View.GONE
            vh.view_sale.visibility = View.GONE
        } else if (info.texture_sold.code == 1) {
            vh.text_dui_type.visibility = View.GONE
            vh.view_sale.visibility = View.VISIBLE
        } else {
            vh.text_dui_type.visibility = View.VISIBLE
            vh.view_sale.visibility = View.VISIBLE
        }
        // Tag format: "<status>/<position>"
        vh.text_address_edit.tag = info.status.toString() + "/" + position
        vh.text_address_edit.setOnClickListener((context as MainActivity).mTitle)
        vh.text_address_delete.tag = position
        vh.text_address_delete.setOnClickListener(object : OnClickListener{
            override fun onClick(p0: View?) {
                // car_id is set to the entry's status, not its id, and deleteCar sends that value
                // as item_id.
                car_id = info.status
                deleteCar()
            }
        })
        vh.text_address_edit.setOnClickListener(object : OnClickListener{
            override fun onClick(p0: View?) {
                car_id = info.status
                val intent = Intent(context, KuanActivity::class.java)
                // diamond_id carries the entry id and record_id carries its status, both as
                // strings.
                intent.putExtra("diamond_id",info.id.toString())
                intent.putExtra("record_id",car_id.toString())
                context.startActivity(intent)
            }

        })
        vh.linear_car_goods.tag = position
        vh.linear_car_goods.setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                // Taps on rows whose texture_sold.code is not 1 do nothing; rsid is passed as the
                // raw id and the other two extras as empty strings.
                if (info.texture_sold.code == 1) {
                    val intent = Intent(context, KuanDetailActivity::class.java)
                    intent.putExtra("rsid", info.id)
                    intent.putExtra("diamond_id", "")
                    intent.putExtra("record_id", "")
                    context.startActivity(intent)
                }
            }
        })

        // The image URL is Config.IP_IMG with show_icon appended.
        ImageUtil.getInstance()
            .loadRoundCircleImage(context, vh.image_car_icon, Config.IP_IMG + info.show_icon, 0, 1)

        // text_car_type is hidden for every row regardless of the entry.
        vh.text_car_type.visibility = View.GONE
    }

    /**
     * Shared across rows; a click handler writes it right before deleteCar or the edit intent
     * reads it, and it stays 0 until the first such click.
     */
    var car_id :Int = 0
    private fun deleteCar() {

        // The request body holds item_id from car_id, a type of 2 and the stored user token.
        val json = JSONObject()
        json.put("item_id", car_id)
        json.put("type", 2)
        json.put("token", Share.getToken(context))
        HttpUtil.getInstance()
            .postJson(Config.CAR_DELETE_URL, json.toString(), Config.CAR_DELETE_CODE, "", object : Handler(){
                override fun handleMessage(msg: Message) {
                    val s = msg.obj as String
                    // Only replies tagged with CAR_DELETE_CODE are processed; any other what value
                    // is ignored.
                    when (msg.what) {
                        Config.CAR_DELETE_CODE -> {
                            val obj = JSONObject(s)
                            // On code 200 MainActivity is restarted with position 3 and empty
                            // record, texture, size and rsid extras; otherwise the server's msg
                            // text is shown as a toast.
                            if (obj.optInt("code") == 200) {
                                json.optString("data")
                                val intent = Intent(context, MainActivity::class.java)
                                intent.putExtra("position", 3)
                                intent.putExtra("record_id", "")
                                intent.putExtra("texture_id", "")
                                intent.putExtra("size", "")
                                intent.putExtra("rsid", "")
                                context.startActivity(intent)
                            } else ToastUtils.showInfoToast(
                                context,
                                obj.optString("msg")
                            )
                        }
                    }
                }
            })
    }

    /**
     * Payload-based partial updates leave the row unchanged.
     */
    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val view = inflater.inflate(R.layout.item_car_goods, parent, false)
        return VH(view)
    }

    var postion1 = 0
    /**
     * Looks up every row view once per holder so binding can reuse the references.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_car_type: TextView = view.findViewById(R.id.text_car_type)
        val text_car_title: TextView = view.findViewById(R.id.text_car_title)
        val text_car_content: TextView = view.findViewById(R.id.text_car_content)
        val image_car_icon: ImageView = view.findViewById(R.id.image_car_icon)
        val linear_car_goods: LinearLayout = view.findViewById(R.id.linear_car_goods)
        val text_dui_type: TextView = view.findViewById(R.id.text_dui_type)
        val text_car_price: TextView = view.findViewById(R.id.text_car_price)
        val view_sale: View = view.findViewById(R.id.view_sale)
        val text_address_edit: TextView = view.findViewById(R.id.text_address_edit)
        val text_address_delete: TextView = view.findViewById(R.id.text_address_delete)
    }
}
