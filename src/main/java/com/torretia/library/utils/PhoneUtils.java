/*
 * Static helpers that read device and app state from a Context or from Build, plus a numeric
 * comparison of dotted version strings. Lookups that can fail fall back to false or an empty
 * string instead of throwing. copyText does not check its context for null.
 */
package com.torretia.library.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 手机相关：网络、导航栏、剪贴板、版本信息
 */
public class PhoneUtils {

    /**
     * 是否有可用网络
     */
    public static boolean isConnectNetwork(Context context) {
        if (context == null)
            return false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which is treated as
        // offline.
        return info != null && info.isConnected();
    }

    /**
     * 是否有虚拟导航栏
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        if (context == null)
            return false;
        Resources rs = context.getResources();
        // The flag is looked up by name among the framework's own resources. An id of 0 means the
        // platform does not define it, and the answer is then false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && rs.getBoolean(id);
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null)
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 应用版本名 versionName
     */
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package may have no versionName, so null becomes an empty string, the same value
            // the error path returns.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.getInstance().writeLog("获取版本号出错", e);
            return "";
        }
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 比较版本号（如 1.5.2 与 1.10）：a 小于 b 返回 -1，相等 0，大于 1
     */
    public static int compareVersion(String a, String b) {
        // A null version counts as having no parts, so every position compares as 0:
        // compareVersion(null, "0.0") returns 0.
        String[] as = a == null ? new String[0] : a.trim().split("\\.");
        String[] bs = b == null ? new String[0] : b.trim().split("\\.");
        // The shorter list is padded with zeros, so "1.0" equals "1". For "1.5.2" against "1.10",
        // the second parts compare 5 with 10 and the result is -1.
        int n = Math.max(as.length, bs.length);
        for (int i = 0; i < n; i++) {
            int x = i < as.length ? toInt(as[i]) : 0;
            int y = i < bs.length ? toInt(bs[i]) : 0;
            if (x < y)
                return -1;
            if (x > y)
                return 1;
        }
        return 0;
    }

    private static int toInt(String part) {
        // Non-digits are stripped from each part, so "2-beta" reads as 2 and "rc" as 0. A digit
        // run too long for an int also falls back to 0.
        String digits = part.replaceAll("\\D", "");
        if (digits.isEmpty())
            return 0;
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
