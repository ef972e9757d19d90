/*
 * Parses an album list reply: status fields sit at the top level, and each element of the "rows"
 * array becomes a RowsBean. RowsBean is also a local database record through the afinal
 * annotations, which map it to the tb_album table with dbId as the key column. Gson fills dbId and
 * dbFlag only if the JSON carries keys of those names, so otherwise they stay 0 until a caller
 * sets them. Every server value, even a numeric-looking one such as num or scanNum, is kept as a
 * string.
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
 * 帖子专辑Bean
 */
public class BeanAlbum {

    private String data;
    private String code;
    private boolean success;
    private int total;
    private String message;
    /**
     * Null, not an empty list, when the key is missing, so iterate only after a null check.
     */
    private List<RowsBean> rows;

    /**
     * Gson returns null for a null input and throws on malformed text. Both paths end in null
     * here; only the second is logged.
     */
    public static BeanAlbum getJson(String json){
        BeanAlbum bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanAlbum>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanAlbum解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public List<RowsBean> getRows() {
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

    public void setData(String data) {
        this.data = data;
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

    public void setTotal(int total) {
        this.total = total;
    }

    @Table(name = "tb_album")
    public static class RowsBean {
        /**
         * Marks dbId as the primary-key column. Being an int, it is 0 on every instance Gson
         * creates unless the JSON has a dbId key.
         */
        @Id(column = "dbId")
        private int dbId;//数据库中的id
        private int dbFlag;

        private String id;
        private String meetingName;
        private String meetingId;
        /**
         * num and scanNum are strings, so a JSON number such as 7 is read as the text "7" and no
         * arithmetic happens here.
         */
        private String num;
        private String facePic;
        private String picName;
        private String url;
        private String scanNum;
        private String status;
        private String comment;

        public String getMeetingName() {
            return meetingName;
        }

        public void setMeetingName(String meetingName) {
            this.meetingName = meetingName;
        }

        public int getDbFlag() {
            return dbFlag;
        }

        public int getDbId() {
            return dbId;
        }

        public void setDbFlag(int dbFlag) {
            this.dbFlag = dbFlag;
        }

        public void setDbId(int dbId) {
            this.dbId = dbId;
        }

        public String getComment() {
            return comment;
        }

        public String getFacePic() {
            return facePic;
        }

        public String getId() {
            return id;
        }

        public String getMeetingId() {
            return meetingId;
        }

        public String getNum() {
            return num;
        }

        public String getPicName() {
            return picName;
        }

        public String getScanNum() {
            return scanNum;
        }

        public String getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setFacePic(String facePic) {
            this.facePic = facePic;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setMeetingId(String meetingId) {
            this.meetingId = meetingId;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setPicName(String picName) {
            this.picName = picName;
        }

        public void setScanNum(String scanNum) {
            this.scanNum = scanNum;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
