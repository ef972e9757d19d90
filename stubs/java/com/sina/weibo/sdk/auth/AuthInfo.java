// Stand-in for the Weibo SDK 4.x (not served): the app's Weibo registration (unused, as Weibo is never reached).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
