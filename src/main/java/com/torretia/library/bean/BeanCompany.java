/*
 * Holds the decoded JSON response of a company search, created with Gson through the static
 * getJson factory. Each search hit becomes an ItemsBean whose String fields Gson fills by exact
 * key name; unknown keys are ignored and missing ones stay null.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.util.List;

/**
 * 公司搜索
 */

public class BeanCompany {

    private boolean success;
    private String message;
    private String result;
    private int total;
    /**
     * Null when the response has no items key, while an empty JSON array gives an empty list.
     */
    private List<ItemsBean> items;

    /**
     * Returns null on null input and on any parse exception. Unlike BeanCommunityPerson.getJson,
     * it only logs the exception and prints no stack trace.
     */
    public static BeanCompany getJson(String json) {
        Gson gson = new Gson();
        BeanCompany bean = null;
        try {
            bean = gson.fromJson(json, new TypeToken<BeanCompany>() {
            }.getType());
        } catch (Exception e) {
            // The exception goes to the LogUtils singleton with a tag naming this class, and bean
            // stays null.
            LogUtils.getInstance().writeLog("BeanCompany解析出错", e);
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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String id;
        private String name;
        private String base;
        private String type;
        private String legalPersonName;
        /**
         * Kept as text, so a numeric JSON value is stored as its digits: 5000 becomes "5000", and
         * any arithmetic needs explicit parsing first.
         */
        private String regCapital;
        /**
         * Gson binds by field name, so this name must match the JSON key letter for letter.
         * Changing its spelling here without the same change in the key leaves the field null.
         */
        private String estiblishTime;
        private String companyType;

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

        public String getBase() {
            return base;
        }

        public void setBase(String base) {
            this.base = base;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLegalPersonName() {
            return legalPersonName;
        }

        public void setLegalPersonName(String legalPersonName) {
            this.legalPersonName = legalPersonName;
        }

        public String getRegCapital() {
            return regCapital;
        }

        public void setRegCapital(String regCapital) {
            this.regCapital = regCapital;
        }

        public String getEstiblishTime() {
            return estiblishTime;
        }

        public void setEstiblishTime(String estiblishTime) {
            this.estiblishTime = estiblishTime;
        }

        public String getCompanyType() {
            return companyType;
        }

        public void setCompanyType(String companyType) {
            this.companyType = companyType;
        }
    }
}
