/*
 * Derives the height from the width when a drawable with a positive intrinsic width is set;
 * otherwise ImageView measures as usual.
 */
package com.valtavia.wxl.lejianapp.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

// ImageView whose height follows the drawable's aspect ratio at the given width.
public class ResizableImageView extends ImageView {
    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is width × intrinsic height / intrinsic width, rounded up: a 300×200 drawable
            // at width 450 gives 300. The width spec's mode is ignored.
            setMeasuredDimension(width, (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth()));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
