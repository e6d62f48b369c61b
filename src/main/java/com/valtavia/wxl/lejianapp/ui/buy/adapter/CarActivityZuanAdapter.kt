/*
 * Renders each diamond entry of the shopping cart as a RecyclerView row built from
 * item_car_goods1, filling spec text, price, a new-or-used badge and visibility flags from the
 * bound DiamondBean. Taps on a row's controls open KuanActivity, MainActivity or
 * GoodsDetailActivity with intent extras, or delete the entry. The adapter-wide fields car_id and
 * postion1 are written by these click handlers, and deleteCar reads car_id, so the delete listener
 * must set it just before calling. A successful delete response asks the hosting CarActivity to
 * refresh.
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

import com.valtavia.wxl.lejianapp.MainActivity
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.BaseAdapter
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.CarInfo
import com.valtavia.wxl.lejianapp.ui.buy.activity.CarActivity
import com.valtavia.wxl.lejianapp.ui.buy.activity.GoodsDetailActivity
import com.valtavia.wxl.lejianapp.ui.main.activity.KuanActivity
import com.wt.weiutils.utils.AppManager
import com.wt.weiutils.utils.HttpUtil
import com.wt.weiutils.utils.ImageUtil
import com.wt.weiutils.utils.ToastUtils

import java.util.ArrayList

import org.json.JSONObject

/**
 * 购物车商品列表
 */
class CarActivityZuanAdapter(
    context: Context, list: ArrayList<CarInfo.ListBean.DiamondBean>,
    click: View.OnClickListener
) :
    BaseAdapter<CarInfo.ListBean.DiamondBean>(context, list, click) {
    /**
     * Shared with deleteCar: holds the getStatus() value of the row last tapped, and is sent as
     * item_id.
     */
    var car_id = 0
    /**
     * Row index of the last tapped text_car_kuan, read back from that view's tag.
     */
    var postion1 = 0
    /**
     * Caches the row's child views once per inflated row so binding does not search the layout
     * again.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val text_car_kuan: TextView = view.findViewById(R.id.text_car_kuan)
        val linear_car_nokuan: LinearLayout = view.findViewById(R.id.linear_car_nokuan)
        val linear_car_goods: LinearLayout = view.findViewById(R.id.linear_car_goods)
        val text_car_type: TextView = view.findViewById(R.id.text_car_type)
        val text_car_title: TextView = view.findViewById(R.id.text_car_title)
        val text_car_content: TextView = view.findViewById(R.id.text_car_content)
        val image_car_icon: ImageView = view.findViewById(R.id.image_car_icon)
        val text_dui_type: TextView = view.findViewById(R.id.text_dui_type)
        val text_car_price: TextView = view.findViewById(R.id.text_car_price)
        val view_sale: View = view.findViewById(R.id.view_sale)
        val text_address_edit1: TextView = view.findViewById(R.id.text_address_edit1)
        val text_address_delete1: TextView = view.findViewById(R.id.text_address_delete1)
    }

    override fun onCreateView(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = inflater.inflate(
            R.layout.item_car_goods1,
            parent, false
        )
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateView only ever returns VH.
        val h = holder as VH
        val info : CarInfo.ListBean.DiamondBean = list[position]
        h.text_car_title.setText(
            "重量" + info.carat + "ct  " +
                    "颜色" + info.getColor() + "  " +
                    "净度" + info.getClarity()
        )
        // A null cut, "无" or "None" drops the 切工 segment; for example, cut "EX" yields "切工EX
        // 对称…", while "None" starts the text at "对称".
        if (info.getCut() != null && info.getCut() != "无" && info.getCut() != "None") {
            h.text_car_content.setText(
                "切工" + info.getCut() + "  " +
                        "对称" + info.getSymmetry() + "  " +
                        "抛光" + info.getPolish() + "  " +
                        "荧光" + info.getFluo()
            )
        } else {
            h.text_car_content.setText(
                "对称" + info.getSymmetry() + "  " +
                        "抛光" + info.getPolish() + "  " +
                        "荧光" + info.getFluo()
            )
        }
        h.text_car_price.setText(info.getOn_line_price().toString() + "")
        // Three cases. Sold code 1 with view 1 hides both text_dui_type and view_sale. Sold code 1
        // alone hides only text_dui_type. Any other sold code shows both.
        if (info.getSold().code == 1 && info.view == 1) {
            h.text_dui_type.visibility = View.GONE
            h.view_sale.visibility = View.GONE
        } else if (info.getSold().code == 1) {
            h.text_dui_type.visibility = View.GONE
            h.view_sale.visibility = View.VISIBLE
        } else {
            h.text_dui_type.visibility = View.VISIBLE
            h.view_sale.visibility = View.VISIBLE
        }
        if (info.getType().code == 1) {
            h.text_car_type.setText("全新")
            h.text_car_type.setBackgroundResource(R.drawable.btn_blue_circle)
        } else {
            h.text_car_type.setText("二手")
            h.text_car_type.setBackgroundResource(R.drawable.btn_grey1)
        }
        if (info.getMeasurement() == "1") {
            h.linear_car_nokuan.visibility = View.VISIBLE
        } else {
            h.linear_car_nokuan.visibility = View.GONE
        }
        // Stores the position on the view so the listener can read back which row was tapped.
        h.text_car_kuan.setTag(position)
        h.text_car_kuan.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                postion1 = view!!.tag.toString().toInt()
                // Passed to KuanActivity as record_id. That activity also gets empty rsid, size
                // and texture_id extras.
                car_id = info.getStatus()
                val intent = Intent(context, KuanActivity::class.java)
                intent.putExtra("diamond_id", info.getId().toString() + "")
                intent.putExtra("record_id", car_id.toString() + "")
                intent.putExtra("rsid", "")
                intent.putExtra("size", "")
                intent.putExtra("texture_id", "")
                context.startActivity(intent)
            }
        })
        // Encodes the status and position as "status/position" for the shared click listener.
        h.text_address_edit1.tag = info.getStatus().toString() + "/" + position
        h.text_address_edit1.setOnClickListener(click)
        h.text_address_delete1.tag = position
        h.text_address_delete1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                //删除这个商品
                car_id = info.getStatus()
                // Works only because car_id was set on the line above. deleteCar takes no argument
                // and reads the field.
                deleteCar()
            }
        })
        // This listener replaces the shared click set a few lines above, so tapping the edit text
        // runs only this handler.
        h.text_address_edit1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //编辑
                val intent = Intent(context, MainActivity::class.java)
                // Sends MainActivity the fixed position 1 and this entry's status as record_id. It
                // then calls finishAllActivity on AppManager after starting that activity.
                intent.putExtra("position", 1)
                intent.putExtra("record_id", info.getStatus().toString() + "")
                intent.putExtra("texture_id", "")
                intent.putExtra("size", "")
                intent.putExtra("rsid", "")
                context.startActivity(intent)
                AppManager.getInstance().finishAllActivity()
            }
        })
        h.linear_car_goods.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                car_id = info.getStatus()
                // Only a sold code of 1 opens the detail screen. For any other code, a tap does
                // nothing beyond updating car_id. Here diamond_id is passed as the raw getId()
                // value, not as a string.
                if (info.getSold().code == 1) {
                    //查看详情
                    val intent = Intent(context, GoodsDetailActivity::class.java)
                    intent.putExtra("diamond_id", info.getId())
                    intent.putExtra("rsid", "")
                    intent.putExtra("size", "")
                    intent.putExtra("record_id", "")
                    intent.putExtra("texture_id", "")
                    context.startActivity(intent)
                }
            }
        })
        // The image URL is Config.IP_IMG followed by the entry's icon path.
        ImageUtil.getInstance().loadRoundCircleImage(
            getContext(),
            h.image_car_icon, Config.IP_IMG + info.getIcon(), 0, 1
        )
    }

    /**
     * Empty, so partial payload updates leave the row as it is.
     */
    override fun onUpdateHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
    }

    /**
     * 删除购物车中的商品
     */
    private fun deleteCar() {
        // Request body: item_id from car_id, a fixed type of 1, and the stored user token.
        val `object` = JSONObject()
        `object`.put("item_id", car_id)
        `object`.put("type", 1)
        `object`.put("token", Share.getToken(context))
        HttpUtil.getInstance().postJson(
            Config.CAR_DELETE_URL,
            `object`.toString() + "",
            Config.CAR_DELETE_CODE,
            "",
            object : Handler() {
                // Handler() binds to the calling thread's Looper. Since deleteCar runs from a
                // click, this callback runs on the UI thread.
                override fun handleMessage(msg: Message) {
                    val json = msg.obj as String
                    // Messages whose what differs from CAR_DELETE_CODE are ignored.
                    if (msg.what == Config.CAR_DELETE_CODE) {
                        val `object` = JSONObject(json)
                        // A code of 200 refreshes the list. This requires the adapter's context to
                        // be a CarActivity, or the cast throws.
                        if (`object`.optInt("code") == 200) {
                            (context as CarActivity).refresh()
                        } else {
                            // Any other code shows the server's msg text as a toast. The entry
                            // stays in the list.
                            ToastUtils.showInfoToast(context, `object`.optString("msg"))
                        }
                    }
                }
            })
    }
}
