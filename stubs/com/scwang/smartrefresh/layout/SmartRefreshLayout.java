// Stand-in for SmartRefreshLayout 1.1: pull down at the top to refresh; drag up at the end (or scroll a RecyclerView to its end) to load more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private View content, header, footer;
    private final int slop;
    private int primary;
    private float downY;
    private boolean dragging, refreshing, loading, noMore;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    /**
     * Only the first color is used, and only to paint the header when the layout inflates, so a
     * call after inflation changes nothing here; the library passes all the colors on to the
     * header and footer.
     */
    @Override
    public void setPrimaryColorsId(int... colorIds) {
        primary = ContextCompat.getColor(getContext(), colorIds[0]);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        // With no default header creator set, this line throws a NullPointerException in this
        // stub, while the library falls back to a built-in header.
        header = headerCreator.createRefreshHeader(getContext(), this).getView();
        if (primary != 0) header.setBackgroundColor(primary);
        header.setVisibility(INVISIBLE);
        addView(header, 0, new LayoutParams(-1, -2, Gravity.TOP));
        footer = footerCreator.createRefreshFooter(getContext(), this).getView();
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(-1, -2, Gravity.BOTTOM));
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if (dy > 0 && !rv.canScrollVertically(1)) loadMore();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
            float dy = e.getY() - downY;
            if (dy > slop && refreshListener != null && !content.canScrollVertically(-1)) return dragging = true;
            if (dy < -slop && !content.canScrollVertically(1)) loadMore();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!dragging) return super.onTouchEvent(e);
        float offset = Math.max(0, (e.getY() - downY) / 2);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            header.setVisibility(VISIBLE);
            content.setTranslationY(offset);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            int h = Math.max(header.getHeight(), (int) (60 * getResources().getDisplayMetrics().density));
            if (offset >= h) {
                refreshing = true;
                content.animate().translationY(h);
                refreshListener.onRefresh(this);
            } else {
                finishRefresh();
            }
        }
        return true;
    }

    private void loadMore() {
        if (loading || noMore || refreshing || loadMoreListener == null) return;
        loading = true;
        footer.setVisibility(VISIBLE);
        loadMoreListener.onLoadMore(this);
    }

    public void finishRefresh() {
        refreshing = false;
        noMore = false;
        content.animate().translationY(0).withEndAction(() -> header.setVisibility(INVISIBLE));
    }

    /**
     * Ignores success here; in the library false marks the refresh as failed in the header.
     */
    public void finishRefresh(boolean success) {
        finishRefresh();
    }

    public void finishLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
    }

    public void finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        noMore = true;
    }
}
