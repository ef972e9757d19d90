/*
 * Static layout helpers that change window flags, padding and layout params directly. setBarStyle
 * lets content draw under the status bar, and setTopViewPadding then moves a view down by the
 * status bar height. setHorizontalScroll sizes a GridView into a single row, calculatePopWindowPos
 * computes popup coordinates, and setIndicator re-lays the tab views inside a TabLayout. Sizes
 * given in dp are converted with the display density before use.
 */
package com.torretia.library.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

/**
 * 界面工具：状态栏、横向滑动的 GridView、弹窗位置、TabLayout 指示器
 */
public class ViewUtils {
    /** setHorizontalScroll 默认的条目宽度和间距（dp） */
    private static final int DEFAULT_ITEM_WIDTH = 140;
    private static final int DEFAULT_SPACING = 10;

    /**
     * 内容延伸到状态栏下，状态栏设为 color（0 为透明）
     */
    public static void setBarStyle(Activity activity, int color) {
        Window window = activity.getWindow();
        // Clearing the translucent flag and asking to draw system bar backgrounds is what lets
        // setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays content out from the very top while the status
        // bar stays visible, so views at the top need setTopViewPadding afterwards.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color == 0 ? Color.TRANSPARENT : color);
    }

    /**
     * 顶部留出状态栏的高度
     */
    public static void setTopViewPadding(View view) {
        int statusBarHeight = getStatusBarHeight(view.getContext());
        // The height is added to the existing top padding, so calling this twice on the same view
        // adds it twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A fixed height grows by the same amount so the content keeps its room. WRAP_CONTENT and
        // MATCH_PARENT are negative constants and are left alone.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * GridView 排成一行，放在 HorizontalScrollView 里横向滑动
     */
    public static void setHorizontalScroll(Context context, GridView gridView, int count) {
        setHorizontalScroll(context, gridView, count, DEFAULT_ITEM_WIDTH, DEFAULT_SPACING);
    }

    /**
     * GridView 排成一行：count 个宽 itemWidth dp、间距 spacing dp 的条目
     */
    public static void setHorizontalScroll(Context context, GridView gridView, int count, int itemWidth, int spacing) {
        int itemPx = dp2px(context, itemWidth);
        int spacingPx = dp2px(context, spacing);
        // Each item takes its width plus one spacing. For example, 3 items of 140 dp with 10 dp
        // spacing at density 2 give 3 × (280 + 20) = 900 px.
        int width = count * (itemPx + spacingPx);
        ViewGroup.LayoutParams lp = gridView.getLayoutParams();
        if (lp == null) {
            // When the view has no params yet, a LinearLayout.LayoutParams is created, which
            // assumes the parent accepts that type.
            lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = width;
        }
        gridView.setLayoutParams(lp);
        gridView.setColumnWidth(itemPx);
        gridView.setHorizontalSpacing(spacingPx);
        // NO_STRETCH keeps columns at itemPx, so the row is exactly as wide as computed, and
        // setting numColumns to count forces a single row.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(count);
    }

    /**
     * 弹窗显示位置（showAtLocation 用的 x、y）：下方放得下就在 anchor 下方，否则在上方；水平与 anchor 居中
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView, int offset) {
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = anchorView.getContext().getResources().getDisplayMetrics().heightPixels;
        int screenWidth = anchorView.getContext().getResources().getDisplayMetrics().widthPixels;
        // Measuring with UNSPECIFIED makes the content report its natural size, which is needed
        // because a view that is not shown yet has no size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        // The space below is the screen height minus the anchor's bottom. For example, on a 1920
        // px screen with the anchor's bottom at 1700, 220 px is free, so a 300 px popup with
        // offset 10 goes above.
        boolean showUp = screenHeight - anchorLoc[1] - anchorHeight < windowHeight + offset;
        int[] pos = new int[2];
        // The popup is centered on the anchor, then clamped to the screen edges. A 400 px popup
        // over a 100 px anchor at x 20 gives 20 + (100 - 400) / 2 = -130, which is clamped to 0.
        pos[0] = anchorLoc[0] + (anchorView.getWidth() - windowWidth) / 2;
        if (pos[0] < 0)
            pos[0] = 0;
        else if (pos[0] + windowWidth > screenWidth)
            pos[0] = Math.max(0, screenWidth - windowWidth);
        // When the popup goes up, y is the anchor top minus the popup height and offset. This
        // value is not clamped, so it can be negative when neither side fits.
        pos[1] = showUp ? anchorLoc[1] - windowHeight - offset : anchorLoc[1] + anchorHeight + offset;
        return pos;
    }

    /**
     * TabLayout 每个 tab 左右留出 leftDip、rightDip 的边距，使指示器变短
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // The tab strip is taken to be the TabLayout's first child. If that child is missing or is
        // not a LinearLayout, nothing happens.
        if (tabs.getChildCount() == 0 || !(tabs.getChildAt(0) instanceof LinearLayout))
            return;
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        int left = dp2px(tabs.getContext(), leftDip);
        int right = dp2px(tabs.getContext(), rightDip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Each tab gets zero width with weight 1, so the tabs share the strip width equally
            // after the margins are taken off; padding left from earlier is cleared first.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    public static int getPixelById(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    private static int dp2px(Context context, int dp) {
        // applyDimension returns a float that is truncated, so 10 dp at density 1.5 gives 15 px,
        // and 1 dp at 0.75 gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
