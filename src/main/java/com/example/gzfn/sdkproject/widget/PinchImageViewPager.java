/*
 * Decides for each event whether paging may intercept, based on the image registered for the
 * current page.
 */
package com.example.gzfn.sdkproject.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 与PinchImageView配合的ViewPager：当前页的图片放大或正在双指缩放时，不拦截触摸事件，交给图片处理
 */
public class PinchImageViewPager extends ViewPager {

    private PinchImageView mainPinchImageView;

    public PinchImageViewPager(Context context) {
        super(context);
    }

    public PinchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置当前页的图片
     */
    public void setMainPinchImageView(PinchImageView pinchImageView) {
        // Callers update this on each page change; until it is set, the pager behaves like a plain
        // ViewPager.
        this.mainPinchImageView = pinchImageView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any multi-finger event, or a zoom above 1×, leaves the gesture to the image.
        if (mainPinchImageView != null
                && (ev.getPointerCount() > 1 || mainPinchImageView.getCurrentScale() > 1f)) {
            return false;
        }
        try {
            // Exceptions from the superclass are treated as no interception instead of crashing.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 多指切换时ViewPager可能取不到原指针
            return false;
        }
    }
}
