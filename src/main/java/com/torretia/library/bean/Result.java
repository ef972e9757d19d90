/*
 * Parses a general server reply that combines a success flag, two message text fields and a text
 * data payload with several extra values. getJson fills whichever keys the reply holds and leaves
 * the rest null or 0, so one class can read replies of different shapes.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 通用返回结果; data is plain text (IM token, "SUCCESS", order string ...)
 */
public class Result {

    private boolean success;
    /**
     * comment and message are read from separate keys; a reply that sends only one of them leaves
     * the other null.
     */
    private String comment;
    private String message;
    /**
     * data must be a JSON string, number or boolean; an object or array here makes Gson throw, and
     * getJson returns null.
     */
    private String data;
    private String id;
    private String mc;
    /**
     * The name uses underscores because Gson matches the JSON key chat_online_num exactly;
     * renaming the field without a SerializedName annotation would leave it 0.
     */
    private int chat_online_num;
    private String eachOtherConcernState;
    private String shType;
    private String shPrice;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static Result getJson(String json){
        Result bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<Result>() {
            }.getType();
            // A JSON null for chat_online_num leaves 0, because Gson does not assign null to a
            // primitive field.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "Result解析出错";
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public int getChat_online_num() {
        return chat_online_num;
    }

    public void setChat_online_num(int chat_online_num) {
        this.chat_online_num = chat_online_num;
    }

    public String getEachOtherConcernState() {
        return eachOtherConcernState;
    }

    public void setEachOtherConcernState(String eachOtherConcernState) {
        this.eachOtherConcernState = eachOtherConcernState;
    }

    public String getShType() {
        return shType;
    }

    public void setShType(String shType) {
        this.shType = shType;
    }

    public String getShPrice() {
        return shPrice;
    }

    public void setShPrice(String shPrice) {
        this.shPrice = shPrice;
    }
}
