/*
 * Parses a JSON response into success, message and result plus a single ItemsBean object, not a
 * list, holding goodsName, id, orderAmount and orderSn, all as Strings. The static getJson factory
 * builds a Gson and returns null after logging if parsing throws.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * ClassName : BeanCreateCertificateOrder
 */
public class BeanCreateCertificateOrder {
    private boolean success;
    private String message;
    private String result;
    /**
     * A single object: a JSON array under items does not fit this type, so Gson throws and getJson
     * returns null. It is also null when the key is absent.
     */
    private ItemsBean items;

    public static BeanCreateCertificateOrder getJson(String json){
        BeanCreateCertificateOrder resultBean = null;
        try{
            Gson gson = new Gson();
            Type type = new TypeToken<BeanCreateCertificateOrder>(){}.getType();
            resultBean = gson.fromJson(json, type);
        }catch(Exception e){
            LogUtils.getInstance().writeLog("CreateCertificateOrderBean解析出错",e);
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
        private String id;
        /**
         * Kept as a String, so a numeric amount in the JSON arrives as its text, for example 9.9
         * becomes "9.9"; the caller has to parse it before doing any arithmetic.
         */
        private String orderAmount;
        private String orderSn;

        public String getGoodsName() {
            return goodsName;
        }

        public String getId() {
            return id;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getOrderSn() {
            return orderSn;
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

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }
    }
}
