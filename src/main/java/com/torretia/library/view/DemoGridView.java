package com.torretia.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自适应高的GridView
 */
public class DemoGridView extends GridView {
    public DemoGridView(Context context) {
        super(context);
    }

    public DemoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DemoGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST bound, so the grid takes the height of all its rows inside a
        // scrolling parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
