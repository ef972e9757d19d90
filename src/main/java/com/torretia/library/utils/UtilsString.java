/*
 * Reads an asset file as UTF-8 text line by line and closes the reader on every path.
 */
package com.torretia.library.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 字符串工具
 */
public class UtilsString {

    /**
     * 读取 assets 中的文本文件（UTF-8），读不到时返回空串
     */
    public static String getStrFromAssets(Context context, String name) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
            String line;
            // readLine drops line endings, so each line gets \n added back. A non-empty result
            // therefore ends with \n, and \r\n endings become \n.
            while ((line = reader.readLine()) != null)
                sb.append(line).append('\n');
        } catch (IOException e) {
            // Failures are only logged, and lines read before the error are still returned, so the
            // result can be partial text.
            LogUtils.getInstance().writeLog("读取" + name + "出错", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return sb.toString();
    }
}
