/*
 * Drops clicks that arrive within 1000 ms of the last accepted click and passes the rest to
 * onNoDoubleClick.
 */
package com.example.gzfn.sdkproject.listener;

import android.view.View;

import java.util.Calendar;

/**
 * 防止快速点击
 */

public abstract  class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The comparison is strict, so a click exactly 1000 ms later is ignored. lastClickTime
        // starts at 0, so the first click always passes.
        if(currentTime - lastClickTime  > MIN_CLICK_TIME){
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
