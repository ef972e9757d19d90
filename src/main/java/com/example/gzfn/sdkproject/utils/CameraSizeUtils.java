/*
 * Picks, from a list of supported camera sizes, the one whose height-to-width ratio is nearest
 * 3:4. Exact 3:4 matches are preferred, and among equal candidates the largest area wins.
 * getCameraSize maps the picture, preview and video constants onto getCameraSizeThree. That method
 * falls back to the caller's sizeitem when no size qualifies or an exception occurs.
 */
package com.example.gzfn.sdkproject.utils;

import android.content.Context;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

public class CameraSizeUtils {
    public static final int GET_PICTURE_SIZE = 0;
    public static final int GET_PREVIEW_SIZE = 1;
    public static final int GET_VIDEO_SIZE = -1;

    public static Camera.Size getCameraSize(List<Camera.Size> supportedSizes,
                                            Camera.Size sizeitem, String whichSizeName,
                                            Context context, Integer whichSize) {
        Camera.Size choiceSize = null;
        // Any whichSize other than the three constants leaves choiceSize null.
        switch (whichSize) {
            case GET_PICTURE_SIZE:
                choiceSize = getCameraSizeThree(supportedSizes, sizeitem, 0, -1);
                break;
            case GET_PREVIEW_SIZE:
                choiceSize = getCameraSizeThree(supportedSizes, sizeitem, 1, -1);
                break;
            case GET_VIDEO_SIZE:
                choiceSize = getCameraSizeThree(supportedSizes, sizeitem, -1, -1);
                break;
        }
        return choiceSize;
    }

    public static Camera.Size getCameraSizeThree(List<Camera.Size> supportedSizes,
                                                 Camera.Size sizeitem, int whichSize, int nsizeType) {
        try {
            int sRate;
            // nRate holds the best ratio so far. It starts at 5000, which is 4250 away from 750,
            // so only sizes closer than that can enter sizeList1.
            int nRate = 5000;
            List<Camera.Size> sizeList1 = new ArrayList<Camera.Size>();
            List<Camera.Size> sizeList2 = new ArrayList<Camera.Size>();

            for (Camera.Size size : supportedSizes) {
                // Only in video mode (-1) are sizes above 640*480*16 = 4,915,200 pixels skipped;
                // picture and preview modes consider every size.
                if (whichSize != -1
                        || !(whichSize == -1 && (size.width * size.height) > (640 * 480 * 16))) {
                    // The ratio is in thousandths, using integer division. For example, 640x480
                    // gives exactly 750 (3:4) and goes into sizeList2, while 1280x720 gives 562,
                    // which is 188 away.
                    sRate = (size.height * 1000) / size.width;
                    if (Math.abs(sRate - 750) == 0) {
                        sizeList2.add(size);
                        continue;
                    } else if (Math.abs(sRate - 750) < Math.abs(nRate - 750)) {
                        nRate = sRate;
                        sizeList1.clear();
                        sizeList1.add(size);
                    } else if (Math.abs(nRate - 750) == Math.abs(sRate - 750)) {
                        sizeList1.add(size);
                    }
                }
            }

            // Exact matches win over merely close ones. Among several, the largest width*height is
            // returned, and on equal areas the earliest size is kept.
            if (sizeList2.size() == 0) {
                if (sizeList1.size() == 1) {
                    return sizeList1.get(0);
                } else if (sizeList1.size() > 1) {
                    Camera.Size maxSize = null;
                    for (Camera.Size size2 : sizeList1) {
                        if (maxSize == null
                                || maxSize.width * maxSize.height < size2.width * size2.height) {
                            maxSize = size2;
                        }
                    }
                    return maxSize;
                }
            } else {
                if (sizeList2.size() == 1) {
                    return sizeList2.get(0);
                } else if (sizeList2.size() > 1) {
                    Camera.Size maxSize = null;
                    for (Camera.Size size2 : sizeList2) {
                        if (maxSize == null
                                || maxSize.width * maxSize.height < size2.width * size2.height) {
                            maxSize = size2;
                        }
                    }
                    return maxSize;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when both lists are empty, for example with an empty supported list, or after an
        // exception.
        return sizeitem;
    }
}
