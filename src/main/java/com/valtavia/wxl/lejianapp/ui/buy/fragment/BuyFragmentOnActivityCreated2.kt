/*
 * On every touch, asks the parent not to intercept the gesture, and returns false so the view
 * still handles it.
 */
package com.valtavia.wxl.lejianapp.ui.buy.fragment

import android.view.MotionEvent
import android.view.View

object BuyFragmentOnActivityCreated2 : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        v!!.parent.requestDisallowInterceptTouchEvent(true)
        return false
    }

}
