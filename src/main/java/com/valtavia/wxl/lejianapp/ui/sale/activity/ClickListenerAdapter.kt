/*
 * Adapts a Kotlin lambda to View.OnClickListener, forwarding each clicked view to it.
 */
package com.valtavia.wxl.lejianapp.ui.sale.activity

import android.view.View

internal class ClickListenerAdapter(private val function: (View) -> Unit) : View.OnClickListener {

  override fun onClick(view: View) {
    function(view)
  }
}
