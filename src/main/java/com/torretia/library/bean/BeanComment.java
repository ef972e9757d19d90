/*
 * Parses a comment-list response into a success flag and a list of comment entries. getCommentBean
 * feeds the text to Gson with a type token for this class, and Gson sets the private fields by
 * name, so each field's spelling is the JSON key it reads. Each entry is Serializable but the
 * outer wrapper is not, so single comments can go through Java serialization while whole responses
 * cannot.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 文章/视频评论列表
 */
public class BeanComment {

    private boolean success;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanComment getCommentBean(String json){
        BeanComment bean = null;
        try {
            Gson gson = new Gson();
            // This follows the same parse shape as the other beans here; only the method name
            // differs, getCommentBean instead of getJson.
            Type type = new TypeToken<BeanComment>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanComment解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Serializable holds because every field is a String, which is itself serializable; a new
     * field of a non-serializable type would make writing an entry fail at runtime.
     */
    public static class ItemsBean implements Serializable {

        private String id;
        /**
         * Counts such as childCommentNum and likeNum are Strings; a JSON number is accepted and
         * kept as its text, so 3 becomes "3", and any arithmetic needs an explicit parse first.
         */
        private String childCommentNum;
        private String commentTime;
        private String commentUserId;
        private String content;
        private String headImg;
        /**
         * isLike and isRealName stay as text, so any test on them is a string comparison made by
         * the caller, not a boolean check.
         */
        private String isLike;
        private String isRealName;
        private String likeNum;
        private String nickname;
        private String replyTime;
        private String replyUserId;

        public String getChildCommentNum() {
            return childCommentNum;
        }

        public String getCommentTime() {
            return commentTime;
        }

        public String getCommentUserId() {
            return commentUserId;
        }

        public String getContent() {
            return content;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getId() {
            return id;
        }

        public String getIsLike() {
            return isLike;
        }

        public String getIsRealName() {
            return isRealName;
        }

        public String getLikeNum() {
            return likeNum;
        }

        public String getNickname() {
            return nickname;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public String getReplyUserId() {
            return replyUserId;
        }

        public void setChildCommentNum(String childCommentNum) {
            this.childCommentNum = childCommentNum;
        }

        public void setCommentTime(String commentTime) {
            this.commentTime = commentTime;
        }

        public void setCommentUserId(String commentUserId) {
            this.commentUserId = commentUserId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsLike(String isLike) {
            this.isLike = isLike;
        }

        public void setIsRealName(String isRealName) {
            this.isRealName = isRealName;
        }

        public void setLikeNum(String likeNum) {
            this.likeNum = likeNum;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setReplyTime(String replyTime) {
            this.replyTime = replyTime;
        }

        public void setReplyUserId(String replyUserId) {
            this.replyUserId = replyUserId;
        }
    }
}
