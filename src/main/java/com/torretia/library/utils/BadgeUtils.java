/*
 * Sets the app icon's unread count through launcher-specific channels. Three methods send a
 * broadcast naming the app's package and launch activity, and one calls a launcher
 * ContentProvider. Each method first looks up the launch activity and returns quietly if there is
 * none, and it logs any exception instead of throwing it.
 */
package com.torretia.library.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 桌面图标角标：各厂商启动器各有各的接口，不支持的机型上什么都不做
 */
public class BadgeUtils {

    /**
     * Class name of the activity that launches this package, or null when the package has no
     * launch intent or component; every setter uses it to name the component whose badge changes.
     */
    private static String getLauncherClassName(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null || intent.getComponent() == null)
            return null;
        return intent.getComponent().getClassName();
    }

    /**
     * 小米：通过广播设置未读数
     */
    public static void setBadgeOfMIUI(Context context, int count) {
        try {
            String launcher = getLauncherClassName(context);
            if (launcher == null)
                return;
            // The count goes as text, together with a package/class component string; a count of 0
            // is sent as an empty string rather than "0".
            Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
            intent.putExtra("android.intent.extra.update_application_component_name",
                    context.getPackageName() + "/" + launcher);
            intent.putExtra("android.intent.extra.update_application_message_text", count == 0 ? "" : String.valueOf(count));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("小米角标设置出错", e);
        }
    }

    /**
     * vivo
     */
    public static void setVivoBadgeNumber(Context context, int count) {
        try {
            String launcher = getLauncherClassName(context);
            if (launcher == null)
                return;
            // Sends the package and the launcher class as separate extras, with the count as an
            // int.
            Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            intent.putExtra("packageName", context.getPackageName());
            intent.putExtra("className", launcher);
            intent.putExtra("notificationNum", count);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("vivo角标设置出错", e);
        }
    }

    /**
     * 三星
     */
    public static void setBadgeOfSumsung(Context context, int count) {
        try {
            String launcher = getLauncherClassName(context);
            if (launcher == null)
                return;
            // Count, package and launcher class go as separate extras, and a count of 0 is sent
            // unchanged.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", launcher);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("三星角标设置出错", e);
        }
    }

    /**
     * 华为：通过启动器的 ContentProvider 设置
     */
    public static void setHuaWeiBadgeNumber(Context context, int count) {
        try {
            String launcher = getLauncherClassName(context);
            if (launcher == null)
                return;
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", launcher);
            extra.putInt("badgenumber", count);
            // ContentResolver.call throws when no provider has this authority; the catch below
            // logs that like any other failure.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("华为角标设置出错", e);
        }
    }
}
