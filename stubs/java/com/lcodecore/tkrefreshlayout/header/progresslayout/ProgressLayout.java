// Stand-in for TwinklingRefreshLayout's header ProgressLayout (com.lcodecore.tkrefreshlayout, not served): a spinner built in code.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The pull-to-refresh header: a centred spinner, shown while the layout refreshes. */
public class ProgressLayout extends FrameLayout {

    public ProgressLayout(Context context) {
        super(context);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        addView(new ProgressBar(context), new LayoutParams(size, size, Gravity.CENTER));
        setMinimumHeight(size * 3 / 2);
    }
}
