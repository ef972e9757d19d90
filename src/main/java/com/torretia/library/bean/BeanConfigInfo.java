/*
 * Parses a configuration dictionary: a success flag and rows of type, key and value strings. The
 * list sits under the JSON key rows, not items as in most beans here. Each row is also an afinal
 * entity for table tb_config_info, so the same object serves both for JSON parsing and for the
 * table mapping.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 数据字典（配置列表）
 */
public class BeanConfigInfo {

    private boolean success;
    private List<RowsBean> rows;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanConfigInfo getJson(String json){
        BeanConfigInfo bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanConfigInfo>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanConfigInfo解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * afinal maps rows to tb_config_info, keyed by the dbId column; Gson leaves dbId and dbFlag at
     * 0 unless the JSON carries those keys.
     */
    @Table(name = "tb_config_info")
    public static class RowsBean {

        @Id(column = "dbId")
        private int dbId;//数据库中的id
        private int dbFlag;

        /**
         * id is text read from JSON and is separate from the integer dbId key column.
         */
        private String id;
        private String businessType;
        private String businessKey;
        /**
         * For a row whose type, key and value read "gender", "1", "Male", a picker showing it
         * through toString() displays Male.
         */
        private String businessValue;

        public String getBusinessKey() {
            return businessKey;
        }

        public String getBusinessType() {
            return businessType;
        }

        public String getBusinessValue() {
            return businessValue;
        }

        public int getDbFlag() {
            return dbFlag;
        }

        public int getDbId() {
            return dbId;
        }

        public String getId() {
            return id;
        }

        public void setBusinessKey(String businessKey) {
            this.businessKey = businessKey;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public void setBusinessValue(String businessValue) {
            this.businessValue = businessValue;
        }

        public void setDbFlag(int dbFlag) {
            this.dbFlag = dbFlag;
        }

        public void setDbId(int dbId) {
            this.dbId = dbId;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * The option pickers show each row through toString(), so it returns the text to display.
         */
        @Override
        public String toString() {
            return businessValue;
        }
    }
}
