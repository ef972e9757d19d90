/*
 * Keeps the first child of a given view as tall as the visible window area reaches. It updates
 * that child's layout height on each global layout pass in which the visible bottom edge moves.
 */
package com.torretia.library.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 有虚拟导航栏的手机上，让内容高度随可见区域变化（导航栏显示/隐藏时不被遮挡）
 */
public class AndroidWorkaround {
    private final View mChildOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(View content) {
        if (content != null)
            new AndroidWorkaround(content);
    }

    private AndroidWorkaround(View content) {
        // With no child, the view itself is resized.
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0)
            mChildOfContent = ((ViewGroup) content).getChildAt(0);
        else
            mChildOfContent = content;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Skips a zero bottom and unchanged values, so the layout caused by requestLayout does not
        // resize again. Example: a bottom of 1920 sets the height to 1920; when the bottom moves
        // to 2040, the height follows.
        if (usableHeightNow > 0 && usableHeightNow != usableHeightPrevious) {
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            if (params != null) {
                params.height = usableHeightNow;
                mChildOfContent.requestLayout();
            }
            // Recorded even when there are no layout params, so the same height is not retried.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    /**
     * 是否有虚拟导航栏
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        return PhoneUtils.checkDeviceHasNavigationBar(context);
    }
}
