/*
 * Parses a reply with a success flag and a message; Gson skips unknown keys, so extra fields in
 * the reply cause no error.
 */
package com.torretia.library.bean.groupchat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 扫码进群
 */
public class BeanQRCodeJoinGroup {

    private boolean success;
    /**
     * Null when the key is missing or is a JSON null; a JSON number or boolean arrives in its text
     * form.
     */
    private String message;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanQRCodeJoinGroup getJson(String json){
        BeanQRCodeJoinGroup bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanQRCodeJoinGroup>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanQRCodeJoinGroup解析出错";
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
}
