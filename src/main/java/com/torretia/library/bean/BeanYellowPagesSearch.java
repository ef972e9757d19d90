/*
 * Parses a company directory search reply into a flag, a message, a total and a list of ItemsBean
 * entries, each holding an int id with the enterprise name and registered address. getJson is the
 * only entry point and follows the same parse, catch and log path as the other beans.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 黄页搜索
 */
public class BeanYellowPagesSearch {

    private boolean success;
    private String message;
    /**
     * total is text, so a JSON 57 becomes "57". It is read from its own key and is not derived
     * from the size of items.
     */
    private String total;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanYellowPagesSearch getJson(String json){
        BeanYellowPagesSearch bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanYellowPagesSearch>() {
            }.getType();
            // A reply whose items is an object instead of an array fails here, and the result is
            // null.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanYellowPagesSearch解析出错";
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        /**
         * A non-numeric id makes the whole parse fail, so one bad entry turns the entire result
         * into null.
         */
        private int id;
        private String enterpriseName;
        private String enterpriseRegisterAddress;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public void setEnterpriseName(String enterpriseName) {
            this.enterpriseName = enterpriseName;
        }

        public String getEnterpriseRegisterAddress() {
            return enterpriseRegisterAddress;
        }

        public void setEnterpriseRegisterAddress(String enterpriseRegisterAddress) {
            this.enterpriseRegisterAddress = enterpriseRegisterAddress;
        }
    }
}
