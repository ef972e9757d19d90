/*
 * Parses a page of credit query records: a success flag, a total count, and a list of entries with
 * name, phone, id number, query time, result and level as text. Gson fills the private fields by
 * name. The entries are Serializable, so each can go through Java serialization, while the wrapper
 * cannot.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 征信查询记录
 */
public class BeanCreditsList {

    private boolean success;
    /**
     * total comes from its own JSON key and is not checked against items.size(); a missing key
     * leaves it 0.
     */
    private int total;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanCreditsList getJson(String json){
        BeanCreditsList bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanCreditsList>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanCreditsList解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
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

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Every field is a String, so the class serializes without further work; a new field must also
     * be Serializable, or writing an entry fails.
     */
    public static class ItemsBean implements Serializable {

        private String custName;
        private String cellPhone;
        private String idNum;
        private String queryTime;
        /**
         * appRst and stanFrdLevel are stored as received, with no mapping to codes or labels.
         */
        private String appRst;
        private String stanFrdLevel;

        public String getAppRst() {
            return appRst;
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public String getCustName() {
            return custName;
        }

        public String getIdNum() {
            return idNum;
        }

        public String getQueryTime() {
            return queryTime;
        }

        public String getStanFrdLevel() {
            return stanFrdLevel;
        }

        public void setAppRst(String appRst) {
            this.appRst = appRst;
        }

        public void setCellPhone(String cellPhone) {
            this.cellPhone = cellPhone;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public void setIdNum(String idNum) {
            this.idNum = idNum;
        }

        public void setQueryTime(String queryTime) {
            this.queryTime = queryTime;
        }

        public void setStanFrdLevel(String stanFrdLevel) {
            this.stanFrdLevel = stanFrdLevel;
        }
    }
}
