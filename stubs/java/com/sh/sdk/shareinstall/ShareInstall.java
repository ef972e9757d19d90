// Stand-in for ShareInstall (not served): no install-attribution service exists, so there are never wake-up parameters.
package com.sh.sdk.shareinstall;

import android.content.Context;
import android.content.Intent;

import com.sh.sdk.shareinstall.listener.AppGetWakeUpListener;

public class ShareInstall {
    private static final ShareInstall INSTANCE = new ShareInstall();

    public static ShareInstall getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void reportRegister() {
    }

    /** The listener is never called: without the service no link woke the app. */
    public void getWakeUpParams(Intent intent, AppGetWakeUpListener listener) {
    }
}
