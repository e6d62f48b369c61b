/*
 * Changes only the height spec that GridView measures with.
 */
package com.valtavia.wxl.lejianapp.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

// GridView that shows all its rows inside a scroll view.
public class MyGridview extends GridView {
    public MyGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size the spec can hold, so the AT_MOST bound lets
        // GridView measure and size every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
