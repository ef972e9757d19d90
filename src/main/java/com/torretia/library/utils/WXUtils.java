/*
 * Produces a random nonce from SecureRandom and an MD5 signature over a parameter map plus a key.
 * generateSign sorts a copy of the map, builds a query-style string and passes it to md5, then
 * upper-cases the lowercase hex that comes back.
 */
package com.torretia.library.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * 微信支付：随机串和 APP 支付签名
 */
public class WXUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 32 位随机字符串
     */
    public static String generateNonceStr() {
        StringBuilder sb = new StringBuilder(32);
        for (int i = 0; i < 32; i++)
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return sb.toString();
    }

    /**
     * 签名：参数按键名排序（跳过空值和 sign），拼成 k=v&...&key=KEY，取 MD5 大写
     */
    public static String generateSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys by char value, so uppercase keys come before lowercase ones.
        // For example, {b=2, a=1, sign=x, c=} with key K gives a=1&b=2&key=K.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            String value = entry.getValue();
            if (value == null || value.isEmpty() || "sign".equals(entry.getKey()))
                continue;
            sb.append(entry.getKey()).append('=').append(value).append('&');
        }
        sb.append("key=").append(key);
        return md5(sb.toString()).toUpperCase();
    }

    private static String md5(String text) {
        try {
            // UTF-8 and MD5 must be present on every Java platform, so the wrapped exception is
            // not expected in practice.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
