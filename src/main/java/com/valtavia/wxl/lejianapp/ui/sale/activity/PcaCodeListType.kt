/*
 * Subclasses Gson's TypeToken to keep the List<PCACodePO> type when reading JSON arrays.
 */
package com.valtavia.wxl.lejianapp.ui.sale.activity

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.info.PCACodePO

class PcaCodeListType: TypeToken<List<PCACodePO>>() {
}
