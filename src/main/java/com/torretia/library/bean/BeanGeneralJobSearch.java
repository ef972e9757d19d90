/*
 * Decodes a JSON reply holding only a success flag, a message and a result string, built through
 * getJson, which returns null on any parse failure.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

public class BeanGeneralJobSearch {

    private boolean success;
    private String message;
    /**
     * result is a String, so a JSON object or array under this key fails the whole parse and
     * getJson returns null.
     */
    private String result;

    /**
     * Returns the parsed reply, or null when json is null or Gson throws. A missing key leaves
     * false or null in its field.
     */
    public static BeanGeneralJobSearch getJson(String json) {
        BeanGeneralJobSearch list = null;
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<BeanGeneralJobSearch>() {
            }.getType();
            list = gson.fromJson(json, listType);
        } catch (Exception e) {
            // The stack trace goes to standard error before the log call. The exception is then
            // swallowed and the method returns null.
            e.printStackTrace();
            LogUtils.getInstance().writeLog("BeanGeneralJobSearch解析出错", e);
        }
        return list;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
