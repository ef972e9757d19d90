/*
 * Parses a reply that carries only a success flag; Gson ignores every other key in the JSON.
 */
package com.torretia.library.bean.groupchat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 拉人进群
 */
public class BeanPullUserToImGroup {

    /**
     * Defaults to false, so a reply without the key reads as failure; callers still need a null
     * check, because getJson returns null when parsing fails.
     */
    private boolean success;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanPullUserToImGroup getJson(String json){
        BeanPullUserToImGroup bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanPullUserToImGroup>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanPullUserToImGroup解析出错";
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
}
