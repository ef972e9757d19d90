/*
 * Picks a camera picture size and a preview size from a list of supported sizes by comparing each
 * size's aspect ratio with the screen's. Each method scans the list once and keeps the best match
 * so far. Either method can return null, and VinCameraView checks for that before using the
 * preview size.
 */
package com.minovel.utils;

import android.hardware.Camera;
import android.util.Log;

import java.util.List;

public class CameraManager
{

    /**
     * 适配所需拍摄照片的尺寸
     */
    public Camera.Size getAdapterPictureSize(List<Camera.Size> list, int screenWidth, int screenHeight)
    {
        double proportion = 0.0;
        // Folded to short side over long side so both orientations compare alike: a 720x1280
        // screen gives 1280/720 > 1, so it becomes 720/1280 = 0.5625.
        double screenProportion = (double) screenHeight / (double) screenWidth;
        if (screenProportion > 1)
        {
            screenProportion = (double) screenWidth / (double) screenHeight;
        }

        // 取与屏幕比例相同的最大尺寸
        Camera.Size pictureSize = null;
        for (int i = 0; i < list.size(); i++)
        {
            int width = list.get(i).width;
            int height = list.get(i).height;
            proportion = (double) height / (double) width;
            if (proportion > 1)
            {
                proportion = (double) width / (double) height;
            }
            // Against 0.5625, a 1920x1080 size (0.5625) is within 0.002 and a 4000x3000 size
            // (0.75) is not.
            if (Math.abs(proportion - screenProportion) < 0.002)
            {
                // A match replaces the kept size if it is wider or taller, so the result need not
                // have the largest area; with no match, or an empty list, null is returned.
                if (pictureSize == null || pictureSize.width < list.get(i).width || pictureSize.height < list.get(i).height)
                {
                    pictureSize = list.get(i);
                }
            }
        }
        return pictureSize;

    }

    /**
     * 适配预览界面
     */
    public Camera.Size getAdapterPreviewSize(List<Camera.Size> list, int screenWidth, int screenHeight)
    {
        // 视图大小
        double screenProportion = (double) screenWidth / (double) screenHeight;
        if (screenProportion > 1)
        {
            screenProportion = (double) screenHeight / (double) screenWidth;
        }
        // Smallest height/width ratio among sizes at least 500 high; starting at 1.0, only ratios
        // below 1 lower it, and the fallback below searches near it.
        double adapterProportion = 1.0;
        Camera.Size pictureSize = null;
        for (int i = 0; i < list.size(); i++)
        {
            // Not folded like the screen ratio: a 1280x720 size gives 0.5625, which matches a
            // 1080x1920 screen.
            double proportion = (double) list.get(i).height / (double) list.get(i).width;
            if (proportion < adapterProportion && list.get(i).height >= 500)
                adapterProportion = proportion;
            if (Math.abs(proportion - screenProportion) < 0.037 && screenProportion - proportion < 0.037
                    && list.get(i).height >= 500)
            {
                if (pictureSize != null)
                {
                    // The first match is only stored; after that, the next match whose height is
                    // strictly between 700 and 1200 is returned at once.
                    if (list.get(i).height > 700 && list.get(i).height < 1200)
                    {
                        Log.e("Adapter", "适配了最佳分辨率");
                        return list.get(i);
                    } else if (pictureSize.width < list.get(i).width || pictureSize.height < list.get(i).height)
                    {
                        Log.e("Adapter", "正在匹配");
                        pictureSize = list.get(i);
                    }
                } else
                {
                    pictureSize = list.get(i);
                }
            }
        }
        if (pictureSize != null)
        {
            return pictureSize;
        } else
        {
            // 没有与屏幕比例相近的尺寸时，取比例最小的尺寸
            for (Camera.Size size : list)
            {
                double result = (double) size.height / size.width;
                double value = Math.abs(result - adapterProportion);
                if (size.height >= 500 && value < 0.005)
                {
                    if (pictureSize != null)
                    {
                        if (size.height > 700 && size.height < 1200)
                        {
                            return size;
                        } else if (pictureSize.width < size.width || pictureSize.height < size.height)
                        {
                            Log.e("Adapter", "正在匹配");
                            pictureSize = size;
                        }
                    } else
                    {
                        pictureSize = size;
                    }

                }
            }
        }
        return pictureSize;

    }
}
