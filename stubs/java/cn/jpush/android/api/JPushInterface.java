// Stand-in for JPush (not served): no push service exists, so these calls only let the app run.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
