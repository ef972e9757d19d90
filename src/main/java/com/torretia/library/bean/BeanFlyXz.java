/*
 * Parses a JSON result holding a success flag, a title and a content text into this bean through
 * getJson, using a new Gson each call with exact key-to-field matching; unknown keys are skipped.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 易分说明（标题和内容）
 */
public class BeanFlyXz {

    private boolean success;
    private String title;
    /**
     * Null when the key is absent even if success is true, so display code needs a null check on
     * title and content.
     */
    private String content;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanFlyXz getJson(String json){
        BeanFlyXz bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanFlyXz>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanFlyXz解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
