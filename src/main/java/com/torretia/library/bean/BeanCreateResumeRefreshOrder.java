/*
 * Parses an order reply whose fields sit at the top level of the JSON: success, id, orderAmount
 * and goodsName, with no nested items object. getJson fills them through Gson by field name.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 求职简历刷新订单
 */
public class BeanCreateResumeRefreshOrder {

    private boolean success;
    private String id;
    /**
     * The amount is kept as text, so a JSON number such as 9.90 is stored as "9.90" with its
     * digits intact instead of as a rounded double.
     */
    private String orderAmount;
    private String goodsName;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanCreateResumeRefreshOrder getJson(String json){
        BeanCreateResumeRefreshOrder bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanCreateResumeRefreshOrder>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanCreateResumeRefreshOrder解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getId() {
        return id;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
