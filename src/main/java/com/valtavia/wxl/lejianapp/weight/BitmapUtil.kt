package com.valtavia.wxl.lejianapp.weight

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

object BitmapUtil {
    fun toBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            // Returned as is, without drawing.
            return drawable.bitmap
        }
        // Set bounds win; otherwise intrinsic size, which can be -1, e.g. ColorDrawable.
        val width =
            if (!drawable.getBounds().isEmpty()) drawable.getBounds().width() else drawable.getIntrinsicWidth()
        val height =
            if (!drawable.getBounds().isEmpty()) drawable.getBounds().height() else drawable.getIntrinsicHeight()
        val bitmap = Bitmap.createBitmap(
            if (width <= 0) 1 else width,
            if (height > 0) height else 1,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(canvas)
        return bitmap
    }
}
