package com.torretia.library.live.receiver;

import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered observers about local phone calls: 1 when a call rings or is taken (pause
 * the player), 0 when the phone is idle again (resume). The call state comes from
 * onCallStateChanged, which a PHONE_STATE receiver or PhoneStateListener feeds.
 */
public class NEPhoneCallStateObserver {

    private static final NEPhoneCallStateObserver INSTANCE = new NEPhoneCallStateObserver();

    private final List<Observer<Integer>> mObservers = new ArrayList<>();
    private int mState = TelephonyManager.CALL_STATE_IDLE;

    public static NEPhoneCallStateObserver getInstance() {
        return INSTANCE;
    }

    public void observeLocalPhoneObserver(Observer<Integer> observer, boolean register) {
        if (observer == null) return;
        if (register) {
            if (!mObservers.contains(observer)) mObservers.add(observer);
        } else {
            mObservers.remove(observer);
        }
    }

    /**
     * @param state a TelephonyManager.CALL_STATE_* value
     */
    public void onCallStateChanged(int state) {
        if (state == mState) return;
        mState = state;
        int event = state == TelephonyManager.CALL_STATE_IDLE ? 0 : 1;
        for (Observer<Integer> o : new ArrayList<>(mObservers)) {
            o.onEvent(event);
        }
    }
}
