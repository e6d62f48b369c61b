// Stand-in for com.wt.weiutils.banner.CustomBanner: ViewPager of Glide images with dot indicator, auto turning and page taps.
package com.wt.weiutils.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CustomBanner<T> extends FrameLayout {
    public enum IndicatorStyle {ORDINARY}

    public enum IndicatorGravity {CENTER}

    public interface OnPageClickListener<T> {
        void onPageClick(int position, T item);
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    private ArrayList<String> urls = new ArrayList<>();
    private OnPageClickListener<? super T> listener;
    private int indicatorInterval = 8;
    private long turning;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (urls.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % urls.size());
            postDelayed(this, turning);
        }
    };

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(8);
        addView(dots, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < dots.getChildCount(); i++) dots.getChildAt(i).setBackground(dot(i == position));
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setPageString(ArrayList<String> urls, FragmentActivity activity) {
        this.urls = urls;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(iv);
                Glide.with(iv).load(urls.get(position)).into(iv);
                iv.setOnClickListener(v -> {
                    if (listener != null) listener.onPageClick(position, (T) urls.get(position));
                });
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        dots.removeAllViews();
        for (int i = 0; i < urls.size(); i++) {
            View dot = new View(getContext());
            dot.setBackground(dot(i == pager.getCurrentItem()));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = lp.rightMargin = dp(indicatorInterval) / 2;
            dots.addView(dot, lp);
        }
    }

    public void setIndicatorStyle(IndicatorStyle style) {
        dots.setVisibility(VISIBLE);
    }

    public void setIndicatorGravity(IndicatorGravity gravity) {
        ((LayoutParams) dots.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    public int getIndicatorInterval() {
        return indicatorInterval;
    }

    public void setIndicatorInterval(int interval) {
        indicatorInterval = interval;
        for (int i = 0; i < dots.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dots.getChildAt(i).getLayoutParams();
            lp.leftMargin = lp.rightMargin = dp(interval) / 2;
        }
        dots.requestLayout();
    }

    public void startTurning(long ms) {
        turning = ms;
        removeCallbacks(turn);
        postDelayed(turn, ms);
    }

    public void setOnPageClickListener(OnPageClickListener<? super T> listener) {
        this.listener = listener;
    }

    private static GradientDrawable dot(boolean on) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(on ? Color.WHITE : 0x80FFFFFF);
        return d;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }
}
