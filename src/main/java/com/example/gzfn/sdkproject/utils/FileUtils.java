/*
 * Static file helpers: JPEG compression of a photo into FileConfig's compressed-picture path,
 * copying, recursive deletion, Base64 reading, file size, modification time, existence checks,
 * renaming and bitmap rotation. Most methods catch exceptions, print them and return a default
 * such as false, 0 or an empty result instead of throwing. compressPic calls rotateBitmap for its
 * brand-specific rotation.
 */
package com.example.gzfn.sdkproject.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Base64;

import com.example.gzfn.sdkproject.application.FileConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    public static boolean compressPic(String bsID, int picIndex, String inPath) {
        boolean result = false;
        try {
            String outPath = FileConfig.getCompressPicPath(bsID, picIndex);
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inPreferredConfig = Bitmap.Config.ARGB_8888;
            op.inJustDecodeBounds = true;
            op.inPurgeable = true;
            op.inInputShareable = true;
            int s;
            Bitmap b = BitmapFactory.decodeFile(inPath, op);
            if (b != null) {
                int w = b.getWidth();
                if ((w % 104) == 0) {
                    s = w / 104;
                } else {
                    s = w / 104;
                    if ((s % 2) != 0) {
                        s++;
                    }
                }
            }
            // inSampleSize 2 decodes at half width and half height, a quarter of the pixels; a
            // 4000x3000 photo becomes 2000x1500.
            s = 2;
            op.inSampleSize = s;
            op.inJustDecodeBounds = false;
            b = BitmapFactory.decodeFile(inPath, op);
            if (b == null) {
                return result;
            }
            try {
                // On SAMSUNG-brand devices the bitmap is rotated by 90 degrees. The catch of Error
                // covers an OutOfMemoryError from createBitmap, which rotateBitmap does not catch;
                // b then keeps the unrotated bitmap.
                if (Build.BRAND.equalsIgnoreCase("SAMSUNG")) {
                    b = rotateBitmap(90, b);
                }
            } catch (Error e) {
                e.printStackTrace();
            }
            File outFile = new File(outPath);
            if (!outFile.getParentFile().exists()) {
                (outFile.getParentFile()).mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(outFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                // JPEG quality 40 out of 100.
                b.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                bos.flush();
                bos.close();
            } catch (Exception e) {
                // When writing fails, the stream is closed and the partial output deleted. The
                // exception is rethrown so the outer catch returns false.
                try {
                    fos.close();
                } finally {
                    outFile.delete();
                }
                throw e;
            }
            fos.close();
            fos.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        return result;
    }

    public static boolean copyFile(String inPath, String outPath) {
        boolean result = false;

        try {
            File inFile = new File(inPath);
            File ouFile = new File(outPath);
            // The destination's parent directories are created before copying.
            if (!ouFile.getParentFile().exists()) {
                (ouFile.getParentFile()).mkdirs();
            }
            // 检查源文件地址
            if (inFile.exists()) {
                FileInputStream ins = new FileInputStream(inPath);
                try {
                    FileOutputStream out = new FileOutputStream(outPath);
                    try {
                        byte[] buffer = new byte[1444];
                        int len = 0;
                        while ((len = ins.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    ins.close();
                }
            }
            // result becomes true whenever nothing throws, including when the source does not
            // exist and nothing was copied.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean deleteFile(String path) {
        // A blank path, or a path that does not exist, counts as already deleted and returns true.
        if (StringUtils.isBlank(path)) {
            return true;
        } else {
            File file = new File(path);
            if (!file.exists()) {
                return true;
            }
            // 如果是文件直接删除
            else if (file.isFile()) {
                return file.delete();
            }
            if (file.isDirectory()) {
                // 否则如果它是一个目录
                File[] files = file.listFiles();// 遍历目录下所有的文件
                // Delete results for children are not checked. The directory's own final delete
                // decides the return value, and it fails if any child remains.
                for (File aFile : files) {
                    if (aFile.isFile()) {
                        aFile.delete();
                    } // 如果是子目录则递归删除
                    else if (aFile.isDirectory()) {
                        deleteFile(aFile.getAbsolutePath());
                    }
                }

                System.gc();
                return file.delete();
            }
        }

        // Reached only for a path that exists but is neither a regular file nor a directory.
        return false;
    }

    public static String getBase64(String path) {
        byte[] data = new byte[0];
        try {

            File file = new File(path);
            FileInputStream ins = new FileInputStream(file);

            try {
                // The array is sized from the file length cast to int and filled with a single
                // read call.
                data = new byte[(int) file.length()]; // 得到文件大小
                ins.read(data);
            } finally {
                ins.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If opening or reading fails, data is still the zero-length array, and that is what gets
        // encoded. NO_WRAP keeps the result on one line.
        String content = Base64.encodeToString(data, Base64.NO_WRAP);

        return content;
    }

    /**
     * 返回文件大小
     *
     * @return 文件大小
     */

    public synchronized static int getFileSize(String path) {
        int size = 0;
        try {
            File file = new File(path);
            BufferedInputStream input = new BufferedInputStream(new FileInputStream(file));
            try {
                // The size is the stream's available() count taken just after opening; it is 0
                // when opening fails.
                size = input.available();
            } finally {
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
    /**
     * 返回最后修改时间
     *
     * @return 返回文件修改时间字符串
     */

    public static String getLastFileDate(String path) {
        String fileTime = new String();
        try {
            File file = new File(path);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // For a missing file lastModified returns 0, so the epoch is formatted in the default
            // time zone.
            fileTime = format.format(new Date(file.lastModified()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileTime;
    }

    public static boolean isExit(String path) {
        boolean result = false;
        try {
            File file = new File(path);
            result = file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public synchronized static boolean reName(String oldPath, String newPath) {

        boolean result = false;
        // renameTo is tried only when oldPath exists; otherwise the method returns false.
        if (isExit(oldPath)) {
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);

            result = oldFile.renameTo(newFile);
        }
        return result;
    }

    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {

        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        try {
            // Filtering is on for a smoother rotated image. If an Exception occurs the original
            // bitmap is returned, but Errors propagate to the caller.
            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return bmRotated;
        } catch (Exception e) {
            System.gc();
            return bitmap;
        }

    }
}
