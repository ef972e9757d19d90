// Stand-in for ShareInstall (not served): receives the wake-up parameters of a link that opened the app.
package com.sh.sdk.shareinstall.listener;

public interface AppGetWakeUpListener {
    void onGetWakeUpFinish(String result);
}
