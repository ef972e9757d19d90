/*
 * Counts two ACTION_DOWN events no more than DOUBLE_TIME ms apart as a double tap and reports it
 * through the callback; every touch event is consumed.
 */
package com.torretia.library.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * 双击监听：两次按下间隔不超过 DOUBLE_TIME 毫秒算一次双击
 */
public class OnDoubleClickListener implements View.OnTouchListener {
    private static final long DOUBLE_TIME = 300;

    private final DoubleClickCallback mCallback;
    private long lastDownTime;

    public OnDoubleClickListener(DoubleClickCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long now = System.currentTimeMillis();
            // Zero means no pending first tap. Example: downs at 1000 and 1250 ms fire the
            // callback, and resetting to 0 makes a third down at 1400 start a new pair instead of
            // firing again.
            if (lastDownTime != 0 && now - lastDownTime <= DOUBLE_TIME) {
                lastDownTime = 0;
                if (mCallback != null) {
                    mCallback.onDoubleClick();
                }
            } else {
                lastDownTime = now;
            }
        }
        return true;
    }

    public interface DoubleClickCallback {
        void onDoubleClick();
    }
}
