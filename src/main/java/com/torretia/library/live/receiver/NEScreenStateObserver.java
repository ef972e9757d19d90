/*
 * Fans out screen-on, screen-off and user-present broadcasts to a list of Observer callbacks as
 * ScreenStateEnum values. A single BroadcastReceiver is shared by all observers. It is registered
 * when the list gains its first observer and unregistered when the last one is removed.
 */
package com.torretia.library.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered observers when the screen goes on or off or the user unlocks it. The system
 * receiver is registered while at least one observer is.
 */
public class NEScreenStateObserver {

    public enum ScreenStateEnum {
        SCREEN_ON, SCREEN_OFF, USER_PRESENT
    }

    private final Context mContext;
    private final List<Observer<ScreenStateEnum>> mObservers = new ArrayList<>();
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ScreenStateEnum state;
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                state = ScreenStateEnum.SCREEN_ON;
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                state = ScreenStateEnum.SCREEN_OFF;
            } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                state = ScreenStateEnum.USER_PRESENT;
            } else {
                return;
            }
            // Iterates over a copy, so an observer may register or unregister from inside onEvent
            // without a ConcurrentModificationException.
            for (Observer<ScreenStateEnum> o : new ArrayList<>(mObservers)) {
                o.onEvent(state);
            }
        }
    };

    public NEScreenStateObserver(Context context) {
        // Prefers the application context, so the receiver registration is not bound to one
        // activity's lifecycle.
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void observeScreenStateObserver(Observer<ScreenStateEnum> observer, boolean register) {
        if (observer == null) return;
        if (register) {
            // A duplicate would receive each event twice and need two removals before the receiver
            // is released.
            if (mObservers.contains(observer)) return;
            mObservers.add(observer);
            if (mObservers.size() == 1) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                filter.addAction(Intent.ACTION_USER_PRESENT);
                mContext.registerReceiver(mReceiver, filter);
            }
        } else if (mObservers.remove(observer) && mObservers.isEmpty()) {
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
