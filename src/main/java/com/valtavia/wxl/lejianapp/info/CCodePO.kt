/*
 * Second level of a three-level id/title tree, with its AddressInfoPO children in son_list.
 */
package com.valtavia.wxl.lejianapp.info

data class CCodePO(
    val  id : String,
    val title : String,
    val son_list: List<AddressInfoPO>
)
