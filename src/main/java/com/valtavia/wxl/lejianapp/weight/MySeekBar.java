/*
 * Draws pointCount evenly spaced dots and two thumbs, each holding an integer mark, and lets a
 * finger move one thumb at a time. A touch-down picks the nearer thumb. Later moves and the
 * release snap that thumb to the nearest mark without passing the other thumb, and only the
 * release calls the listener. setPointCount resets the thumbs to both ends, while setPos sets them
 * without checking the range.
 */
package com.valtavia.wxl.lejianapp.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Stepped two-thumb bar: pointCount points, thumbs snap to them, seekPos reports the marks on release.
public class MySeekBar extends View {
    public interface OnSeekFinishListener {
        void seekPos(CircleIndicator leftIndicator, CircleIndicator rightIndicator);
    }

    public static class Point {
        int mark;

        public int getMark() {
            return mark;
        }
    }

    public static class CircleIndicator {
        public final Point point = new Point();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A 10dp radius sets the thumb size, the inset of the first and last dots, and the default
     * height of three radii.
     */
    private final float radius;
    private final CircleIndicator left = new CircleIndicator();
    private final CircleIndicator right = new CircleIndicator();
    private CircleIndicator dragging;
    private OnSeekFinishListener listener;
    private int pointCount = 2;

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
        // With the default of two points, mark 1 puts the right thumb at the far end before any
        // setter runs.
        right.point.mark = 1;
    }

    public void setPointCount(int count) {
        pointCount = count;
        left.point.mark = 0;
        // For a count of 5, the thumbs go to marks 0 and 4.
        right.point.mark = count - 1;
        invalidate();
    }

    public void setPos(int leftMark, int rightMark) {
        left.point.mark = leftMark;
        right.point.mark = rightMark;
        invalidate();
    }

    public void setListener(OnSeekFinishListener listener) {
        this.listener = listener;
    }

    private float step() {
        // The dots span the width minus one radius on each side. Width 220px, radius 20px and 5
        // points give a step of 45 and dots at 20, 65, 110, 155 and 200. With one point the step
        // is 0.
        return pointCount > 1 ? (getWidth() - 2 * radius) / (pointCount - 1) : 0;
    }

    private float x(int mark) {
        return radius + mark * step();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize((int) (radius * 3), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(radius / 4);
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(radius, cy, getWidth() - radius, cy, paint);
        paint.setColor(0xFF333333);
        // The dark segment joins the two thumbs over the grey track.
        canvas.drawLine(x(left.point.mark), cy, x(right.point.mark), cy, paint);
        for (int i = 0; i < pointCount; i++) {
            // Dots between the thumbs, both ends included, are dark; the rest stay grey.
            paint.setColor(i >= left.point.mark && i <= right.point.mark ? 0xFF333333 : 0xFFDDDDDD);
            canvas.drawCircle(x(i), cy, radius / 3, paint);
        }
        for (CircleIndicator c : new CircleIndicator[]{left, right}) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(x(c.point.mark), cy, radius - 1, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF333333);
            canvas.drawCircle(x(c.point.mark), cy, radius - 1, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With fewer than two points there is nothing to choose, so touches are refused.
        if (pointCount < 2) return false;
        // Turns the touch x into the nearest mark and clamps it: with step 45 and radius 20, x 100
        // gives 80/45 ≈ 1.78, which rounds to mark 2.
        int mark = Math.max(0, Math.min(pointCount - 1, Math.round((event.getX() - radius) / step())));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                float dl = Math.abs(event.getX() - x(left.point.mark));
                float dr = Math.abs(event.getX() - x(right.point.mark));
                // When both thumbs share a mark, a touch left of them takes the left thumb and any
                // other touch takes the right, so stacked thumbs can still be pulled apart either
                // way.
                dragging = dl < dr || (dl == dr && event.getX() < x(left.point.mark)) ? left : right;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A thumb stops at the other thumb's mark, which keeps the left mark at or below
                // the right mark.
                if (dragging == left) left.point.mark = Math.min(mark, right.point.mark);
                else right.point.mark = Math.max(mark, left.point.mark);
                invalidate();
                // Moves only redraw; the listener hears the final marks once, on release.
                if (event.getAction() == MotionEvent.ACTION_UP && listener != null) listener.seekPos(left, right);
                break;
        }
        return true;
    }
}
