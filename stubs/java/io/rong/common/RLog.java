// Stand-in for RongCloud IMLib 2.x (not served): its logger, writing to android.util.Log.
package io.rong.common;

import android.util.Log;

public class RLog {
    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
