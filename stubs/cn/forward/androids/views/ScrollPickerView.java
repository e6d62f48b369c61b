// Stand-in for ScrollPickerView (cn.forward.androids.views): a horizontally scrolling row of items; tapping one marks it and reports its index.
package cn.forward.androids.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ScrollPickerView<T> extends HorizontalScrollView {
    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }

    protected final LinearLayout row;
    private OnSelectedListener listener;

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    protected void addItem(View item) {
        int position = row.getChildCount();
        // In this stub an item is selected only by a tap; the library's picker also selects the
        // item a scroll stops on.
        item.setOnClickListener(v -> {
            for (int i = 0; i < row.getChildCount(); i++) row.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
            if (listener != null) listener.onSelected(this, position);
        });
        row.addView(item);
    }
}
