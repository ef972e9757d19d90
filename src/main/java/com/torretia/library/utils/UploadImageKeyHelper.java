/*
 * Builds storage object keys of the form folder/millis_uuid.ext. Each public getter fixes the
 * folder, and buildKey does the rest.
 */
package com.torretia.library.utils;

import java.util.UUID;

/**
 * 七牛上传的对象 key：按用途分目录，时间戳加随机串保证每次不同，保留本地文件的扩展名
 */
public class UploadImageKeyHelper {

    /** 头像 */
    public static String getPortraitKey(String path) {
        return buildKey("portrait", path);
    }

    /** 企业认证 */
    public static String getRealCompanyKey(String path) {
        return buildKey("realCompany", path);
    }

    /** 意见反馈 */
    public static String getFeedBackKey(String path) {
        return buildKey("feedback", path);
    }

    /** 社区发布 */
    public static String getCommunityImgKey(String path) {
        return buildKey("community", path);
    }

    private static String buildKey(String folder, String path) {
        String ext = ".jpg";
        if (path != null) {
            int dot = path.lastIndexOf('.');
            int slash = path.lastIndexOf('/');
            // The extension is used only if the last dot comes after the last slash and is not the
            // final character. For example, "/a/b.PNG" gives ".png", while "/a.b/c" and "x." keep
            // ".jpg".
            if (dot > slash && dot < path.length() - 1)
                ext = path.substring(dot).toLowerCase();
        }
        return folder + "/" + System.currentTimeMillis() + "_"
                + UUID.randomUUID().toString().replace("-", "") + ext;
    }
}
