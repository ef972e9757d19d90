/*
 * Parses an order reply with top-level fields success, oId, orderAmount and goodsName. It differs
 * from BeanCreateResumeRefreshOrder only in the order key, which is read from oId rather than id.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 招聘职位刷新订单
 */
public class BeanCreateSuppliedRefreshOrder {

    private boolean success;
    /**
     * Gson matches the field name exactly, so the JSON key must be oId with that capitalisation;
     * the accessors spell it OId, and Gson does not consult them.
     */
    private String oId;
    /**
     * As in the resume order, the amount stays text, so displaying it needs no floating-point
     * conversion.
     */
    private String orderAmount;
    private String goodsName;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanCreateSuppliedRefreshOrder getJson(String json){
        BeanCreateSuppliedRefreshOrder bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanCreateSuppliedRefreshOrder>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanCreateSuppliedRefreshOrder解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getOId() {
        return oId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setOId(String oId) {
        this.oId = oId;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
