/*
 * Top level of the id/title tree; son_list holds CCodePO entries, each with AddressInfoPO
 * children.
 */
package com.valtavia.wxl.lejianapp.info

data class PCACodePO(
    val  id : String,
    val title : String,
    val son_list: List<CCodePO>
)
