/*
 * Collects request parameters in insertion order and hands them out either as the backing map or
 * as a URL-encoded GET query string.
 */
package com.torretia.library.http.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按放入顺序保存，同名参数后放入的覆盖前面的
 */
public class AjaxParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public AjaxParams() {
    }

    public void put(String key, String value) {
        // Null keys are dropped; a null value is kept and later encoded as an empty string.
        if (key != null)
            params.put(key, value);
    }

    public Map<String, String> getParams() {
        // Returns the backing map itself, so changes made through it appear in later
        // getParamsString calls.
        return params;
    }

    public int getParamsSize() {
        return params.size();
    }

    /**
     * GET 用的参数串，自带开头的 "?"，键和值都经过 URL 编码
     */
    public String getParamsString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The first pair gets "?" and later ones "&", e.g. a=1 then b=x y gives ?a=1&b=x+y;
            // with no parameters the result is "".
            sb.append(sb.length() == 0 ? "?" : "&");
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        if (text == null)
            return "";
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
