// Stand-in for the Weibo SDK 4.x (not served): base of shared media objects.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class BaseMediaObject {
    public String identify;
    public String actionUrl;
    public Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
