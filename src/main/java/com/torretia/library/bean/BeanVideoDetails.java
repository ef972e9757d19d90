/*
 * Carries the detail of one video, parsed by getJson from a flat JSON object. Unlike the list
 * beans it has no nested item type and no afinal annotations. Counts and times are all text. Gson
 * fills the two collections according to each field's declared type: favHeadImg becomes a
 * LinkedList and tab an ArrayList.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * 视频详情
 */
public class BeanVideoDetails {

    private boolean success;
    private String id;
    private String collection;
    private String videoTitle;
    private String videoProfile;
    private String videoCoverUrl;
    private String videoUrl;
    private String author;
    /**
     * Text, not boolean: a JSON true arrives as "true", because Gson writes booleans in their
     * string form into String fields.
     */
    private String original;
    private String price;
    private String releasedTime;
    /**
     * lookNumber, likeNum, favNum and commentNum are text. A JSON 1200 becomes "1200" and a JSON
     * null leaves null, so parse and null-check before counting.
     */
    private String lookNumber;
    private String likeNum;
    private String favNum;
    private String commentNum;
    /**
     * Because the declared type is the concrete LinkedList, Gson builds a LinkedList for this
     * field, so getFavHeadImg can return LinkedList without a cast.
     */
    private LinkedList<String> favHeadImg;
    /**
     * Declared as the List interface, for which Gson creates an ArrayList; it stays null when the
     * key is absent.
     */
    private List<String> tab;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanVideoDetails getJson(String json){
        BeanVideoDetails bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanVideoDetails>() {
            }.getType();
            // A JSON array at the top level, rather than an object, fails here and the result is
            // null.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanVideoDetails解析出错";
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoProfile() {
        return videoProfile;
    }

    public void setVideoProfile(String videoProfile) {
        this.videoProfile = videoProfile;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReleasedTime() {
        return releasedTime;
    }

    public void setReleasedTime(String releasedTime) {
        this.releasedTime = releasedTime;
    }

    public String getLookNumber() {
        return lookNumber;
    }

    public void setLookNumber(String lookNumber) {
        this.lookNumber = lookNumber;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getFavNum() {
        return favNum;
    }

    public void setFavNum(String favNum) {
        this.favNum = favNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public LinkedList<String> getFavHeadImg() {
        return favHeadImg;
    }

    public void setFavHeadImg(LinkedList<String> favHeadImg) {
        this.favHeadImg = favHeadImg;
    }

    public List<String> getTab() {
        return tab;
    }

    public void setTab(List<String> tab) {
        this.tab = tab;
    }
}
