/*
 * Decodes a like-list response into a success flag, a comment string, a total and the list of
 * users who liked, each with an id, an avatar and a nickname. getLikeBean runs the text through
 * Gson, which fills fields by exact key name and builds one ItemsBean for each array element.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 点赞列表
 */
public class BeanLike {

    private boolean success;
    private String comment;
    /**
     * total is a String here, so a count sent as 15 arrives as "15" and must be parsed before any
     * arithmetic. A missing key gives null rather than 0.
     */
    private String total;
    /**
     * items is null when the response has no "items" key, so list code must check for null before
     * iterating.
     */
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanLike getLikeBean(String json){
        BeanLike bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanLike>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanLike解析出错";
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

    public static class ItemsBean {

        /**
         * Gson fills these three fields by exact key name; a row with no headImg key keeps null
         * for that field.
         */
        private String userId;
        private String headImg;
        private String nickname;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
