/*
 * Holds three fields that Gson reads from one response: the success flag, a message and the data
 * string.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 支付宝签名信息; data is the order string passed to payV2
 */
public class BeanSignInfo {

    /**
     * This is false when the key is absent, so only an explicit true marks success.
     */
    private boolean success;
    private String message;
    /**
     * Holds the raw text that Gson reads. If the response sends an object here instead of a
     * string, the whole parse fails and getJson returns null.
     */
    private String data;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanSignInfo getJson(String json){
        BeanSignInfo bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanSignInfo>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanSignInfo解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
