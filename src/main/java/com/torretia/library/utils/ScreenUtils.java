/*
 * Looks up the framework's navigation_bar_height dimension by name. Only a missing resource gives
 * 0, since whether a bar is actually shown is never checked.
 */
package com.torretia.library.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕工具
 */
public class ScreenUtils {

    /**
     * 虚拟导航栏高度（px），没有时为 0
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
