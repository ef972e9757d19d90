/*
 * Builds the app's folder tree under external storage and offers file copy, recursive delete, size
 * totals, size formatting and asset reading. Each path getter goes through dir, which creates the
 * folder and appends a trailing separator, so subfolder names can be appended directly. Copy and
 * read failures are logged through LogUtils and reported by the return value.
 */
package com.torretia.library.utils;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * 文件工具：应用在外部存储上的各个目录（都已创建，以 "/" 结尾）、复制、删除、大小
 */
public class FileUtils {
    private static final String ROOT_DIR = "torretia";

    /**
     * 应用根目录
     */
    public static String getFilePath() {
        // getPath has no trailing separator; dir adds one, and the subfolder getters rely on it
        // when they append their names.
        return dir(Environment.getExternalStorageDirectory().getPath() + File.separator + ROOT_DIR);
    }

    /**
     * 图片目录
     */
    public static String getImagePath() {
        return dir(getFilePath() + "image");
    }

    /**
     * 下载目录
     */
    public static String getDownloadPath() {
        return dir(getFilePath() + "download");
    }

    /**
     * 网页缓存目录
     */
    public static String getCachePath() {
        return dir(getFilePath() + "cache");
    }

    /**
     * 我的报告（PDF）目录
     */
    public static String getPDFPath() {
        return dir(getFilePath() + "pdf");
    }

    /**
     * 图片裁剪等临时文件目录
     */
    public static File getImageCacheFile() {
        return new File(dir(getFilePath() + "imageCache"));
    }

    /**
     * 创建目录，返回以 "/" 结尾的路径
     */
    private static String dir(String path) {
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        // Adds the separator only when it is missing, so the ending is never doubled.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    /**
     * 复制文件，成功返回 true
     */
    public static boolean copyFile(File source, File target) {
        // Rejects null arguments and sources that are directories or do not exist.
        if (source == null || target == null || !source.isFile())
            return false;
        File parent = target.getParentFile();
        if (parent != null && !parent.exists())
            parent.mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            while ((len = in.read(buffer)) != -1)
                out.write(buffer, 0, len);
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtils.getInstance().writeLog("复制文件出错", e);
            // Removes the partly written target so a failed copy leaves no truncated file; a
            // target that existed before is deleted as well.
            target.delete();
            return false;
        } finally {
            // Runs after the return value is chosen, on success and failure alike.
            close(in);
            close(out);
        }
    }

    /**
     * 删除文件；目录连同其中内容一起删除
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists())
            return;
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null)
                for (File child : children)
                    deleteFile(child);
        }
        file.delete();
    }

    /**
     * 文件或目录的总大小（字节）
     */
    public static long getFolderSize(File file) {
        return getFolderSize(file, null);
    }

    /**
     * 文件或目录的总大小（字节），跳过名为 except 的子目录或文件
     */
    public static long getFolderSize(File file, String except) {
        if (file == null || !file.exists())
            return 0;
        if (file.isFile())
            return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                if (except == null || !except.equals(child.getName()))
                    size += getFolderSize(child, except);
        return size;
    }

    /**
     * 格式化大小，如 0.0B、12.34KB、1.5MB
     */
    public static String getFormatSize(long size) {
        // Example: 500 gives 500.0B, 1536 gives 1.50KB, and 1572864 gives 1.50MB.
        double kiloByte = size / 1024.0;
        if (kiloByte < 1)
            return (double) size + "B";
        double megaByte = kiloByte / 1024;
        if (megaByte < 1)
            return round(kiloByte) + "KB";
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1)
            return round(megaByte) + "MB";
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1)
            return round(gigaByte) + "GB";
        return round(teraBytes) + "TB";
    }

    private static String round(double value) {
        // Going through Double.toString rounds the printed decimal, so 1.005 becomes 1.01 instead
        // of following the binary value just below it.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 读取 assets 中的文本文件（UTF-8），读不到时返回空串
     */
    public static String readFromAsset(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1)
                out.write(buffer, 0, len);
            // The whole asset is collected before decoding, so multi-byte characters split across
            // chunk boundaries still decode correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.getInstance().writeLog("读取" + fileName + "出错", e);
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * Errors on close are swallowed, so cleanup in finally cannot replace the method's result.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
