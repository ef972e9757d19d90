/*
 * Public, writable static settings for cloud object storage uploads: keys, bucket, host and image
 * URL.
 */
package com.example.gzfn.sdkproject.application;

public class AliConfig {

    public static String accessKey = "";
    public static String secretKey = "";
    public static String bucketName = "";
    public static String host = "";
    public static String imageAcessUrl = "";
}
