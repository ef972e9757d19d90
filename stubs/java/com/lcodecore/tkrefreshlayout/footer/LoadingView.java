// Stand-in for TwinklingRefreshLayout's footer LoadingView (com.lcodecore.tkrefreshlayout, not served): a small spinner built in code.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** The load-more footer: a small centred spinner, shown while the layout loads more. */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        super(context);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall), new LayoutParams(size, size, Gravity.CENTER));
        setMinimumHeight(size * 2);
    }
}
