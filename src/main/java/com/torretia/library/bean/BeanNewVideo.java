/*
 * Parses a JSON response listing videos with Gson, and its item type also serves as a database
 * row. getJson turns the text into a BeanNewVideo whose "items" array becomes ItemsBean objects,
 * and the afinal sqlite annotations on ItemsBean map those same objects to the table
 * tb_new_video_item. dbId and dbFlag exist for the table side; Gson fills them only when the JSON
 * carries keys with those names and otherwise leaves them at 0.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 说明：新公开课接口解析
 */

public class BeanNewVideo {

    private String comment;
    private String result;
    private boolean success;
    private int total;
    /**
     * Null rather than empty when the "items" key is absent.
     */
    private List<ItemsBean> items;

    /**
     * Returns null when Gson throws or the input is null. The failure is both logged through
     * LogUtils and printed to standard error, and it is never rethrown.
     */
    public static BeanNewVideo getJson(String jsonStr){
        Gson gson = new Gson();

        BeanNewVideo bean = null;

        try{
            bean = gson.fromJson(jsonStr, new TypeToken<BeanNewVideo>() {}.getType());
        }catch (Exception e){
            LogUtils.getInstance().writeLog("BeanNewVideo解析错误", e);
            e.printStackTrace();
        }

        return bean;
    }

    public String getComment() {
        return comment;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Table(name = "tb_new_video_item")
    public static class ItemsBean {
        /**
         * Marks dbId as the id column for afinal. Being an int, it is 0 on any item freshly parsed
         * from JSON that has no "dbId" key.
         */
        @Id(column = "dbId")
        private int dbId;
        /**
         * A plain int with no annotation; nothing in this class sets or reads it apart from its
         * accessors.
         */
        private int dbFlag;

        private String id;
        /**
         * isMall and isVip are Strings, not booleans, so checks on them must compare text.
         */
        private String isMall;
        private String isVip;
        private String number;
        private String postid;
        private String price;
        private String readNum;
        private String time;
        private String title;
        private String type;
        private String url;

        public int getDbFlag() {
            return dbFlag;
        }

        public int getDbId() {
            return dbId;
        }

        public String getId() {
            return id;
        }

        public String getIsMall() {
            return isMall;
        }

        public String getIsVip() {
            return isVip;
        }

        public String getNumber() {
            return number;
        }

        public String getPostid() {
            return postid;
        }

        public String getPrice() {
            return price;
        }

        public String getReadNum() {
            return readNum;
        }

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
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

        public void setIsMall(String isMall) {
            this.isMall = isMall;
        }

        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setPostid(String postid) {
            this.postid = postid;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setReadNum(String readNum) {
            this.readNum = readNum;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
