/*
 * Decodes a live-stream list response into a success flag, a message and a list of stream rows,
 * and lets those same rows be stored locally. getJson parses the JSON text with Gson, which fills
 * each RowsBean field from the key of the same name. RowsBean is also an afinal table entity and
 * implements Serializable, so one object serves the network response, the local table and Java
 * serialization. dbId and dbFlag stay 0 after parsing unless the JSON carries keys of those names.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;
import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Type;
import java.io.Serializable;
import java.util.List;

/**
 * 直播列表
 */
public class BeanLive {

    private boolean success;
    private String message;
    /**
     * rows is null when the response lacks it, so list code must check for null before iterating.
     */
    private List<RowsBean> rows;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanLive getJson(String json){
        BeanLive bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanLive>() {
            }.getType();
            // Gson creates each RowsBean through its no-arg constructor and sets the fields by
            // reflection, bypassing the setters.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanLive解析出错";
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

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Stored by afinal FinalDb; dbId is the local row key, dbFlag marks which list the row caches.
     * The class stays static so it keeps a no-arg constructor.
     */
    @Table(name = "tb_live")
    public static class RowsBean implements Serializable {

        /**
         * dbId is the primary key for afinal. The server id is a plain column, so the same stream
         * id can appear in more than one stored row.
         */
        @Id(column="dbId")
        private int dbId;
        private int dbFlag;
        private String id;
        private String liveHouseName;
        private String liveProfile;
        private String liveBackgroundImg;
        private String liveStartTime;
        /**
         * state is an int. Gson also accepts a quoted number such as "1", but any other text makes
         * the whole parse fail.
         */
        private int state;
        /**
         * httpPullUrl and the other URL fields are stored exactly as received; nothing here checks
         * or rewrites them.
         */
        private String httpPullUrl;
        private String chatRoom2;
        /**
         * Unlike state, chatRoom2Num is kept as a String, so any value the server sends, numeric
         * or not, loads without failing the parse.
         */
        private String chatRoom2Num;
        private String albumUrl;
        private String tuwenUrl;

        public int getDbId() {
            return dbId;
        }

        public void setDbId(int dbId) {
            this.dbId = dbId;
        }

        public int getDbFlag() {
            return dbFlag;
        }

        public void setDbFlag(int dbFlag) {
            this.dbFlag = dbFlag;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLiveHouseName() {
            return liveHouseName;
        }

        public void setLiveHouseName(String liveHouseName) {
            this.liveHouseName = liveHouseName;
        }

        public String getLiveProfile() {
            return liveProfile;
        }

        public void setLiveProfile(String liveProfile) {
            this.liveProfile = liveProfile;
        }

        public String getLiveBackgroundImg() {
            return liveBackgroundImg;
        }

        public void setLiveBackgroundImg(String liveBackgroundImg) {
            this.liveBackgroundImg = liveBackgroundImg;
        }

        public String getLiveStartTime() {
            return liveStartTime;
        }

        public void setLiveStartTime(String liveStartTime) {
            this.liveStartTime = liveStartTime;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getHttpPullUrl() {
            return httpPullUrl;
        }

        public void setHttpPullUrl(String httpPullUrl) {
            this.httpPullUrl = httpPullUrl;
        }

        public String getChatRoom2() {
            return chatRoom2;
        }

        public void setChatRoom2(String chatRoom2) {
            this.chatRoom2 = chatRoom2;
        }

        public String getChatRoom2Num() {
            return chatRoom2Num;
        }

        public void setChatRoom2Num(String chatRoom2Num) {
            this.chatRoom2Num = chatRoom2Num;
        }

        public String getAlbumUrl() {
            return albumUrl;
        }

        public void setAlbumUrl(String albumUrl) {
            this.albumUrl = albumUrl;
        }

        public String getTuwenUrl() {
            return tuwenUrl;
        }

        public void setTuwenUrl(String tuwenUrl) {
            this.tuwenUrl = tuwenUrl;
        }
    }
}
