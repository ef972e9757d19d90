/*
 * Parses a response listing report files, each with name, url, size, server id and owning user id,
 * into a BeanReport through getJson. The envelope has only message, success and rows. afinal maps
 * RowsBean to the table tb_report with dbId as its id column, so parsed rows can be stored as they
 * are.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

public class BeanReport {
    
    private String message;
    private boolean success;
    /**
     * Null when rows is absent from the response.
     */
    private List<RowsBean> rows;
    
    /**
     * Returns null for null or empty input or when Gson throws. The exception is only passed to
     * LogUtils.
     */
    public static BeanReport getJson(String response){
        BeanReport data = null;
        try {
            Gson gson = new Gson();
            data = gson.fromJson(response, new TypeToken<BeanReport>(){}.getType());
        }catch (Exception e){
            LogUtils.getInstance().writeLog("BeanReport解析出错",e);
        }
        return data;
    }
    
    public String getMessage() {
        return message;
    }
    
    public List<RowsBean> getRows() {
        return rows;
    }
    
    public boolean isSuccess() {
        return success;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    
    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }
    
    public void setSuccess(boolean success) {
        this.success = success;
    }
    
    @Table(name = "tb_report")
    public static class RowsBean {
        
        /**
         * Local key column. Gson fills it only if the JSON has dbId, and otherwise leaves it at 0.
         */
        @Id(column = "dbId")
        private int dbId;

        private String name;
        private String url;
        private String id;
        private String userId;
        /**
         * size is text, so a numeric JSON size such as 2048 arrives as "2048".
         */
        private String size;
    
        /**
         * Stays 0 after parsing unless the JSON has dbFlag, and only setDbFlag changes it.
         */
        private int dbFlag;
    
        public int getDbFlag() {
            return dbFlag;
        }
    
        public int getDbId() {
            return dbId;
        }
    
        public String getId() {
            return id;
        }
    
        public String getName() {
            return name;
        }
    
        public String getSize() {
            return size;
        }
    
        public String getUrl() {
            return url;
        }
    
        public String getUserId() {
            return userId;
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
    
        public void setName(String name) {
            this.name = name;
        }
    
        public void setSize(String size) {
            this.size = size;
        }
    
        public void setUrl(String url) {
            this.url = url;
        }
    
        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
