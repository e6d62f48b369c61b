// Stand-in for com.wt.weiutils.pickerview.builder.OptionsPickerBuilder: settings for OptionsPickerView (divider color not applied).
package com.wt.weiutils.pickerview.builder;

import android.content.Context;

import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener;
import com.wt.weiutils.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private String title = "";
    private int textColor = 0xFF000000;
    private int textSize = 18;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        this.title = title;
        return this;
    }

    /**
     * The color is ignored here. The library's builder applies it to the lines around the selected
     * row.
     */
    public OptionsPickerBuilder setDividerColor(int color) {
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        textColor = color;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int sp) {
        textSize = sp;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener, title, textColor, textSize);
    }
}
