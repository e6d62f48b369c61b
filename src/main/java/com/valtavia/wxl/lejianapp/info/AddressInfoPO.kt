/*
 * Picker entry holding an id and a title; the title is the text the picker shows.
 */
package com.valtavia.wxl.lejianapp.info

import com.wt.weiutils.contrarywind.interfaces.IPickerViewData

data class AddressInfoPO(
    val id: String,
    val title: String) : IPickerViewData {
    override fun getPickerViewText(): String {
        return title
    }
}
