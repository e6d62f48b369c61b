/*
 * A RecyclerView subclass that adds nothing; it only passes the XML attributes to its parent's
 * constructor.
 */
package com.valtavia.wxl.lejianapp.weight;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class BetterGesturesRecyclerView extends RecyclerView {
    public BetterGesturesRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
