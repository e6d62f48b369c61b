package com.valtavia.wxl.lejianapp.base;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * A list adapter whose row buttons share one click listener; the rows put their position in the
 * clicked view's tag.
 */
public abstract class BaseAdapter<T> extends ProBaseAdapter<T> {
    protected View.OnClickListener click;

    public BaseAdapter(Context context, ArrayList<T> list, View.OnClickListener click) {
        super(context, list);
        this.click = click;
    }
}
