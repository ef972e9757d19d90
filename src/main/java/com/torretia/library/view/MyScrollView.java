/*
 * A ScrollView that reports every change in scroll position to up to two optional listeners before
 * the framework's own handling. Either listener may be left unset.
 */
package com.torretia.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 监听滚动的ScrollView
 */
public class MyScrollView extends ScrollView {

    /**
     * Receives the view along with the new and old offsets on both axes.
     */
    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Receives only vertical offsets, old value first.
     */
    public interface OnScrollistener{
        void onScroll(int oldY,int y);
    }

    private OnScrollistener onScrollistener;
    private ScrollViewListener scrollViewListener = null;

    public OnScrollistener getOnScrollistener() {
        return onScrollistener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (onScrollistener != null) {
            // Note the argument order: the old y comes before the new y, the reverse of the
            // override's parameters.
            onScrollistener.onScroll(oldt,t);
        }
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        // Both listeners have been notified before the framework's scroll handling runs.
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollistener(OnScrollistener onScrollistener) {
        this.onScrollistener = onScrollistener;
    }
    public void setScrollViewListener(ScrollViewListener scrollViewListener)
    {
        this.scrollViewListener = scrollViewListener;
    }

    public MyScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public MyScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    public MyScrollView(Context context)
    {
        super(context);
    }
}
