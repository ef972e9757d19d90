/*
 * Holds a parsed video list reply. getJson turns the JSON text into a BeanVideo through Gson,
 * whose reflection fills each field from the JSON key of the same name, and each element of items
 * becomes an ItemsBean. ItemsBean also serves as an afinal table row, so the objects read from a
 * reply can be stored in tb_video with the two extra columns dbId and dbFlag. Keys missing from
 * the JSON leave fields at Java defaults: false, null or 0.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;
import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 视频列表
 */
public class BeanVideo {

    /**
     * Gson reads a JSON string here through Boolean.parseBoolean, so "true" gives true and any
     * other text, such as "yes", gives false; a missing key also leaves false.
     */
    private boolean success;
    private String comment;
    /**
     * Kept as text, so a JSON number such as 25 arrives as "25" and callers must parse it
     * themselves.
     */
    private String total;
    /**
     * Stays null, not empty, when the reply has no items key, so check before iterating.
     */
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanVideo getJson(String json){
        BeanVideo bean = null;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the target type; for this non-generic
            // class it names the same type as BeanVideo.class.
            Type type = new TypeToken<BeanVideo>() {
            }.getType();
            // Any parse failure throws here, including a value of the wrong JSON kind, such as an
            // object where a String is declared. The whole result is then null rather than a
            // partly filled bean.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanVideo解析出错";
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Stored by afinal FinalDb; dbId is the local row key, dbFlag marks which list the row caches.
     * The class stays static so it keeps a no-arg constructor.
     */
    @Table(name = "tb_video")
    public static class ItemsBean {

        /**
         * An int field: a JSON value that is neither a number nor numeric text, such as "abc",
         * makes Gson throw, and getJson returns null for the whole list.
         */
        @Id(column="dbId")
        private int dbId;
        /**
         * Left 0 after parsing unless the JSON has a dbFlag key, so it has to be set before saving
         * if rows are to be told apart by list.
         */
        private int dbFlag;
        /**
         * The server's id, kept as text; it is separate from the local key dbId.
         */
        private String id;
        private String videoTitle;
        private String videoCoverUrl;
        private String videoUrl;
        private String collection;
        private String isMall;
        private String isVip;
        private String likeNum;
        private String lookNumber;
        private String price;
        private String uploadTime;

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

        public String getVideoTitle() {
            return videoTitle;
        }

        public void setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
        }

        public String getVideoCoverUrl() {
            return videoCoverUrl;
        }

        public void setVideoCoverUrl(String videoCoverUrl) {
            this.videoCoverUrl = videoCoverUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getCollection() {
            return collection;
        }

        public void setCollection(String collection) {
            this.collection = collection;
        }

        public String getIsMall() {
            return isMall;
        }

        public void setIsMall(String isMall) {
            this.isMall = isMall;
        }

        public String getIsVip() {
            return isVip;
        }

        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }

        public String getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(String likeNum) {
            this.likeNum = likeNum;
        }

        public String getLookNumber() {
            return lookNumber;
        }

        public void setLookNumber(String lookNumber) {
            this.lookNumber = lookNumber;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUploadTime() {
            return uploadTime;
        }

        public void setUploadTime(String uploadTime) {
            this.uploadTime = uploadTime;
        }
    }
}
