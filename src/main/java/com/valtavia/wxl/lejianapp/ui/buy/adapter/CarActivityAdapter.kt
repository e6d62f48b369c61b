/*
 * Binds each cart row (CarInfo.ListBean) to an item_car view with a subsidy title, a select
 * checkbox and two nested SlideRecyclerViews. On every bind it builds a list holding bean.diamond
 * or nothing, and another holding bean.ring_set or nothing. It writes view, status and, for
 * diamond, measurement into those beans, then gives the lists to new CarActivityZuanAdapter and
 * CarActivityKuanAdapter instances. Checkbox clicks go to the listener passed in, with the row
 * position as the tag.
 */
package com.valtavia.wxl.lejianapp.ui.buy.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.BaseAdapter
import com.valtavia.wxl.lejianapp.info.CarInfo
import com.valtavia.wxl.lejianapp.weight.SlideRecyclerView

class CarActivityAdapter(context: Context, list: java.util.ArrayList<CarInfo.ListBean>, click: View.OnClickListener) : BaseAdapter<CarInfo.ListBean>(context, list, click) {
    /**
     * These fields and the two lists below are overwritten on every bind, so they only refer to
     * the most recently bound row.
     */
    var adapter_zuan: CarActivityZuanAdapter? = null
    var adapter_kuan: CarActivityKuanAdapter? = null
    var car_id = 0
    var position = 0
    var collectList_kuan: ArrayList<CarInfo.ListBean.RingSetBean> = ArrayList()
    var collectList_zuan: ArrayList<CarInfo.ListBean.DiamondBean> = ArrayList()
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH

        //商品
        val bean = getList()[position]
        // Code 1 shows share progress, falling back to "0/3" when share_progress is null; any
        // other code shows the subsidies amount.
        if (bean.subsidy.code == 1) {
            vh.text_car_title.visibility = View.VISIBLE
            if (bean.share_progress == null) {
                vh.text_car_title.text = "分享赢补贴  0/3"
            } else {
                vh.text_car_title.text = "分享赢补贴  " + bean.share_progress
            }
        } else {
            vh.text_car_title.visibility = View.VISIBLE
            vh.text_car_title.text = "专享补贴：RMB " + bean.subsidy.subsidies
        }
        vh.image_select.isChecked = bean.cart_info.create_time == 1 //0 未选中 1 选中
        // The tag carries the row index so the shared click listener can tell which bean was
        // toggled.
        vh.image_select.tag = position
        vh.image_select.setOnClickListener(click)
        collectList_zuan = ArrayList()
        // In effect, bean.diamond is added only when diamond.code != 0. If ring_set.code == 0 it
        // gets measurement "1" and view 1; otherwise it gets measurement "0" and the view comes
        // from ring_set.texture_sold.code. Example: diamond.code 2 with ring_set.code 0 gives "1"
        // and 1, while diamond.code 0 leaves the list empty.
        if (bean.diamond.code == 0 || bean.ring_set.code != 0) {
            if (bean.diamond.code != 0) {
                if (bean.ring_set.code == 0) {
                    bean.diamond.measurement = "1"
                    bean.diamond.view = 1
                } else {
                    bean.diamond.measurement = "0"
                    bean.diamond.view = bean.ring_set.texture_sold.code

                }
                // Status gets the cart line id. These writes change the bean held in the adapter's
                // list, so they persist after this bind.
                bean.diamond.status = bean.cart_info.id
                collectList_zuan.add(bean.diamond) //商品集合
            }
        } else {
            bean.diamond.measurement = "1"
            bean.diamond.view = 1
            bean.diamond.status = bean.cart_info.id
            collectList_zuan.add(bean.diamond) //商品集合
        }
        // A new layout manager and adapter are set on each bind because this holder is recycled
        // across rows with different lists.
        vh.recycler_address.layoutManager = LinearLayoutManager(getContext())
        vh.recycler_address.setHasFixedSize(true)
        adapter_zuan = CarActivityZuanAdapter(getContext(), collectList_zuan, listener1)
        vh.recycler_address.adapter = adapter_zuan
        adapter_zuan!!.notifyDataSetChanged()
        collectList_kuan = ArrayList()
        // This mirrors the diamond rule: ring_set is added only when ring_set.code != 0. Its view
        // is 1 if diamond.code == 0, otherwise diamond.sold.code.
        if (bean.ring_set.code == 0 || bean.diamond.code != 0) {
            if (bean.ring_set.code != 0) {
                if (bean.diamond.code == 0) {
                    bean.ring_set.view = 1
                } else {
                    bean.ring_set.view = bean.diamond.sold.code
                }
                bean.ring_set.status = bean.cart_info.id
                collectList_kuan.add(bean.ring_set) //商品集合
            }
        } else {
            bean.ring_set.view = 1
            bean.ring_set.status = bean.cart_info.id
            collectList_kuan.add(bean.ring_set) //商品集合
        }
        vh.recycler_address1.layoutManager = LinearLayoutManager(getContext())
        vh.recycler_address1.setHasFixedSize(true)
        adapter_kuan = CarActivityKuanAdapter(getContext(), collectList_kuan, listener1)
        vh.recycler_address1.adapter = adapter_kuan
        adapter_kuan!!.notifyDataSetChanged()
    }

    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = getInflater().inflate(R.layout.item_car, parent, false)
        return VH(view)
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {

    }

    /**
     * Holds the two nested lists, the title text and the checkbox, each looked up once per
     * inflated item_car view.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val recycler_address: SlideRecyclerView = view.findViewById(R.id.recycler_address)
        val recycler_address1: SlideRecyclerView = view.findViewById(R.id.recycler_address1)
        val text_car_title: TextView = view.findViewById(R.id.text_car_title)
        val image_select: CheckBox = view.findViewById(R.id.image_select)

    }

    private val listener1 = View.OnClickListener { v ->
        when (v.id) {
        }
    }
}
