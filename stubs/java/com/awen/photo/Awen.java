// Stand-in for Awen PhotoPicker's Awen (com.awen.photo, not served): the library's start-up call.
package com.awen.photo;

import android.app.Application;

public class Awen {

    /**
     * colorRes is the pager's bar colour and saveImagePath the default folder for saved images; the
     * stand-in pager (PhotoPagerConfig) has no bar and saves nothing, so it keeps neither.
     */
    public static void init(Application app, int colorRes, String saveImagePath) {
    }
}
