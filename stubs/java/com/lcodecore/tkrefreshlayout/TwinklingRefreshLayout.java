// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served): a layout that shows its content child, a header while refreshing and a footer while loading more.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * startRefresh() and startLoadMore() show the header or footer and call the listener's onRefresh or
 * onLoadMore through View.post, as the library does at the end of its animation: right after the
 * current code while the layout is attached, or once it is attached. A pull down on content that is scrolled to its top starts a refresh (when refresh is on),
 * a pull up on content scrolled to its end starts a load-more (when load-more is on).
 * finishRefreshing() and finishLoadmore() hide them again.
 */
public class TwinklingRefreshLayout extends RelativeLayout {

    private final int touchSlop;
    private RefreshListenerAdapter listener;
    private View headerView;
    private View bottomView;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setHeaderView(View header) {
        if (headerView != null) removeView(headerView);
        headerView = header;
        if (header == null) return;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_TOP);
        header.setVisibility(refreshing ? VISIBLE : GONE);
        addView(header, params);
    }

    public void setBottomView(View bottom) {
        if (bottomView != null) removeView(bottomView);
        bottomView = bottom;
        if (bottom == null) return;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        bottom.setVisibility(loadingMore ? VISIBLE : GONE);
        addView(bottom, params);
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** The header floats over the content; this layout always draws it so, whatever the flag. */
    public void setFloatRefresh(boolean floatRefresh) {
    }

    public void startRefresh() {
        refreshing = true;
        if (headerView != null) headerView.setVisibility(VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRefresh(TwinklingRefreshLayout.this);
            }
        });
    }

    public void startLoadMore() {
        loadingMore = true;
        if (bottomView != null) bottomView.setVisibility(VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLoadMore(TwinklingRefreshLayout.this);
            }
        });
    }

    public void finishRefreshing() {
        refreshing = false;
        if (headerView != null) headerView.setVisibility(GONE);
    }

    public void finishLoadmore() {
        loadingMore = false;
        if (bottomView != null) bottomView.setVisibility(GONE);
    }

    /** The content: the first child that is neither the header nor the footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != bottomView) return child;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshing || loadingMore) break;
                float dy = ev.getY() - downY;
                View content = content();
                if (dy > touchSlop && enableRefresh && (content == null || !content.canScrollVertically(-1))) {
                    startRefresh();
                    return true;
                }
                if (dy < -touchSlop && enableLoadmore && (content == null || !content.canScrollVertically(1))) {
                    startLoadMore();
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Takes the rest of a pull that started a refresh or a load-more.
        return refreshing || loadingMore || super.onTouchEvent(event);
    }
}
