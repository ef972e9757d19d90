/*
 * Decodes the reply to a points payment, holding a success flag, a payment id and a points value,
 * by passing the JSON text to Gson in getJson.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * K币支付
 */
public class BeanKPointsPayment {

    private boolean success;
    /**
     * KPointsPayment_Id, with its capital K and its underscore, is the exact JSON key Gson reads.
     * Any other spelling in the response leaves the field null.
     */
    private String KPointsPayment_Id;
    /**
     * userPoint is text, so a caller that shows or compares it must parse it, and the caller gets
     * null when the key is absent.
     */
    private String userPoint;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanKPointsPayment getJson(String json){
        BeanKPointsPayment bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanKPointsPayment>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanKPointsPayment解析出错";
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

    public String getKPointsPayment_Id() {
        return KPointsPayment_Id;
    }

    public void setKPointsPayment_Id(String KPointsPayment_Id) {
        this.KPointsPayment_Id = KPointsPayment_Id;
    }

    public String getUserPoint() {
        return userPoint;
    }

    public void setUserPoint(String userPoint) {
        this.userPoint = userPoint;
    }
}
