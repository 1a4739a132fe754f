/*
 * Stand-in for the swipetoloadlayout library (not served by any registry), written for this
 * project from its callers: a layout around its swipe_target child, its first child. A pull down
 * while the target is at its top refreshes, a pull up while it is at its bottom loads more.
 * setRefreshing(true) and setLoadingMore(true) call the listener, as a pull does; false ends it.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    /** How far a finger must pull, 48dp. */
    private final float pullDistance;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 48 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        if (start && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        boolean start = loadingMore && !this.loadingMore;
        this.loadingMore = loadingMore;
        if (start && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View target = getChildAt(0);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && target != null) {
            float dy = ev.getY() - downY;
            if (dy > pullDistance && !target.canScrollVertically(-1)) {
                setRefreshing(true);
            } else if (dy < -pullDistance && !target.canScrollVertically(1)) {
                setLoadingMore(true);
            }
        }
        super.dispatchTouchEvent(ev);
        // Keeps the whole gesture here even where no child takes it, so its end is seen.
        return true;
    }
}
