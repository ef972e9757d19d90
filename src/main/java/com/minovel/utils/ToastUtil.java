/*
 * Reuses one static Toast for every caller, changing only its text. After cancelToast clears it,
 * the next show builds a new Toast from the application context.
 */
package com.minovel.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast的统一管理类
 */
public class ToastUtil {

    public static Toast mToast;

    public static void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    public static void show(Context context,String toastWords) {
        if (mToast  == null) {
            mToast  = Toast.makeText(context.getApplicationContext(), toastWords, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(toastWords);
        }
        mToast.show();
    }
}
