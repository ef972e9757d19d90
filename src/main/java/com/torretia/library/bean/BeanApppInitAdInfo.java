/*
 * Parses a reply holding startup ad settings under the app_init_ad_ keys, plus message, success
 * and result, and keeps every setting as a string. getJson is the only way to build an instance
 * from JSON. The getters and setters read and write the fields with no conversion or validation,
 * so callers decide whether the switch is on and which of the platform, HTML or picture values
 * applies.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

public class BeanApppInitAdInfo {

    private String app_init_ad_android;
    private String app_init_ad_type;
    /**
     * A string rather than a boolean, so a JSON true or false arrives as its text, and callers
     * must compare it against the expected text before acting on it.
     */
    private String app_init_ad_switch;
    private String message;
    private boolean success;
    private String result;
    private String app_init_ad_ios;
    private String app_init_ad_html;
    private String app_init_ad_pic;

    /**
     * Returns null on a null input or on any parse exception. A reply that lacks some keys still
     * parses, leaving those fields null and success false.
     */
    public static BeanApppInitAdInfo getJson(String json){
        BeanApppInitAdInfo bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanApppInitAdInfo>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanApppInitAdInfo解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getApp_init_ad_android() {
        return app_init_ad_android;
    }

    public String getApp_init_ad_html() {
        return app_init_ad_html;
    }

    public String getApp_init_ad_ios() {
        return app_init_ad_ios;
    }

    public String getApp_init_ad_pic() {
        return app_init_ad_pic;
    }

    public String getApp_init_ad_switch() {
        return app_init_ad_switch;
    }

    public String getApp_init_ad_type() {
        return app_init_ad_type;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setApp_init_ad_android(String app_init_ad_android) {
        this.app_init_ad_android = app_init_ad_android;
    }

    public void setApp_init_ad_html(String app_init_ad_html) {
        this.app_init_ad_html = app_init_ad_html;
    }

    public void setApp_init_ad_ios(String app_init_ad_ios) {
        this.app_init_ad_ios = app_init_ad_ios;
    }

    public void setApp_init_ad_pic(String app_init_ad_pic) {
        this.app_init_ad_pic = app_init_ad_pic;
    }

    public void setApp_init_ad_switch(String app_init_ad_switch) {
        this.app_init_ad_switch = app_init_ad_switch;
    }

    public void setApp_init_ad_type(String app_init_ad_type) {
        this.app_init_ad_type = app_init_ad_type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
