/*
 * Parses a recommendation list reply: status fields at the top level, plus an "items" array whose
 * elements become ItemsBean entries. Each entry carries video, author, counter, price, release,
 * pin and upload details. Every scalar value in an entry is a String, whether it holds a count, a
 * flag, a price or a time, so callers convert as needed; tab is the only list. getJson is the
 * single builder from JSON, and unlike the other parsers here it prints the stack trace of a
 * failure as well as logging it.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 文章推荐
 */
public class BeanArticleRecommends {

    private boolean success;
    private String result;
    /**
     * total is read straight from the JSON and is not derived from the size of items, so nothing
     * here ties the two values together.
     */
    private int total;
    private String comment;
    /**
     * Null when "items" is absent; an empty JSON array gives an empty list instead.
     */
    private List<ItemsBean> items;

    /**
     * Gson resolves ItemsBean's fields recursively from the same type, so one call fills the list
     * and every entry in it. A single malformed entry aborts the parse, and the method returns
     * null.
     */
    public static BeanArticleRecommends getJson(String json){
        BeanArticleRecommends bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanArticleRecommends>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanArticleRecommends解析出错";
            LogUtils.getInstance().writeLog(msg, e);
            // Prints the trace to standard error in addition to the LogUtils entry, so one failure
            // is reported twice.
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

    /**
     * A static nested class, so Gson can create it without an outer instance; it declares no
     * constructor, and the implicit no-argument one is used.
     */
    public static class ItemsBean {

        /**
         * favNum, likeNum, commentNum and lookNumber are strings. A JSON number arrives as its
         * text, for example 12 becomes "12", so turning it back into a number needs a parse that
         * can fail on text that is not a number.
         */
        private String favNum;
        private String author;
        private String id;
        private String released;
        private String stickUserName;
        /**
         * Each action (upload, update, release and stick) has its own user id and name pair,
         * filled independently, so one of a pair can be present while the other is null.
         */
        private String uploadUserId;
        private String stickUserId;
        private String videoSort;
        private String updateUserName;
        /**
         * isVip and isMall are strings rather than booleans, so a JSON true becomes the text
         * "true" and any check has to compare text.
         */
        private String isVip;
        private String collection;
        /**
         * price is kept as text, so parsing does no rounding: a JSON 9.90 stays "9.90" instead of
         * becoming a double.
         */
        private String price;
        private String updateUserId;
        private String videoType;
        private String likeNum;
        private String uploadUserName;
        /**
         * videoUrl and videoCoverUrl are copied as given, with no check or resolution of the
         * address here.
         */
        private String videoUrl;
        private String videoProfile;
        private String releasedUserId;
        /**
         * releasedTime, updateTime, stickTime and uploadTime are left in whatever format the
         * server sends; no date parsing happens.
         */
        private String releasedTime;
        private String videoTitle;
        private String updateTime;
        private String commentNum;
        private String reprintFrom;
        private String stickTime;
        private String videoCoverUrl;
        private String uploadTime;
        private String releasedUserName;
        private String lookNumber;
        private String isMall;
        /**
         * The JSON must give an array of strings or null here; a missing key leaves the field
         * null.
         */
        private List<String> tab;

        public String getAuthor() {
            return author;
        }

        public String getCollection() {
            return collection;
        }

        public String getCommentNum() {
            return commentNum;
        }

        public String getFavNum() {
            return favNum;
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

        public String getLikeNum() {
            return likeNum;
        }

        public String getLookNumber() {
            return lookNumber;
        }

        public String getPrice() {
            return price;
        }

        public String getReleased() {
            return released;
        }

        public String getReleasedTime() {
            return releasedTime;
        }

        public String getReleasedUserId() {
            return releasedUserId;
        }

        public String getReleasedUserName() {
            return releasedUserName;
        }

        public String getReprintFrom() {
            return reprintFrom;
        }

        public String getStickTime() {
            return stickTime;
        }

        public String getStickUserId() {
            return stickUserId;
        }

        public String getStickUserName() {
            return stickUserName;
        }

        /**
         * Returns the stored list itself, so changes a caller makes to it are visible in this
         * entry.
         */
        public List<String> getTab() {
            return tab;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUpdateUserId() {
            return updateUserId;
        }

        public String getUpdateUserName() {
            return updateUserName;
        }

        public String getUploadTime() {
            return uploadTime;
        }

        public String getUploadUserId() {
            return uploadUserId;
        }

        public String getUploadUserName() {
            return uploadUserName;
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

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setCollection(String collection) {
            this.collection = collection;
        }

        public void setCommentNum(String commentNum) {
            this.commentNum = commentNum;
        }

        public void setFavNum(String favNum) {
            this.favNum = favNum;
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

        public void setLikeNum(String likeNum) {
            this.likeNum = likeNum;
        }

        public void setLookNumber(String lookNumber) {
            this.lookNumber = lookNumber;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setReleased(String released) {
            this.released = released;
        }

        public void setReleasedTime(String releasedTime) {
            this.releasedTime = releasedTime;
        }

        public void setReleasedUserId(String releasedUserId) {
            this.releasedUserId = releasedUserId;
        }

        public void setReleasedUserName(String releasedUserName) {
            this.releasedUserName = releasedUserName;
        }

        public void setReprintFrom(String reprintFrom) {
            this.reprintFrom = reprintFrom;
        }

        public void setStickTime(String stickTime) {
            this.stickTime = stickTime;
        }

        public void setStickUserId(String stickUserId) {
            this.stickUserId = stickUserId;
        }

        public void setStickUserName(String stickUserName) {
            this.stickUserName = stickUserName;
        }

        public void setTab(List<String> tab) {
            this.tab = tab;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdateUserId(String updateUserId) {
            this.updateUserId = updateUserId;
        }

        public void setUpdateUserName(String updateUserName) {
            this.updateUserName = updateUserName;
        }

        public void setUploadTime(String uploadTime) {
            this.uploadTime = uploadTime;
        }

        public void setUploadUserId(String uploadUserId) {
            this.uploadUserId = uploadUserId;
        }

        public void setUploadUserName(String uploadUserName) {
            this.uploadUserName = uploadUserName;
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

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
