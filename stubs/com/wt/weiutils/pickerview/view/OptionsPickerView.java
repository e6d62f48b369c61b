// Stand-in for com.wt.weiutils.pickerview.view.OptionsPickerView: bottom dialog with one to three linked NumberPicker columns and 确定.
package com.wt.weiutils.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.wt.weiutils.contrarywind.interfaces.IPickerViewData;
import com.wt.weiutils.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final NumberPicker[] cols = new NumberPicker[3];
    private List<T> l1;
    private List<List<T>> l2;
    private List<List<List<T>>> l3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title, int textColor, int textSize) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView t = new TextView(context);
        t.setText(title);
        t.setGravity(Gravity.CENTER);
        bar.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Only a confirm button is added here. The library's title bar also has a cancel button
        // beside it.
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onOptionsSelect(cols[0].getValue(), cols[1].getValue(), cols[2].getValue(), v);
        });
        bar.addView(ok);
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            NumberPicker p = cols[i] = new NumberPicker(context);
            p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // NumberPicker has text color and size setters only from API 29, so below that this
            // stub drops the builder's values. The library's wheels apply them on any version.
            if (Build.VERSION.SDK_INT >= 29) {
                p.setTextColor(textColor);
                p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
            }
            p.setOnValueChangedListener((v, o, n) -> refresh());
            row.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setPicker(List<T> items) {
        setPicker(items, null, null);
    }

    public void setPicker(List<T> items1, List<List<T>> items2, List<List<List<T>>> items3) {
        l1 = items1;
        l2 = items2;
        l3 = items3;
        cols[1].setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        cols[2].setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        fill(cols[0], l1);
        refresh();
    }

    public void show() {
        dialog.show();
    }

    private void refresh() {
        int i = cols[0].getValue();
        if (l2 != null) fill(cols[1], l2.get(i));
        if (l3 != null) fill(cols[2], l3.get(i).get(cols[1].getValue()));
    }

    private static void fill(NumberPicker p, List<?> items) {
        String[] s = new String[Math.max(1, items.size())];
        s[0] = "";
        for (int k = 0; k < items.size(); k++) {
            Object o = items.get(k);
            s[k] = o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : String.valueOf(o);
        }
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(s.length - 1);
        p.setDisplayedValues(s);
        p.setWrapSelectorWheel(false);
    }
}
