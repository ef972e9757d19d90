/*
 * Holds a parsed response made of a success flag and a list of order entries, built by getJson
 * through Gson, which matches JSON keys to field names exactly and skips keys with no matching
 * field. Callers parse first, check the returned bean for null, then read the fields through the
 * getters.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 合格证查询订单列表
 */
public class BeanCretificateOrderList {

    private boolean success;
    /**
     * Stays null when the JSON has no items key, so callers must allow for null as well as an
     * empty list.
     */
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanCretificateOrderList getJson(String json){
        BeanCretificateOrderList bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanCretificateOrderList>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanCretificateOrderList解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<ItemsBean> getItems() {
        // Returns the list object itself rather than a copy, so edits through it change this bean.
        return items;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static so Gson can create each list element on its own; all four values are String fields,
     * so a JSON number or boolean here is stored as its text.
     */
    public static class ItemsBean {

        private String id;
        private String orderSn;
        private String createTime;
        private String isResult;

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getIsResult() {
            return isResult;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsResult(String isResult) {
            this.isResult = isResult;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }
    }
}
