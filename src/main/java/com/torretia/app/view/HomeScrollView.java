package com.torretia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical offset, the new value first and then the old one
 * (the home page fades its title bar in by it).
 */
public class HomeScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int y, int oldY);
    }

    private OnScrollChangedListener onScrollChangedListener;

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(t, oldt);
        }
    }
}
