/*
 * Builds every storage path the app uses under a fixed CDTEcar2 folder on external storage, with a
 * device folder and one trade folder per gid holding captured files. File names inside a trade
 * folder come from gid, sn and shot type; temp paths add ".temp" and compressed thumbnails end in
 * "_compress.jpg". getAllFilePath lists a gid folder's current entries.
 */
package com.example.gzfn.sdkproject.application;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileConfig {

    private static final String DEVICE_DIR = "devicedir";
    private static final String CARTRADE_DIR = "trade";
    public static final String DIR_APP = "CDTEcar2";

    public static final String tempFileSuffex = ".temp";


    /*获取所有文件的路径*/
    public static List<String> getAllFilePath(String gid) {

        List<String> allFilePathList = new ArrayList<String>();

        // Any exception is printed and the list gathered so far is returned; a gid with no folder
        // simply yields an empty list.
        try {
            String carTradeFileDir = getCarTradeFileDir(gid);
            File tradeFileDir = new File(carTradeFileDir);
            if (tradeFileDir.isDirectory()) {

                File[] tradeFiles = tradeFileDir.listFiles();

                if (null != tradeFiles && tradeFiles.length > 0) {
                    for (File file : tradeFiles) {

                        // Every entry is added as is, including subfolders, temp files and
                        // compressed copies.
                        allFilePathList.add(file.getAbsolutePath());
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return allFilePathList;
    }

    public static String getAppStorageRootDir() {
        return EXTERNALSTORAGEDIR + File.separator + DIR_APP + File.separator;
    }

    public static String getDeviceDir() {
        return getAppStorageRootDir() + DEVICE_DIR + File.separator;
    }

    public static String getCarTradeFileDir(String gID) {
        // For gid "G1" this gives root/CDTEcar2/trade/G1/ with a trailing separator, so callers
        // can append a file name directly.
        return String.format("%s%s", getAppStorageRootDir() + CARTRADE_DIR + File.separator, gID + File.separator);
    }

    // 保存文件名
    public static String getFileUploadFileName(String gid, String phoneNo, int sn, int shotType) {
        String picFilePath;
        if (shotType == Constants.SHOT_TYPE.VIDEO) {
            // Video names ignore sn, e.g. gid "G1", phone "138" gives "G1/138_v.mp4"; a photo with
            // sn 3 gives "G1/138_3.jpg". These are relative names with a forward slash, not local
            // paths.
            picFilePath = String.format("%s/%s_v%s", gid, phoneNo, ".mp4");
        } else {
            picFilePath = String.format("%s/%s_%s%s", gid, phoneNo, sn, ".jpg");
        }
        return picFilePath;
    }
    /**
     * 通过车源编号 及sn 获取到文件路径
     */
    /*获取正式文件路径*/
    public static String getFilePath(String gID, int shotType, int sn) {
        String formFilePath;
        if (shotType == Constants.SHOT_TYPE.VIDEO) {
            // Only the extension depends on shot type: gid "G1", sn 3 gives G1_3.mp4 for video and
            // G1_3.jpg otherwise.
            formFilePath = String.format("%s_%s%s", gID, sn, ".mp4");
        } else {
            formFilePath = String.format("%s_%s%s", gID, sn, ".jpg");
        }

        return String.format("%s%s", getCarTradeFileDir(gID), formFilePath);
    }

    public static String getTempFilePath(String gID, int shotType, int sn) {
        String formFilePath;
        if (shotType == Constants.SHOT_TYPE.VIDEO) {
            formFilePath = String.format("%s_%s%s", gID, sn, ".mp4");
        } else {
            formFilePath = String.format("%s_%s%s", gID, sn, ".jpg");
        }

        // Same name as getFilePath plus ".temp", e.g. G1_3.jpg.temp in the same folder.
        return String.format("%s%s%s", getCarTradeFileDir(gID), formFilePath, tempFileSuffex);
    }

    public static String getCompressPicPath(String gID, int sn) {
        String formFilePath;
        // Shot type plays no part here, e.g. gid "G1", sn 3 gives G1_3_compress.jpg.
        formFilePath = String.format("%s_%s%s", gID, sn, "_compress.jpg");
        return String.format("%s%s", getCarTradeFileDir(gID), formFilePath);
    }

    /**
     * Evaluated once when the class loads; it is not final, so reassigning it changes every path
     * built afterwards.
     */
    public static String EXTERNALSTORAGEDIR = Environment.getExternalStorageDirectory().getPath();
}
