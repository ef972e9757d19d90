package com.torretia.library.live.receiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the observers of local phone calls (event 1: a call started, pause the player; 0: the
 * phone is idle again, resume). It has no Context, so it listens to no call state by itself.
 */
public class NEPhoneCallStateObserver {

    private static final NEPhoneCallStateObserver INSTANCE = new NEPhoneCallStateObserver();

    private final List<Observer<Integer>> mObservers = new ArrayList<>();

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
}
