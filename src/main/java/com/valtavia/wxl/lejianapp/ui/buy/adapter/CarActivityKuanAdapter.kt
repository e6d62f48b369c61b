/*
 * Shows cart entries for ring sets as RecyclerView rows and wires three click actions on each row.
 * Deleting copies the row's status into the shared car_id field, then deleteCar posts it with type
 * 2 and the stored token. On a reply code of 200 it asks the hosting CarActivity to refresh;
 * otherwise the server's msg is shown as a toast. Edit opens KuanActivity with the item id and
 * status, and tapping the row opens KuanDetailActivity only when texture_sold.code is 1. The
 * context must be a CarActivity, or the refresh cast fails.
 */
package com.valtavia.wxl.lejianapp.ui.buy.adapter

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

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.BaseAdapter
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.CarInfo
import com.valtavia.wxl.lejianapp.ui.buy.activity.CarActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanDetailActivity
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.utils.ToastUtils

import org.json.JSONObject

class CarActivityKuanAdapter(context: Context, list: ArrayList<CarInfo.ListBean.RingSetBean>, click: View.OnClickListener) : BaseAdapter<CarInfo.ListBean.RingSetBean>(context, list, click) {

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VH
        // Rows map one-to-one to list positions, so position must be within the list passed to the
        // constructor.
        val info = list[position]


        holder.text_car_title.text = info.set_name
        // Texture and size are joined by three spaces, so texture "18K" and size "12" show as "18K
        // 12".
        holder.text_car_content.text = info.texture + "   " + info.size

        holder.text_car_price.text = info.texture_price

        // Sale views depend on whether the texture is still sold and the item is viewable
        if (info.texture_sold.code == 1 && info.view == 1) {
            holder.text_dui_type.visibility = View.GONE
            holder.view_sale.visibility = View.GONE
        } else {
            // Reached when texture_sold.code is 1 but view is not 1, which shows only view_sale;
            // any other code shows both views.
            if (info.texture_sold.code == 1) {
                holder.text_dui_type.visibility = View.GONE
                holder.view_sale.visibility = View.VISIBLE
            } else {
                holder.text_dui_type.visibility = View.VISIBLE
                holder.view_sale.visibility = View.VISIBLE

            }

        }

        // The edit tag is status and position joined by a slash, so status 7 at row 3 gives "7/3";
        // the listener below reads info directly and not this tag.
        holder.text_address_edit.tag = info.status.toString() + "/" + position
        holder.text_address_delete.tag = position

        holder.text_address_delete.setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                // car_id is one field shared by all rows, so it must be set just before deleteCar
                // reads it.
                car_id = info.status

                deleteCar()

            }
        })

        holder.text_address_edit.setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                car_id = info.status

                val intent = Intent(context, KuanActivity::class.java)
                intent.putExtra("diamond_id", info.id.toString())
                // record_id carries the row's status, not its id, converted to a string.
                intent.putExtra("record_id", car_id.toString())
                context.startActivity(intent)

            }
        })

        holder.linear_car_goods.tag = position


        holder.linear_car_goods.setOnClickListener(object : View.OnClickListener {


            override fun onClick(v: View?) {
                // Taps on rows whose texture_sold.code is not 1 do nothing.
                if (info.texture_sold.code == 1) {
                    val intent = Intent(context, KuanDetailActivity::class.java)
                    intent.putExtra("rsid", info.id)
                    intent.putExtra("diamond_id", "")
                    intent.putExtra("record_id", "")
                    context.startActivity(intent)

                }

            }
        })

        // The icon URL is Config.IP_IMG followed by the row's show_icon path.
        ImageUtil.getInstance().loadRoundCircleImage(context, holder.image_car_icon,
                Config.IP_IMG + info.show_icon, 0, 1)

        // The type label is hidden on every row.
        holder.text_car_type.visibility = View.GONE

    }

    /**
     * car_id holds the status of the last row whose delete or edit was tapped; deleteCar sends it
     * as item_id.
     */
    var car_id = 0
    var postion1 = 0

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_car_goods, parent, false)
        return VH(view)

    }


    /**
     * Looks each row view up once at inflation, so binding does not search the layout again.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_car_type = view.findViewById<TextView>(R.id.text_car_type)
        val text_car_title = view.findViewById<TextView>(R.id.text_car_title)
        val text_car_content = view.findViewById<TextView>(R.id.text_car_content)
        val image_car_icon = view.findViewById<ImageView>(R.id.image_car_icon)
        val text_dui_type = view.findViewById<TextView>(R.id.text_dui_type)
        val text_car_price = view.findViewById<TextView>(R.id.text_car_price)
        val view_sale = view.findViewById<View>(R.id.view_sale)
        val text_address_edit = view.findViewById<TextView>(R.id.text_address_edit)
        val text_address_delete = view.findViewById<TextView>(R.id.text_address_delete)
        val linear_car_goods = view.findViewById<LinearLayout>(R.id.linear_car_goods)

    }


    /**
     * Builds the request from car_id at call time, so a later tap before the reply changes which
     * item the next request targets but not this one.
     */
    private fun deleteCar() {

        val jsonObject = JSONObject()
        jsonObject.put("item_id", car_id)
        jsonObject.put("type", 2)
        jsonObject.put("token", Share.getToken(context))

        HttpUtil.getInstance().postJson(Config.CAR_DELETE_URL, jsonObject.toString(), Config.CAR_DELETE_CODE, "",
                object : Handler() {
                    override fun handleMessage(msg: Message) {
                        val json = msg.obj as String
                        // Replies tagged with any other what value are ignored.
                        if (msg.what == Config.CAR_DELETE_CODE) {
                            val jsonObject = JSONObject(json)

                            // Only code 200 reloads the cart through the activity; any other code,
                            // or a missing one that optInt reads as 0, shows the message instead.
                            if (jsonObject.optInt("code") == 200) {

                                (context as CarActivity).refresh()

                            } else {
                                ToastUtils.showInfoToast(context, jsonObject.optString("msg"))
                            }
                        }
                    }
                })


    }

}
