/*
 * Parses a JSON response into a status wrapper (code, message, rows, total, success) that holds
 * one nested DataBean, via the static getJson factory. That factory creates a Gson per call and
 * returns null after logging if parsing throws. DataBean holds a single configuration entry as
 * confKey and confValue, together with a comment and an int id.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * ClassName : BeanConfigUpload
 */
public class BeanConfigUpload {

    private String code;
    private String message;
    private String rows;
    private int total;
    private boolean success;
    private DataBean data;

    /**
     * Returns null on any caught exception and also when Gson is given null or empty input, so
     * callers must null-check before reading getData. getData itself is null when the JSON has no
     * data object.
     */
    public static BeanConfigUpload getJson(String json) {
        BeanConfigUpload bean = null;

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanConfigUpload>() {
            }.getType();
            bean = gson.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("ResultUpload解析出错",e);
        }
        return bean;
    }

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class DataBean {
        private String comment;
        private String confKey;
        private String confValue;
        /**
         * Primitive int: an absent id reads as 0, and a non-numeric id string makes the whole
         * getJson call fail and return null.
         */
        private int id;

        public String getComment() {
            return comment;
        }

        public String getConfKey() {
            return confKey;
        }

        public String getConfValue() {
            return confValue;
        }

        public int getId() {
            return id;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setConfKey(String confKey) {
            this.confKey = confKey;
        }

        public void setConfValue(String confValue) {
            this.confValue = confValue;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
