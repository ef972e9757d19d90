/*
 * Parses a JSON result into a success flag, a top-level comment and a list of history entries,
 * each entry built by Gson as an ItemsBean from its JSON object. Callers call getJson, check the
 * bean for null, then walk getItems, which may itself be null if the items key is missing. Keys
 * are matched to field names exactly and unknown keys are skipped.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 意见反馈历史
 */
public class BeanFeedback {

    private boolean success;
    /**
     * Top-level text of the response, separate from the comment held in each ItemsBean entry.
     */
    private String comment;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanFeedback getJson(String json){
        BeanFeedback bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanFeedback>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanFeedback解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getComment() {
        return comment;
    }

    public List<ItemsBean> getItems() {
        // Gives back the same list instance Gson created, not a copy, so changes through it alter
        // this bean.
        return items;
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

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Each element of items becomes one instance; a null element in the JSON array stays null in
     * the list, so callers reading entries should allow for it.
     */
    public static class ItemsBean {

        private String userId;
        private String userNickName;
        private String headImg;
        private String comment;
        private String createTime;
        private String replay;

        public String getComment() {
            return comment;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getReplay() {
            return replay;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserNickName() {
            return userNickName;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setReplay(String replay) {
            this.replay = replay;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserNickName(String userNickName) {
            this.userNickName = userNickName;
        }
    }
}
