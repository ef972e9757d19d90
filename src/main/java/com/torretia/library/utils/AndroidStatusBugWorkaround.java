/*
 * Resizes the first child of the activity's content frame on each global layout pass, so that it
 * ends at the bottom of the visible window area. The instance created by assistActivity is
 * referenced only by the layout listener it registers.
 */
package com.torretia.library.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏（透明状态栏）布局下 adjustResize 不起作用的修正：键盘弹出时按可见区域调整内容高度
 */
public class AndroidStatusBugWorkaround {
    private final View mChildOfContent;
    private final ViewGroup.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidStatusBugWorkaround(activity);
    }

    private AndroidStatusBugWorkaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Falls back to the content frame itself when it has no child yet.
        mChildOfContent = content.getChildCount() > 0 ? content.getChildAt(0) : content;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Runs only when the visible bottom has changed since the last resize, so the layout pass
        // caused by requestLayout ends the cycle instead of resizing again.
        if (usableHeightNow != usableHeightPrevious && frameLayoutParams != null) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            if (usableHeightSansKeyboard <= 0)
                return;
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A difference above a quarter of the root height is taken as the keyboard. Example:
            // root 2000 and visible bottom 1200 give a difference of 800, which is more than 500,
            // so the height becomes 1200; a bottom of 1950 gives 50, so the height becomes 2000.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 键盘收起
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * 可见区域高度；内容延伸到状态栏下，所以取 bottom 而不是 bottom - top
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
