/*
 * Draws a horizontal scale whose tick i stands for startValue plus i hundredths, and lets a finger
 * slide it under a fixed centre marker. offset, in pixels, is how far the scale has moved left.
 * onTouchEvent clamps offset, turns it into the nearest index and tells the listener only when
 * that index changes. onDraw paints only the ticks within half a width of the centre. The setters
 * redraw but do not reset offset or index.
 */
package com.valtavia.wxl.lejianapp.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Horizontal ruler: lines+1 ticks 0.01 apart from the start value; dragging reports the centred one.
public class HeightView extends View {
    public interface OnItemChangedListener {
        void onItemChanged(int index, float value);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float spacing;
    private float startValue;
    private int lines;
    private float offset;
    private float lastX;
    private int index;
    private OnItemChangedListener listener;

    public HeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        spacing = 8 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
        paint.setStrokeWidth(density);
    }

    public void setStartLineValue(float value) {
        startValue = value;
        invalidate();
    }

    public void setLines(int lines) {
        this.lines = lines;
        invalidate();
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.listener = listener;
        // Reports the current index at once, so the caller learns the starting value before any
        // drag.
        listener.onItemChanged(index, value(index));
    }

    private float value(int i) {
        // Works in hundredths and rounds, so float error does not reach the labels: startValue 1.5
        // and i 7 give 150 + 7 = 157, shown as 1.57.
        return Math.round(startValue * 100 + i) / 100f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is whatever the parent offers. The height is 70dp unless the parent fixes it
        // or caps it lower.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize((int) (70 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float h = getHeight();
        // Tick i is drawn at cx + i*spacing - offset, so only ticks from (offset - cx)/spacing to
        // (offset + cx)/spacing + 1 can be on screen; the range is clamped to 0..lines.
        int first = Math.max(0, (int) ((offset - cx) / spacing));
        int last = Math.min(lines, (int) ((offset + cx) / spacing) + 1);
        paint.setColor(0xFF999999);
        for (int i = first; i <= last; i++) {
            float x = cx + i * spacing - offset;
            // Every tenth tick is half the height and gets a label, every fifth is a third of the
            // height, and the rest are a fifth.
            float len = i % 10 == 0 ? h / 2 : i % 5 == 0 ? h / 3 : h / 5;
            canvas.drawLine(x, 0, x, len, paint);
            if (i % 10 == 0) canvas.drawText(String.valueOf(value(i)), x, h - 4 * density, paint);
        }
        paint.setColor(0xFFE53935);
        canvas.drawLine(cx, 0, cx, h / 2 + 4 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from taking the drag over as its own scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left makes lastX - x positive, so offset grows and the scale
                // slides left. offset stays within 0..lines*spacing, so the centre never passes
                // the first or last tick.
                offset = Math.max(0, Math.min(lines * spacing, offset + lastX - event.getX()));
                // With spacing 16px, an offset of 40 gives 2.5, which rounds to index 3.
                int i = Math.round(offset / spacing);
                if (i != index) {
                    index = i;
                    if (listener != null) listener.onItemChanged(index, value(index));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the scale snaps so that the chosen tick sits exactly under the centre
                // line.
                offset = index * spacing;
                break;
        }
        // lastX is stored after every event, DOWN included, so the first MOVE is measured from
        // where the finger landed.
        lastX = event.getX();
        invalidate();
        return true;
    }
}
