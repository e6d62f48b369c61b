// Stand-in for QBadgeView (q.rorbin.badgeview): a TextView badge laid over a corner of its target (in the target's overlay), showing the number, hidden at 0.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

public class QBadgeView extends TextView implements View.OnLayoutChangeListener {
    private static final Map<View, QBadgeView> BOUND = new WeakHashMap<>();
    private final GradientDrawable shape = new GradientDrawable();
    private View target;
    private int badgeGravity = Gravity.END | Gravity.TOP, number;
    private float offsetX, offsetY;

    public QBadgeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        shape.setColor(Color.RED);
        shape.setCornerRadius(1000);
        setBackground(shape);
        setVisibility(GONE);
    }

    public QBadgeView bindTarget(View view) {
        QBadgeView old = BOUND.put(view, this);
        if (old != null) {
            view.removeOnLayoutChangeListener(old);
            old.host().getOverlay().remove(old);
        }
        target = view;
        host().getOverlay().add(this);
        view.addOnLayoutChangeListener(this);
        return this;
    }

    public QBadgeView setGravityOffset(float x, float y, boolean isDpValue) {
        float scale = isDpValue ? getResources().getDisplayMetrics().density : 1;
        offsetX = x * scale;
        offsetY = y * scale;
        return this;
    }

    public QBadgeView setBadgeTextSize(float size, boolean isSpValue) {
        setTextSize(isSpValue ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        shape.setColor(color);
        setBackground(shape);
        return this;
    }

    public QBadgeView setBadgeBackground(Drawable drawable) {
        setBackground(drawable);
        return this;
    }

    public QBadgeView setBadgeTextColor(int color) {
        setTextColor(color);
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        return this;
    }

    public void setBadgeNumber(int badgeNumber) {
        number = badgeNumber;
        setText(String.valueOf(badgeNumber));
        // Only a positive number shows the badge, and it is always shown in full. The library
        // hides the badge only at 0, draws a bare dot for a negative number, and shows 99+ above
        // 99 unless exact mode is on.
        setVisibility(badgeNumber > 0 ? VISIBLE : GONE);
        place();
    }

    public int getBadgeNumber() {
        return number;
    }

    public View getTargetView() {
        return target;
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
        place();
    }

    private ViewGroup host() {
        return target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
    }

    private void place() {
        if (target == null) return;
        int p = (int) (getTextSize() / 3);
        setPadding(p, p / 3, p, p / 3);
        measure(0, 0);
        int h = getMeasuredHeight(), w = Math.max(getMeasuredWidth(), h);
        measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        Rect box = target == host() ? new Rect(0, 0, target.getWidth(), target.getHeight())
                : new Rect(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        Rect r = new Rect();
        Gravity.apply(badgeGravity, w, h, box, (int) offsetX, (int) offsetY, r, target.getLayoutDirection());
        layout(r.left, r.top, r.right, r.bottom);
    }
}
