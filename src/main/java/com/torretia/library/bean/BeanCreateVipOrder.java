/*
 * Parses an order reply that wraps order details in a data list; each entry holds an order number,
 * order name and amount, all as text. A caller reading one order takes an element of the list, and
 * the list is null when the key is missing.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 会员订单
 */
public class BeanCreateVipOrder {

    private boolean success;
    private List<DataBean> data;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanCreateVipOrder getJson(String json){
        BeanCreateVipOrder bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanCreateVipOrder>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanCreateVipOrder解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<DataBean> getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean {

        /**
         * orderSn is a String here, unlike the int in BeanCreateFcShareOrder, so long or
         * zero-padded values survive: "0012" stays "0012".
         */
        private String orderSn;
        private String orderName;
        private String amount;

        public String getAmount() {
            return amount;
        }

        public String getOrderName() {
            return orderName;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }
    }
}
