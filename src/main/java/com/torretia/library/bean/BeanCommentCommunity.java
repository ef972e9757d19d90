/*
 * Parses a comment list into a success flag and a list of comment entries whose fields all carry
 * an ic_ prefix. getJson passes the text to Gson, which matches each JSON key to a field of the
 * same spelling, prefix included, and skips keys it cannot match. As in BeanComment, the entries
 * are Serializable and the wrapper is not.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 朋友圈评论列表
 */
public class BeanCommentCommunity {

    private boolean success;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanCommentCommunity getJson(String json){
        BeanCommentCommunity bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanCommentCommunity>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            // The catch takes Exception rather than only Gson's syntax error, so any runtime
            // failure while parsing ends in the same null result as malformed JSON.
            String msg = "BeanCommentCommunity解析出错";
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

    public static class ItemsBean implements Serializable {

        /**
         * Field names keep the ic_ prefix, and the accessors follow them literally
         * (getIc_content). Gson ignores the accessors, so renaming only a method leaves parsing
         * unchanged, but renaming a field does not.
         */
        private String ic_id;
        private String ic_content;
        private String ic_createTime;
        private String ic_createUserId;
        private String ic_createUserName;
        private String ic_headImg;
        private String ic_nickname;
        /**
         * When the JSON lacks the ic_parend keys, these three fields stay null, so code reading
         * them must handle null.
         */
        private String ic_parendCommentId;
        private String ic_parendNickname;
        private String ic_parendUserId;

        public String getIc_content() {
            return ic_content;
        }

        public String getIc_createTime() {
            return ic_createTime;
        }

        public String getIc_createUserId() {
            return ic_createUserId;
        }

        public String getIc_createUserName() {
            return ic_createUserName;
        }

        public String getIc_headImg() {
            return ic_headImg;
        }

        public String getIc_id() {
            return ic_id;
        }

        public String getIc_nickname() {
            return ic_nickname;
        }

        public String getIc_parendCommentId() {
            return ic_parendCommentId;
        }

        public String getIc_parendNickname() {
            return ic_parendNickname;
        }

        public String getIc_parendUserId() {
            return ic_parendUserId;
        }

        public void setIc_content(String ic_content) {
            this.ic_content = ic_content;
        }

        public void setIc_createTime(String ic_createTime) {
            this.ic_createTime = ic_createTime;
        }

        public void setIc_createUserId(String ic_createUserId) {
            this.ic_createUserId = ic_createUserId;
        }

        public void setIc_createUserName(String ic_createUserName) {
            this.ic_createUserName = ic_createUserName;
        }

        public void setIc_headImg(String ic_headImg) {
            this.ic_headImg = ic_headImg;
        }

        public void setIc_id(String ic_id) {
            this.ic_id = ic_id;
        }

        public void setIc_nickname(String ic_nickname) {
            this.ic_nickname = ic_nickname;
        }

        public void setIc_parendCommentId(String ic_parendCommentId) {
            this.ic_parendCommentId = ic_parendCommentId;
        }

        public void setIc_parendNickname(String ic_parendNickname) {
            this.ic_parendNickname = ic_parendNickname;
        }

        public void setIc_parendUserId(String ic_parendUserId) {
            this.ic_parendUserId = ic_parendUserId;
        }
    }
}
