/*
 * Parses a JSON result holding a success flag and a comment text into this bean, using a new Gson
 * on each call; unknown keys are skipped and missing ones keep their defaults.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 删除浏览记录
 */
public class BeanDeleteBrowseRecords {

    private boolean success;
    private String comment;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanDeleteBrowseRecords getJson(String json){
        BeanDeleteBrowseRecords bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanDeleteBrowseRecords>() {
            }.getType();
            // A JSON value of the wrong shape, such as an array at the top level, throws here and
            // leaves bean null.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanDeleteBrowseRecords解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getComment() {
        return comment;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
