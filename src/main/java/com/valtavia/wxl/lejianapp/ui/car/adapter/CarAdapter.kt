/*
 * Binds each cart entry into a row with a checkbox, a subsidy label and two nested sliding lists,
 * one for the diamond and one for the ring setting. On every bind, onBindViewHolder writes display
 * flags into the bean's diamond and ring_set, wraps each in a fresh one-element list when its code
 * is nonzero, and gives each nested list a new child adapter. The checkbox reports through the
 * click listener passed in. The adapter_zuan, adapter_kuan and collect-list fields are replaced on
 * each bind, so they hold whatever the most recently bound row produced.
 */
package com.valtavia.wxl.lejianapp.ui.car.adapter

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

class CarAdapter(context: Context, list: ArrayList<CarInfo.ListBean>, click: View.OnClickListener) :
    BaseAdapter<CarInfo.ListBean>(context, list, click) {
    var adapter_zuan: CarZuanAdapter? = null
    var adapter_kuan: CarKuanAdapter? = null
    var collectList_kuan = ArrayList<CarInfo.ListBean.RingSetBean>()
    var collectList_zuan = ArrayList<CarInfo.ListBean.DiamondBean>()

    private val listener1 = View.OnClickListener { view ->
        when (view.id) {


        }
    }
    var position=0
    override fun onCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return VH(inflater.inflate(R.layout.item_car, parent, false))
    }

    override fun onUpdateHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
    }
     var car_id=0;
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as VH
        val bean = list[position]
        // A subsidy code of 1 shows the share progress, with "0/3" filled in when share_progress
        // is null; any other code shows the subsidy amount.
        if(bean.subsidy.code==1){
            vh.text_car_title.visibility=View.VISIBLE
            if(bean.share_progress==null){
                vh.text_car_title.text="分享赢补贴  0/3"
            }else{
                vh.text_car_title.text="分享赢补贴  ${bean.share_progress}"

            }
        }else{
            vh.text_car_title.visibility=View.VISIBLE
            vh.text_car_title.text="专享补贴：RMB ${bean.subsidy.subsidies}"

        }
        // Checked only when cart_info.create_time equals 1; the position tag lets the shared click
        // listener find the matching bean in list.
        vh.image_select.isChecked= bean.cart_info.create_time==1
        vh.image_select.tag=position
        vh.image_select.setOnClickListener(click)
        collectList_zuan = ArrayList()

        //diamond.code 不为 0 时展示钻石，否则不展示
        if(bean.diamond.code!=0 ){
            // Without a ring setting (ring_set.code 0), the diamond gets measurement "1" and view
            // 1; otherwise view copies texture_sold.code. For example, ring_set.code 2 with
            // texture_sold.code 0 gives measurement "0" and view 0.
            if(bean.ring_set.code==0){
                bean.diamond.measurement="1"
                bean.diamond.view=1
            }else {
                bean.diamond.measurement="0"
                bean.diamond.view = bean.ring_set.texture_sold.code
            }
            bean.diamond.status=bean.cart_info.id
            collectList_zuan.add(bean!!.diamond)
        }
        vh.recycler_address.layoutManager = LinearLayoutManager(context)
        vh.recycler_address.setHasFixedSize(true)
        // A new child adapter on each bind keeps recycled rows from showing another row's diamond.
        adapter_zuan=CarZuanAdapter(context, collectList_zuan, listener1)
        vh.recycler_address.adapter = adapter_zuan
        adapter_zuan!!.notifyDataSetChanged()
        collectList_kuan =  ArrayList()
        if(bean.ring_set.code!=0 ){
            // Mirrors the diamond step: view is 1 when there is no diamond, otherwise the
            // diamond's sold.code.
            if(bean.diamond.code==0){
                bean.ring_set.view=1
            }else {
                bean.ring_set.view = bean.diamond.sold.code
            }
            bean.ring_set.status=bean.cart_info.id
            collectList_kuan.add(bean!!.ring_set)
        }
        vh.recycler_address1.layoutManager = LinearLayoutManager(context)
        vh.recycler_address1.setHasFixedSize(true)
        adapter_kuan=CarKuanAdapter(context, collectList_kuan, listener1 )
        vh.recycler_address1.adapter = adapter_kuan
        adapter_kuan!!.notifyDataSetChanged()
    }

    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val recycler_address = view.findViewById<SlideRecyclerView>(R.id.recycler_address)
        val recycler_address1 = view.findViewById<SlideRecyclerView>(R.id.recycler_address1)
        val text_car_title = view.findViewById<TextView>(R.id.text_car_title)
        val image_select = view.findViewById<CheckBox>(R.id.image_select)
    }

}
