/*
 * Parses a flat JSON response into a success flag and three text fields through getJson, with Gson
 * matching keys to field names exactly and skipping unknown keys. A missing key leaves its field
 * at the Java default, false for success and null for the strings, so a bean can be non-null yet
 * hold no data.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 客服信息
 */
public class BeanCustomerUserInfo {

    /**
     * False both when the server sent false and when the key is absent.
     */
    private boolean success;
    private String name;
    private String headImg;
    private String mobile;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanCustomerUserInfo getJson(String json){
        BeanCustomerUserInfo bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanCustomerUserInfo>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanCustomerUserInfo解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
