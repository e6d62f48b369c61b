/*
 * Gson type token that keeps the generic element type ZuanDetailInfo.RecommendBean.ListBean so an
 * ArrayList of it can be parsed.
 */
package com.valtavia.wxl.lejianapp.ui.buy.activity

import com.google.gson.reflect.TypeToken
import com.valtavia.wxl.lejianapp.info.ZuanDetailInfo

internal class GoodsDetailHandlerArrTypeToken
    : TypeToken<ArrayList<ZuanDetailInfo.RecommendBean.ListBean>>()
