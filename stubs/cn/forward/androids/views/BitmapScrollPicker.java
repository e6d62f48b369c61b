// Stand-in for BitmapScrollPicker (cn.forward.androids.views): shows the bitmaps as tappable images in a ScrollPickerView row.
package cn.forward.androids.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.concurrent.CopyOnWriteArrayList;

public class BitmapScrollPicker extends ScrollPickerView<Bitmap> {
    public BitmapScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each bitmap becomes a 64dp ImageView in a row here. The library's picker instead draws the
     * bitmaps itself.
     */
    public void setData(CopyOnWriteArrayList<Bitmap> data) {
        row.removeAllViews();
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (Bitmap bitmap : data) {
            ImageView image = new ImageView(getContext());
            image.setImageBitmap(bitmap);
            image.setPadding(size / 8, size / 8, size / 8, size / 8);
            image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            addItem(image);
        }
    }
}
