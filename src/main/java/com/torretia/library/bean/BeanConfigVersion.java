/*
 * Parses a JSON response into the same wrapper shape as BeanConfigUpload (code, message, rows,
 * total, success, data), through a static getJson that logs and returns null when Gson throws. Its
 * nested DataBean is annotated for afinal storage in the table tb_config_version, with the String
 * id field marked as the primary key column named id.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * ClassName : BeanConfigVersion
 */
public class BeanConfigVersion {

    private String code;
    private String message;
    private String rows;
    private int total;
    private boolean success;
    private DataBean data;

    /**
     * Same contract as the other getJson factories: a fresh Gson, exceptions caught and logged,
     * and null returned on failure or on null or empty input.
     */
    public static BeanConfigVersion getJson(String json) {
        BeanConfigVersion versionBean = null;

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanConfigVersion>() {
            }.getType();
            versionBean = gson.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("ResultVersion解析出错", e);
        }
        return versionBean;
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

    @Table(name = "tb_config_version")
    public static class DataBean {
        /**
         * Declared as a String, so Gson stores a numeric JSON id as its text, for example 12
         * becomes "12". This value is also the key column afinal uses for the row.
         */
        @Id(column = "id")
        private String id;
        private String comment;
        private String confKey;
        private String confValue;

        public String getComment() {
            return comment;
        }

        public String getConfKey() {
            return confKey;
        }

        public String getConfValue() {
            return confValue;
        }

        public String getId() {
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

        public void setId(String id) {
            this.id = id;
        }
    }
}
