/*
 * Each touch stops the view's parent from intercepting the gesture, and returning false leaves the
 * event to the view.
 */
package com.valtavia.wxl.lejianapp.ui.buy.fragment

import android.view.MotionEvent
import android.view.View

object BuyFragmentOnActivityCreated1 : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        v!!.parent.requestDisallowInterceptTouchEvent(true)
        return false
    }

}
