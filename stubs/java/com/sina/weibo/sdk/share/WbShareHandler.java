// Stand-in for the Weibo SDK 4.x (not served): Weibo is never reached, so nothing is shared and no result comes back.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    public void registerApp() {
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }

    /** An intent carries no Weibo result here, so the callback is not called. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
    }
}
