/*
 * Shows each diamond in a cart list as one row and wires that row's buttons to other screens or to
 * a delete request. onBindViewHolder fills a VH from a DiamondBean and builds the spec text, the
 * sold and new/used badges and the image. It attaches click listeners that capture the bound item.
 * Those listeners write the item's status into the shared car_id field, and deleteCar then reads
 * car_id, so car_id must be set before deleteCar runs.
 */
package com.valtavia.wxl.lejianapp.ui.car.adapter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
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
import com.valtavia.wxl.lejianapp.ui.buy.activity.GoodsDetailActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanActivity
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.utils.ToastUtils

import org.json.JSONObject

class CarZuanAdapter(
    context: Context,
    list: ArrayList<CarInfo.ListBean.DiamondBean>,
    click: View.OnClickListener
) : BaseAdapter<CarInfo.ListBean.DiamondBean>(context, list, click) {
    /**
     * Holds the status of the last clicked row; deleteCar sends this value as item_id.
     */
    var car_id:Int=0
    /**
     * Row position read back from the tag of the last clicked text_car_kuan.
     */
    var postion1:Int=0

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_car_goods1, parent, false)
        return  VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {

    }

    /**
     * Each bind sets fresh listeners that capture this position's item, so a recycled holder acts
     * on its current row and not on an earlier one.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh=holder as VH
        val info = list.get(position)
        vh.text_car_title.text = "重量" + info.carat + "ct  颜色" + info.color + "  净度" + info.clarity
        // The cut part is dropped when cut is null, "无" or "None"; for cut "EX" the line starts
        // "切工EX  对称…", otherwise it starts at "对称".
        if (info.cut != null && info.cut != "无" && info.cut != "None")
            vh.text_car_content.text = "切工" + info.cut + "  对称" + info.symmetry + "  抛光" + info.polish + "  荧光" + info.fluo
        else {
            vh.text_car_content.text = "对称" + info.symmetry + "  抛光" + info.polish + "  荧光" + info.fluo
        }
        vh.text_car_price.text = "" + info.on_line_price
        // sold.code 1 with view 1 hides both markers, sold.code 1 alone shows only view_sale, and
        // any other sold.code shows both.
        if (info.sold.code == 1&& info.view == 1) {
            vh.text_dui_type.visibility = View.GONE
            vh.view_sale.visibility = View.GONE
        } else if (info.sold.code == 1) {
            vh.text_dui_type.visibility = View.GONE
            vh.view_sale.visibility = View.VISIBLE
        } else {
            vh.text_dui_type.visibility = View.VISIBLE
            vh.view_sale.visibility = View.VISIBLE
        }
        // type.code 1 gets the "全新" label with the blue background; every other code gets "二手"
        // with the grey one.
        if (info.type.code == 1) {
            vh.text_car_type.text = "全新"
            vh.text_car_type.setBackgroundResource(R.drawable.btn_blue_circle)
        } else {
            vh.text_car_type.text = "二手"
            vh.text_car_type.setBackgroundResource(R.drawable.btn_grey1)
        }
        // linear_car_nokuan is shown only when measurement is exactly the string "1"; null or any
        // other value hides it.
        if (info.measurement == "1"){ //开关
            vh.linear_car_nokuan.visibility=View.VISIBLE
        }else{
            vh.linear_car_nokuan.visibility=View.GONE
        }
        vh.text_car_kuan.tag =position
        vh.text_car_kuan.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View) {
                // Reads the position back from the tag set just above, so the value matches the
                // row that was tapped.
                postion1=v.tag.toString().toInt()
                car_id=info.status
                val intent = Intent(context, KuanActivity::class.java)
                // The ids are sent as strings, and the unused keys are filled with empty strings.
                intent.putExtra("diamond_id",""+info.id)
                intent.putExtra("record_id",""+car_id)
                intent.putExtra("rsid","")
                intent.putExtra("size","")
                intent.putExtra("texture_id","")
                context.startActivity(intent)
            }
        })
        // The tag holds status and position joined by "/", for example "12/3".
        vh.text_address_edit1.tag = info.status.toString() + "/" + position
        vh.text_address_edit1.setOnClickListener(click)
        vh.text_address_delete1.tag = position
        vh.text_address_delete1.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View) {
                car_id=info.status
                deleteCar()
            }

        })
        // This listener replaces the shared click set just above, so a tap opens MainActivity with
        // tab position 1 and the row's status as record_id.
        vh.text_address_edit1.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View) {
                val intent=Intent(context,MainActivity::class.java)
                intent.putExtra("position",1)
                intent.putExtra("record_id",""+info.status)
                intent.putExtra("texture_id","")
                intent.putExtra("size","")
                intent.putExtra("rsid","")
                context.startActivity(intent)
                // Finishes the tracked activities after the new MainActivity has been started.
                AppManager.getInstance().finishAllActivity()
            }
        })
        vh.linear_car_goods.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                car_id=info.status
                // Rows whose sold.code is not 1 ignore the tap; here diamond_id is passed as the
                // raw id, not as a string.
                if (info.sold.code == 1) {
                    val intent = Intent(context, GoodsDetailActivity::class.java)
                    intent.putExtra("diamond_id", info.id)
                    intent.putExtra("rsid", "")
                    intent.putExtra("size", "")
                    intent.putExtra("record_id", "")
                    intent.putExtra("texture_id", "")
                    context.startActivity(intent)
                }
            }
        })

        // The image address is Config.IP_IMG followed by the item's icon path.
        ImageUtil.getInstance().loadRoundCircleImage(context,vh.image_car_icon,Config.IP_IMG+info.icon,0,1)
    }


    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_car_kuan:TextView=view.findViewById(R.id.text_car_kuan)
        val linear_car_nokuan:LinearLayout=view.findViewById(R.id.linear_car_nokuan)
        val linear_car_goods: LinearLayout = view.findViewById(R.id.linear_car_goods)
        val text_car_type: TextView = view.findViewById(R.id.text_car_type)
        val text_car_title: TextView = view.findViewById(R.id.text_car_title)
        val text_car_content: TextView = view.findViewById(R.id.text_car_content)
        val image_car_icon: ImageView = view.findViewById(R.id.image_car_icon)
        val text_dui_type:TextView=view.findViewById(R.id.text_dui_type)
        val text_car_price:TextView=view.findViewById(R.id.text_car_price)
        val view_sale:View=view.findViewById(R.id.view_sale)
        val text_address_edit1:TextView=view.findViewById(R.id.text_address_edit1)
        val text_address_delete1:TextView=view.findViewById(R.id.text_address_delete1)
    }




/**
 * Posts the delete request for car_id with type 1 and the stored token, and handles the reply on
 * the Handler passed to HttpUtil.
 */
private fun deleteCar(){
        val json = JSONObject()
        json.put("item_id", car_id)
        json.put("type", 1)
        json.put("token",Share.getToken(context))
        // The Handler is created during a click, so it is bound to the main thread's looper and
        // its callbacks can start activities and show toasts.
        HttpUtil.getInstance().postJson(Config.CAR_DELETE_URL, json.toString(), Config.CAR_DELETE_CODE, "", object : Handler() {//自定义Handler
            override fun handleMessage(msg: Message) {
                val data = msg.obj as String
                // Only messages tagged with CAR_DELETE_CODE are parsed; any other message is
                // ignored.
                if (msg.what == Config.CAR_DELETE_CODE) { //根据消息类型，做相应的事情
                    val jsonObject = JSONObject(data)
                    val code=jsonObject.optInt("code")
                    // On code 200 the app reopens MainActivity at tab position 3; any other code
                    // shows the server's msg in a toast.
                    if (code==200){
                        val intent = Intent(context, MainActivity::class.java)
                        intent.putExtra("position", 3)
                        intent.putExtra("record_id", "")
                        intent.putExtra("texture_id", "")
                        intent.putExtra("size", "")
                        intent.putExtra("rsid", "")
                        context.startActivity(intent)
                    }else{
                        ToastUtils.showInfoToast(context,jsonObject.optString("msg"))
                     }

                }
            }
        })

 }


}
