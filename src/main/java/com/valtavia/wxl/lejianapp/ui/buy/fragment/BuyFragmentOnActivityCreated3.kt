/*
 * Each touch blocks the parent from intercepting the gesture, and the false return lets the view
 * itself handle it.
 */
package com.valtavia.wxl.lejianapp.ui.buy.fragment

import android.view.MotionEvent
import android.view.View

object BuyFragmentOnActivityCreated3 : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        v!!.parent.requestDisallowInterceptTouchEvent(true)
        return false
    }

}
