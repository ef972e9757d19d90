// Stand-in for QQ Connect (not served): QQ is never reached, so a share is reported as cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.utils.Global;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        if (context != null) {
            Global.setContext(context.getApplicationContext() == null ? context : context.getApplicationContext());
        }
        return new Tencent();
    }

    /** Nothing is shared; the listener is told the share was cancelled. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** No QQ result ever comes back, so nothing is handled and the listener is not called. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
