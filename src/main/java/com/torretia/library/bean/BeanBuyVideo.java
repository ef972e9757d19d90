/*
 * Parses a purchase reply that carries only a success flag and result and comment strings; getJson
 * returns null, after logging, when the text cannot be parsed.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 购买视频接口返回Bean
 */
public class BeanBuyVideo {
    /**
     * Defaults to false when the key is missing, so a reply without it reads as unsuccessful.
     */
    private boolean success;
    private String comment;
    private String result;

    /**
     * A null input also returns null, without reaching the catch block.
     */
    public static BeanBuyVideo getJson(String json){
        BeanBuyVideo bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanBuyVideo>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanBuyVideo解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getComment() {
        return comment;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
