/*
 * Parses a JSON response into success, message and result plus a single ItemsBean with goodsName,
 * orderAmount and orderSn. The static getJson factory uses a fresh Gson and returns null after
 * logging if parsing throws, or when the input is null or empty.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * ClassName : BeanCreateFcMsgOrder
 */
public class BeanCreateFcMsgOrder {
    private boolean success;
    private String message;
    private String result;
    /**
     * Single object, null when the key is absent.
     */
    private ItemsBean items;

    public static BeanCreateFcMsgOrder getJson(String json){
        BeanCreateFcMsgOrder resultBean = null;
        try{
            Gson gson = new Gson();
            Type type = new TypeToken<BeanCreateFcMsgOrder>(){}.getType();
            resultBean = gson.fromJson(json, type);
        }catch(Exception e){
            LogUtils.getInstance().writeLog("BeanCreateFcMsgOrder解析出错", e);
        }
        return resultBean;
    }

    public ItemsBean getItems() {
        return items;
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

    public void setItems(ItemsBean items) {
        this.items = items;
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

    public static class ItemsBean {
        private String goodsName;
        /**
         * Boxed Double rather than a String. It is null when the key is absent or null, so
         * unboxing it to double without a check throws. Gson accepts a JSON number or a numeric
         * string here, and non-numeric text makes getJson return null.
         */
        private Double orderAmount;
        private String orderSn;

        public String getGoodsName() {
            return goodsName;
        }

        public Double getOrderAmount() {
            return orderAmount;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setOrderAmount(Double orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }
    }
}
