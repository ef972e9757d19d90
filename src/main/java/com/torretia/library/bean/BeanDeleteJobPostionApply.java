/*
 * Turns a JSON result with a success flag and a message into this bean through getJson, which
 * builds a new Gson each call and maps keys to fields by exact name.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 删除求职申请
 */
public class BeanDeleteJobPostionApply {

    private boolean success;
    private String message;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanDeleteJobPostionApply getJson(String json){
        BeanDeleteJobPostionApply bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanDeleteJobPostionApply>() {
            }.getType();
            // A top-level JSON null literal also yields null here without any exception, so a null
            // return does not always mean something was logged.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanDeleteJobPostionApply解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
