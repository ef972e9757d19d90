// Stand-in for lib_zxing (not served): its setup of the camera preview size, which the plain capture screen does not need.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}
