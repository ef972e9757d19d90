// Stand-in for RongCloud IMKit's bundled EventBus (not served): posts go to the app's greenrobot EventBus.
package io.rong.eventbus;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }
}
