/*
 * True for null, empty, or whitespace-only strings, decided after trimming.
 */
package com.example.gzfn.sdkproject.utils;

public class StringUtils {

    /**
     * null、空串及只含空白字符时返回true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
