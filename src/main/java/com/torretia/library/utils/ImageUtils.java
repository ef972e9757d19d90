/*
 * Converts bitmaps into bytes or files, and Base64 text into bitmaps. Every file write goes
 * through the private saveBitmap. loadBitmapFromView draws a view onto a fresh white bitmap,
 * passes it to saveBitmap and then recycles it, while saveImg only forwards a non-null bitmap.
 * Decode and write failures are logged through LogUtils and come back as null or false instead of
 * being thrown.
 */
package com.torretia.library.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：缩略图字节、把 View 存成图片、Base64 转图片、保存图片
 */
public class ImageUtils {

    /**
     * Bitmap 转 PNG 字节（微信缩略图用），needRecycle 时转完回收 bmp
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect here. The bitmap is recycled
        // only after compress has written all of its bytes to the stream.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle)
            bmp.recycle();
        return output.toByteArray();
    }

    /**
     * 把 view 当前的样子画成图片保存到 path，成功返回 true
     */
    public static boolean loadBitmapFromView(View view, String path, Context context) {
        // A view that has not been laid out yet has zero size, and Bitmap.createBitmap throws for
        // a zero width or height, so the method returns false before trying.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0)
            return false;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filling with white first gives transparent parts of the view a white background in the
        // saved image, which matters for JPEG because it keeps no alpha.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        boolean saved = saveBitmap(bitmap, path);
        // The bitmap exists only inside this call, so it is recycled after saving whether or not
        // the save succeeded.
        bitmap.recycle();
        return saved;
    }

    /**
     * Base64 文本（可带 data:image/...;base64, 前缀）转 Bitmap，失败返回 null
     */
    public static Bitmap convertStringToIcon(String st) {
        if (st == null || st.isEmpty())
            return null;
        try {
            String data = st;
            // Everything up to and including "base64," is dropped, so "data:image/png;base64,AAAA"
            // decodes only "AAAA"; text without the marker is decoded whole.
            int comma = data.indexOf("base64,");
            if (comma >= 0)
                data = data.substring(comma + "base64,".length());
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, so null can come back
            // without reaching the catch; the catch handles Base64.decode rejecting malformed
            // input.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            LogUtils.getInstance().writeLog("图片转换出错", e);
            return null;
        }
    }

    /**
     * 保存图片到 path
     */
    public static void saveImg(Bitmap bitmap, String path, Activity activity) {
        if (bitmap != null)
            saveBitmap(bitmap, path);
    }

    /**
     * 按扩展名保存为 PNG 或 JPEG，目录不存在时先创建
     */
    private static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent folders are created here. If mkdirs fails, the FileOutputStream below
        // throws and the method returns false.
        if (parent != null && !parent.exists())
            parent.mkdirs();
        // Only a name ending in .png, in any case, selects PNG. Names ending in .jpg or .webp, or
        // with no extension, are all written as JPEG at quality 100.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            return ok;
        } catch (IOException e) {
            LogUtils.getInstance().writeLog("保存图片出错", e);
            return false;
        } finally {
            // Errors while closing are ignored, so the result already taken from compress still
            // stands.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
