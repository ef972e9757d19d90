/*
 * Holds the address list response: getJson parses a JSON string with Gson into this class, filling
 * fields by matching names and making one DataBean per address; the getters and setters only read
 * and write the fields.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 收货地址列表
 */
public class BeanAddress {

    /**
     * Stays false when the key is missing from the JSON.
     */
    private boolean success;
    private String message;
    /**
     * Null, not an empty list, when the key is missing.
     */
    private List<DataBean> data;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanAddress getJson(String json){
        BeanAddress bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanAddress>() {
            }.getType();
            // Gson fills fields by their names, so a renamed field no longer receives its JSON
            // key.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanAddress解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Being Serializable, an address can be passed as an Intent or Bundle extra; all its fields
     * are Strings, which serialize as well.
     */
    public static class DataBean implements Serializable {

        private String id;
        private String address;
        private String receivePerson;
        private String receivePhone;

        public String getAddress() {
            return address;
        }

        public String getId() {
            return id;
        }

        public String getReceivePerson() {
            return receivePerson;
        }

        public String getReceivePhone() {
            return receivePhone;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setReceivePerson(String receivePerson) {
            this.receivePerson = receivePerson;
        }

        public void setReceivePhone(String receivePhone) {
            this.receivePhone = receivePhone;
        }
    }
}
