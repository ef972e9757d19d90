/*
 * Converts sp text sizes to whole pixels using the display's font-scaled density.
 */
package com.example.gzfn.sdkproject.utils;

import android.content.Context;

public class DensityUtils {

    /**
     * sp转px
     */
    public static int sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // The +0.5 rounds to the nearest pixel: 10sp at 1.75 gives 17.5 + 0.5 = 18.
        return (int) (spValue * scaledDensity + 0.5f);
    }
}
