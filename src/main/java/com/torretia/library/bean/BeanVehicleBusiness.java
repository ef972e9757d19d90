/*
 * Parses a list response through Gson in getJson: a success flag, a message and entries made of
 * contact, location, commission, remarks and status fields. Every entry field is a String, so
 * callers receive numbers and codes as text and convert them where needed.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 车务代办
 */
public class BeanVehicleBusiness {

    private boolean success;
    private String message;
    /**
     * This is null when the key is absent and an empty list for an empty array, so the two cases
     * reach callers differently.
     */
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanVehicleBusiness getJson(String json){
        BeanVehicleBusiness bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanVehicleBusiness>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanVehicleBusiness解析出错";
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

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        /**
         * id is a String, so a numeric id such as 42 in the JSON arrives as "42", and matching
         * must use string comparison.
         */
        private String id;
        private String name;
        private String companyName;
        private String contacts;
        private String mobile;
        private String province;
        private String city;
        /**
         * dmvNameString is a single string, not a list; if the response sent an array here, Gson
         * would throw and getJson would return null.
         */
        private String dmvNameString;
        /**
         * The three commission fields are Strings kept as written: a JSON number 12.50 is stored
         * as "12.50", trailing zero included. No arithmetic happens here, so callers parse these
         * values before computing with them.
         */
        private String baCommission;
        private String dyCommission;
        private String jyCommission;
        private String remarks;
        /**
         * status is a String here, whereas BeanSearchHistoryMenuList keeps its status as an int. A
         * JSON 1 arrives as "1", so checks must compare against the text form.
         */
        private String status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getContacts() {
            return contacts;
        }

        public void setContacts(String contacts) {
            this.contacts = contacts;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDmvNameString() {
            return dmvNameString;
        }

        public void setDmvNameString(String dmvNameString) {
            this.dmvNameString = dmvNameString;
        }

        public String getBaCommission() {
            return baCommission;
        }

        public void setBaCommission(String baCommission) {
            this.baCommission = baCommission;
        }

        public String getDyCommission() {
            return dyCommission;
        }

        public void setDyCommission(String dyCommission) {
            this.dyCommission = dyCommission;
        }

        public String getJyCommission() {
            return jyCommission;
        }

        public void setJyCommission(String jyCommission) {
            this.jyCommission = jyCommission;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
