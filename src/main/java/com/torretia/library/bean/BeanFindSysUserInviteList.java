/*
 * Parses a JSON result into a success flag, a total count and a list of entries, Gson building one
 * ItemsBean per array element by exact key-to-field matching and skipping unknown keys. The total
 * comes from its own key and is not checked against the list: {"total":3,"items":[]} gives
 * getTotal 3 and an empty list. Callers null-check the bean returned by getJson, then the items
 * list.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 我邀请的用户
 */
public class BeanFindSysUserInviteList {

    private boolean success;
    /**
     * Defaults to 0 when the key is absent, which looks the same as a real count of zero.
     */
    private int total;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanFindSysUserInviteList getJson(String json){
        BeanFindSysUserInviteList bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanFindSysUserInviteList>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanFindSysUserInviteList解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public int getTotal() {
        return total;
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

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Each instance is one element of items; all six values are text, with userIsConcern kept as a
     * String, so a JSON 1 or true arrives as "1" or "true" and callers compare text.
     */
    public static class ItemsBean {

        private String inviteUserId;
        private String inviteUserNickName;
        /**
         * Gson matches this key with the lowercase i exactly, so a JSON key spelled
         * inviteUserHeadImg would be skipped and leave this null.
         */
        private String inviteUserHeadimg;
        private String inviteUserCompanyName;
        private String createTime;
        private String userIsConcern;

        public String getCreateTime() {
            return createTime;
        }

        public String getInviteUserCompanyName() {
            return inviteUserCompanyName;
        }

        public String getInviteUserHeadimg() {
            return inviteUserHeadimg;
        }

        public String getInviteUserId() {
            return inviteUserId;
        }

        public String getInviteUserNickName() {
            return inviteUserNickName;
        }

        public String getUserIsConcern() {
            return userIsConcern;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setInviteUserCompanyName(String inviteUserCompanyName) {
            this.inviteUserCompanyName = inviteUserCompanyName;
        }

        public void setInviteUserHeadimg(String inviteUserHeadimg) {
            this.inviteUserHeadimg = inviteUserHeadimg;
        }

        public void setInviteUserId(String inviteUserId) {
            this.inviteUserId = inviteUserId;
        }

        public void setInviteUserNickName(String inviteUserNickName) {
            this.inviteUserNickName = inviteUserNickName;
        }

        public void setUserIsConcern(String userIsConcern) {
            this.userIsConcern = userIsConcern;
        }
    }
}
