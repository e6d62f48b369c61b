/*
 * A form for adding or editing an address: it sends name, phone, detail address, id number, three
 * region ids and a default flag to the server. On start, getCity requests the region tree, and
 * handler flattens the reply into three index-aligned lists that showAddressPicker feeds to a
 * three-column picker. When the intent carries a non-zero "id", the fields are prefilled from the
 * "info" extra and that id is sent as address_id. Both network replies come back through handler,
 * keyed by msg.what, and a failed submit leaves the screen open.
 */
package com.valtavia.wxl.lejianapp.ui.user.activity

import android.graphics.Color
import android.os.Message
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.R
import com.valtavia.wxl.lejianapp.base.Config
import com.valtavia.wxl.lejianapp.base.ProActivity
import com.valtavia.wxl.lejianapp.base.Share
import com.valtavia.wxl.lejianapp.info.AddressInfo
import com.valtavia.wxl.lejianapp.info.AddressInfoPO
import com.valtavia.wxl.lejianapp.info.PCACodePO
import com.wt.weiutils.pickerview.builder.OptionsPickerBuilder
import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener
import com.wt.weiutils.utils.HttpUtil
import kotlinx.android.synthetic.main.activity_add_address.*

import org.json.JSONObject

class AddAddressActivity : ProActivity() {
    var info: AddressInfo? = null

    /**
     * msg.obj holds the raw JSON text of the reply. The save branch dismisses the dialog that
     * postAddress showed and always toasts the server's msg, but it closes the screen only when
     * code is 200.
     */
    override fun handler(msg: Message) {
        val string = msg.obj as String
        when (msg.what) {
            Config.ADD_ADDRESS_CODE -> {
                loadingDialog!!.dismiss()
                val json = JSONObject(string)
                if (json.optInt("code") == 200) {
                    showToastShort(json.optString("msg"))
                    finish()
                } else {
                    showToastShort(json.optString("msg"))
                }
            }
            Config.GET_CITY_CODE -> {
                val json = JSONObject(string)
                if (json.optInt("code") == 200) {
                    val data = json.optString("data")
                    // The data array is a tree: each province's son_list holds its cities, and
                    // each city's son_list holds its areas.
                    val siList = Gson().fromJson<List<PCACodePO>>(
                        data,
                        object : TypeToken<List<PCACodePO>>() {}.type
                    )
                    // Each province adds one entry to all three lists at the same index, so
                    // areaItems[p][c] holds the areas of city c in province p. For example, a
                    // first province with two cities of 3 and 5 areas gives cityItems[0] of size 2
                    // and areaItems[0] with sizes 3 and 5.
                    siList.forEach {
                        val cityList = ArrayList<AddressInfoPO>()
                        val areaList: ArrayList<MutableList<AddressInfoPO>> = ArrayList()
                        it.son_list.forEach { it1 ->
                            cityList.add(
                                AddressInfoPO(it1.id, it1.title)
                            )
                            // Each city gets its own fresh list, so areaList stays aligned
                            // one-to-one with cityList.
                            val ar = arrayListOf<AddressInfoPO>()
                            it1.son_list.forEach { it2 ->
                                ar.add(it2)
                            }
                            areaList.add(ar)
                        }

                        // The province is appended in the same pass as its city and area lists, so
                        // the picker can use one options1 index across all three lists.
                        provinceItems.add(
                            AddressInfoPO(
                                it.id,
                                it.title
                            )
                        )
                        cityItems.add(cityList)
                        areaItems.add(areaList)
                    }
                }

            }
            else -> {
            }
        }
    }

    /**
     * These lists start empty and are filled only by the GET_CITY_CODE branch of handler.
     */
    var provinceItems: MutableList<AddressInfoPO> =
        ArrayList()
    var cityItems: MutableList<MutableList<AddressInfoPO>> =
        ArrayList<MutableList<AddressInfoPO>>()
    var areaItems: MutableList<MutableList<MutableList<AddressInfoPO>>> =
        ArrayList<MutableList<MutableList<AddressInfoPO>>>()

    /**
     * Form state is kept as strings because postAddress puts these values straight into the
     * request body.
     */
    var id_num = ""
    var username = ""
    var mobile = ""
    var province_id = ""
    var city_id = ""
    var county_id = ""
    private var address = ""
    /**
     * "1" marks the default address and "2" a normal one, matching the checkbox listener and the
     * prefill check.
     */
    private var is_default = "2"
    override fun setContentView(): Int {
        return R.layout.activity_add_address
    }

    override fun initView() {
    }

    override fun initData() {
        titleBar!!.setTitle("编辑我的地址")
        setStatusBar(R.color.white)
        titleBar!!.setLeftIcon(R.drawable.back_grey)

        titleBar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        getCity()
        // An id of 0 means a new address; any other value means editing, and the intent must then
        // also carry the "info" parcelable.
        id = intent.getIntExtra("id", 0)
        if (id != 0) {
            info = intent.getParcelableExtra("info")
            username = info!!.username
            mobile = info!!.mobile
            address = info!!.address
            id_num = info!!.id_num
            // The numeric region ids become strings here, so an edit can pass the province_id
            // check without opening the picker again.
            province_id = info!!.province_id.toString()
            city_id = info!!.city_id.toString()
            county_id = info!!.county_id.toString()
            is_default = info!!.is_default.toString()

            edit_add_name.setText(username)
            edit_add_phone.setText(mobile)
            edit_add_address.setText(address)
            edit_id_card.setText(id_num)

            // Only the names are shown; the matching ids were copied above.
            text_add_address.text = info!!.province
            text_address_city.text = info!!.city
            text_address_area.text = info!!.county

            image_select.isChecked = is_default == "1"

        }
        // The inputs are read again on every tap. The checks run in order, and the first one that
        // fails shows a single toast and stops; postAddress runs only when all pass.
        btn_sure.setOnClickListener {
            username = edit_add_name.text.toString()
            mobile = edit_add_phone.text.toString()
            address = edit_add_address.text.toString()
            id_num = edit_id_card.text.toString()
            when {
                username == "" -> {
                    showToastShort("请输入真实姓名")
                }
                mobile == "" -> {
                    showToastShort("请输入电话号码")
                }
                address == "" -> {
                    showToastShort("请输入详细地址")
                }
                // Only province_id is checked because the picker always sets all three ids
                // together.
                province_id == "" -> {
                    showToastShort("请选择城市")
                }
                // Any id number shorter than 15 characters is rejected: 14 fails, while 15 or 18
                // passes.
                id_num.length < 15 -> {
                    showToastShort("请输入正确的身份证号码")
                }
                else -> postAddress()
            }
        }
        image_select.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                is_default = "1"
            } else {
                is_default = "2"
            }
        }
    }

    /**
     * This stays 0 unless initData reads a non-zero "id" from the intent.
     */
    private var id: Int = 0


    /**
     * All three region labels open the same picker with every level, so one selection sets all
     * three.
     */
    override fun initListener() {
        text_add_address.setOnClickListener {
            showAddressPicker(provinceItems, cityItems, areaItems)
        }
        text_address_area.setOnClickListener {
            showAddressPicker(provinceItems, cityItems, areaItems)
        }

        text_address_city.setOnClickListener {
            showAddressPicker(provinceItems, cityItems, areaItems)
        }
    }

    /**
     * The reply arrives in handler under GET_CITY_CODE; until then the picker lists stay empty.
     */
    private fun getCity() {
        val j = JSONObject()
        j.put("token", Share.getToken(this))
        HttpUtil.getInstance().postJson(
            Config.GET_CITY_URL,
            j.toString(),
            Config.GET_CITY_CODE,
            "",
            handler
        )
    }

    /**
     * The same endpoint is used for both new and edited addresses; address_id is added only when
     * editing.
     */
    private fun postAddress() {
        val j = JSONObject()
        j.put("token", Share.getToken(this))
        j.put("username", username)
        j.put("mobile", mobile)
        j.put("address", address)
        j.put("is_default", is_default)
        j.put("province_id", province_id)
        j.put("city_id", city_id)
        j.put("county_id", county_id)
        j.put("id_num", id_num)
        if (id != 0) {
            j.put("address_id", id)
        }
        HttpUtil.getInstance().postJson(
            Config.ADD_ADDRESS_URL,
            j.toString(),
            Config.ADD_ADDRESS_CODE,
            "",
            handler
        )
        // The dialog stays up until handler gets the ADD_ADDRESS_CODE reply.
        loadingDialog!!.show()
    }

    //显示地址选择器
    private fun showAddressPicker(
        items1: List<AddressInfoPO>,
        items2: List<MutableList<AddressInfoPO>>,
        items3: List<MutableList<MutableList<AddressInfoPO>>>
    ) {
        // Before the region list has come (or when it failed) there is nothing to pick.
        if (items1.isEmpty()) return
        // The listener receives one index per column: province, then city, then area.
        val pvOptions =
            OptionsPickerBuilder(this, object : OnOptionsSelectListener {
                override fun onOptionsSelect(
                    options1: Int,
                    option2: Int,
                    options3: Int,
                    v: View?
                ) {
                    // The three indices are applied to the nested lists in turn, which relies on
                    // the index alignment that handler builds.
                    val tx: AddressInfoPO = items1[options1]
                    val ty: AddressInfoPO = items2.get(options1).get(option2)
                    val tz: AddressInfoPO =
                        items3.get(options1).get(option2).get(options3)
                    // The ids are stored as strings because postAddress sends them as the
                    // province_id, city_id and county_id fields.
                    province_id = items1[options1].id
                    // The ids come from the same positions as the names shown below, so the labels
                    // and the submitted ids stay in step.
                    city_id = items2[options1][option2].id
                    county_id = items3[options1][option2][options3].id
                    findViewById<TextView>(R.id.text_add_address).text = tx.pickerViewText
                    findViewById<TextView>(R.id.text_address_city).text = ty.pickerViewText
                    findViewById<TextView>(R.id.text_address_area).text = tz.pickerViewText
                }
            })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build<AddressInfoPO>()
        // The three lists are passed together so that each column's choices follow the selection
        // in the column before it.
        pvOptions.setPicker(
            items1,
            items2,
            items3
        )
        pvOptions.show()
    }

}
