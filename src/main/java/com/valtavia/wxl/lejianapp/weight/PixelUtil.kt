package com.valtavia.wxl.lejianapp.weight

import android.content.Context

//适配工具
object PixelUtil {
    fun dpToPx(context: Context, dp: Int): Int {
        return Math.round(dp * getPixelScaleFactor(context))
    }

    fun pxToDp(context: Context, px: Int): Int {
        return Math.round(px / getPixelScaleFactor(context))
    }

    private fun getPixelScaleFactor(context: Context): Float {
        val displayMetrics = context.getResources().getDisplayMetrics()
        // Uses physical horizontal dpi over the 160 dpi baseline: xdpi 320 gives factor 2, so
        // dpToPx(8) = 16.
        return (displayMetrics.xdpi / 160)
    }
}
