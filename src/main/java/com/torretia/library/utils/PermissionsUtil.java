/*
 * Checks a set of runtime permissions against the one activity and request code fixed at
 * construction. getPermission collects only the permissions not yet granted and, if any remain,
 * asks for just those. A true result therefore means nothing needs to be asked.
 */
package com.torretia.library.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已全部授予返回 true；否则申请缺少的权限（结果回到 activity 的 onRequestPermissionsResult）
 */
public class PermissionsUtil {
    private final Activity activity;
    private final int requestCode;

    public PermissionsUtil(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * An empty array returns true without sending any request. After false, the caller has to wait
     * for the result callback carrying this requestCode.
     */
    public boolean getPermission(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        if (missing.isEmpty())
            return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
