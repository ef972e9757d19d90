/*
 * Parses a list of related video courses into an envelope with success, comment, total, result and
 * a list of ItemsBean items. getJson is the entry point, and each ItemsBean mirrors one course
 * from the JSON. ItemsBean also holds checkChild, a boolean that stays false after parsing unless
 * the JSON has that key and that changes only through setCheckChild. ItemsBean is annotated for
 * afinal, so the same objects can be kept in the table tb_new_related_courses.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.util.List;

import net.tsz.afinal.annotation.sqlite.Table;

public class BeanRelatedCourses {
    
    private boolean success;
    private String comment;
    private int total;
    private String result;
    /**
     * Null when the response lacks items. total is read separately and is not compared with the
     * list size.
     */
    private List<ItemsBean> items;
    
    /**
     * Returns null for null or empty input or when Gson throws. In that case it passes the
     * exception to LogUtils and also prints the stack trace.
     */
    public static BeanRelatedCourses getJson(String response){
        BeanRelatedCourses data = null;
        try {
            Gson gson = new Gson();
            data = gson.fromJson(response, new TypeToken<BeanRelatedCourses>() {
            }.getType());
        }catch (Exception e){
            LogUtils.getInstance().writeLog("BeanRelatedCourses解析错误",e);
            e.printStackTrace();
        }
        return data;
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
    
    /**
     * Maps ItemsBean onto the SQLite table tb_new_related_courses through afinal. Plain Gson
     * parsing does not depend on this annotation.
     */
    @Table(name = "tb_new_related_courses")
    public static class ItemsBean {
        
        private String videoTitle;
        private String videoProfile;
        private String videoCoverUrl;
        /**
         * Counts, prices and flags such as lookNumber, isVip, isPay and price are strings. Numeric
         * or boolean JSON values therefore arrive as their text, for example true as "true" and
         * 9.9 as "9.9", and must be parsed before comparing.
         */
        private String lookNumber;
        private String releasedTime;
        private String collection;
        private String id;
        private String videoType;
        private String isVip;
        private String isPay;
        private String original;
        private String price;
        private String videoSort;
        private String uploadTime;
        private String author;
        /**
         * num is the only int among the course fields. A quoted integer still parses, but a
         * decimal or non-numeric text makes Gson throw and the whole response parse as null.
         */
        private int num;
        /**
         * Defaults to false after parsing, since Gson only sets it when the JSON has a checkChild
         * key.
         */
        private boolean checkChild;//是否选中课程
        
        public String getAuthor() {
            return author;
        }
        
        public String getCollection() {
            return collection;
        }
        
        public String getId() {
            return id;
        }
        
        public String getIsPay() {
            return isPay;
        }
        
        public String getIsVip() {
            return isVip;
        }
        
        public String getLookNumber() {
            return lookNumber;
        }
        
        public int getNum() {
            return num;
        }
        
        public String getOriginal() {
            return original;
        }
        
        public String getPrice() {
            return price;
        }
        
        public String getReleasedTime() {
            return releasedTime;
        }
        
        public String getUploadTime() {
            return uploadTime;
        }
        
        public String getVideoCoverUrl() {
            return videoCoverUrl;
        }
        
        public String getVideoProfile() {
            return videoProfile;
        }
        
        public String getVideoSort() {
            return videoSort;
        }
        
        public String getVideoTitle() {
            return videoTitle;
        }
        
        public String getVideoType() {
            return videoType;
        }
        
        public boolean isCheckChild() {
            return checkChild;
        }
        
        public void setAuthor(String author) {
            this.author = author;
        }
        
        public void setCheckChild(boolean checkChild) {
            this.checkChild = checkChild;
        }
        
        public void setCollection(String collection) {
            this.collection = collection;
        }
        
        public void setId(String id) {
            this.id = id;
        }
        
        public void setIsPay(String isPay) {
            this.isPay = isPay;
        }
        
        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }
        
        public void setLookNumber(String lookNumber) {
            this.lookNumber = lookNumber;
        }
        
        public void setNum(int num) {
            this.num = num;
        }
        
        public void setOriginal(String original) {
            this.original = original;
        }
        
        public void setPrice(String price) {
            this.price = price;
        }
        
        public void setReleasedTime(String releasedTime) {
            this.releasedTime = releasedTime;
        }
        
        public void setUploadTime(String uploadTime) {
            this.uploadTime = uploadTime;
        }
        
        public void setVideoCoverUrl(String videoCoverUrl) {
            this.videoCoverUrl = videoCoverUrl;
        }
        
        public void setVideoProfile(String videoProfile) {
            this.videoProfile = videoProfile;
        }
        
        public void setVideoSort(String videoSort) {
            this.videoSort = videoSort;
        }
        
        public void setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
        }
        
        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }
    }
}
