/*
 * Every touch tells the view's parent not to intercept the gesture, and returning false passes the
 * event on to the view.
 */
package com.valtavia.wxl.lejianapp.ui.buy.fragment

import android.view.MotionEvent
import android.view.View

object BuyFragmentOnActivityCreated4 : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        v!!.parent.requestDisallowInterceptTouchEvent(true)
        return false
    }

}
