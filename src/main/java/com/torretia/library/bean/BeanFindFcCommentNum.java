/*
 * Parses a JSON result holding a success flag, a numeric count and two text values into this bean
 * through getJson, using Gson's exact match of keys to field names.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 朋友圈评论数
 */
public class BeanFindFcCommentNum {

    private boolean success;
    /**
     * Stored as an int: a missing key gives 0, a quoted number such as "7" is still read as 7, and
     * a value like 7.5 or one past the int range makes the parse fail and getJson return null.
     */
    private int commentNum;
    /**
     * Kept as text, unlike commentNum, so a JSON number here arrives as its string form.
     */
    private String friendsCommentNum;
    private String friendsCommentVal;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanFindFcCommentNum getJson(String json){
        BeanFindFcCommentNum bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanFindFcCommentNum>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanFindFcCommentNum解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getFriendsCommentNum() {
        return friendsCommentNum;
    }

    public String getFriendsCommentVal() {
        return friendsCommentVal;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setFriendsCommentNum(String friendsCommentNum) {
        this.friendsCommentNum = friendsCommentNum;
    }

    public void setFriendsCommentVal(String friendsCommentVal) {
        this.friendsCommentVal = friendsCommentVal;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
