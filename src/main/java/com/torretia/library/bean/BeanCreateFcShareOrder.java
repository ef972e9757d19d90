/*
 * Parses the reply to an order creation: a success flag and a single items object carrying the
 * order number. Unlike the list-based beans, items here is one object, so a JSON array under items
 * fails the parse and getJson returns null.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 朋友圈分享免单订单
 */
public class BeanCreateFcShareOrder {

    private boolean success;
    private ItemsBean items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanCreateFcShareOrder getJson(String json){
        BeanCreateFcShareOrder bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanCreateFcShareOrder>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanCreateFcShareOrder解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public ItemsBean getItems() {
        return items;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setItems(ItemsBean items) {
        this.items = items;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class ItemsBean {

        /**
         * orderSn is an int: a value past 2147483647, or one with a fraction, makes Gson throw,
         * and getJson turns that into null.
         */
        private int orderSn;

        public int getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(int orderSn) {
            this.orderSn = orderSn;
        }
    }
}
