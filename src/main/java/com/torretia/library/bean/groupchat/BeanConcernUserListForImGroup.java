/*
 * Holds a server reply parsed from JSON: status fields plus a list of ItemsBean entries, each
 * carrying user, company and group-membership values. Callers pass raw JSON text to getJson. It
 * fills every field through Gson and returns the bean, or null when parsing fails. The getters and
 * setters only read and write the fields. Nothing here derives one field from another.
 */
package com.torretia.library.bean.groupchat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.util.List;

public class BeanConcernUserListForImGroup {

    private String message;
    private String result;
    private boolean success;
    /**
     * Taken straight from the JSON and never compared with items, so callers should not assume it
     * equals items.size().
     */
    private int total;
    private String userKpPoints;
    /**
     * Stays null when the JSON has no items key, so callers must null-check it before iterating.
     */
    private List<ItemsBean> items;

    /**
     * Gson fills the private fields directly by reflection, not through the setters. Keys missing
     * from the JSON leave fields at null, false or 0. Malformed input makes fromJson throw; the
     * exception is logged and null is returned. A null argument also yields null, so every caller
     * must handle a null result.
     */
    public static BeanConcernUserListForImGroup getJson(String json) {
        BeanConcernUserListForImGroup beanConcernUserListForImGroup = null;
        try {
            // The anonymous TypeToken only supplies the runtime type. Because this class has no
            // type parameters, passing the class literal would parse the same way.
            beanConcernUserListForImGroup = new Gson().fromJson(json, new TypeToken<BeanConcernUserListForImGroup>() {}.getType());
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("BeanConcernUserListForImGroup解析出错", e);
        }
        return beanConcernUserListForImGroup;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getTotal() {
        return total;
    }

    public String getUserKpPoints() {
        return userKpPoints;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public void setUserKpPoints(String userKpPoints) {
        this.userKpPoints = userKpPoints;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One element of items, built by Gson from each object in the JSON array. Field names must
     * match the JSON keys exactly, including the rl_ prefix and letter case, or the value is
     * dropped without any error.
     */
    public static class ItemsBean {
        private String beConcernUserId;
        /**
         * Boxed, so it stays null until the JSON or setCheck gives it a value. Unboxing it in a
         * condition while it is null throws NullPointerException.
         */
        private Boolean checked;
        private String createTime;
        private String createUserId;
        private String eachOtherConcernState;
        private int id;
        /**
         * Kept as an int flag, so an absent key reads as 0, and a non-numeric JSON value makes the
         * whole parse fail.
         */
        private int isJoinGroup;
        private String rl_UNumber;
        private String rl_headImg;
        private String rl_kpNum;
        private String rl_kpPoints;
        private String rl_nickname;
        private String rl_userCompanyJob;
        private String rl_userCompanyName;
        private String rl_userId;

        public String getBeConcernUserId() {
            return beConcernUserId;
        }

        public Boolean getChecked() {
            return checked;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public String getEachOtherConcernState() {
            return eachOtherConcernState;
        }

        public int getId() {
            return id;
        }

        public int getIsJoinGroup() {
            return isJoinGroup;
        }

        public String getRl_UNumber() {
            return rl_UNumber;
        }

        public String getRl_headImg() {
            return rl_headImg;
        }

        public String getRl_kpNum() {
            return rl_kpNum;
        }

        public String getRl_kpPoints() {
            return rl_kpPoints;
        }

        public String getRl_nickname() {
            return rl_nickname;
        }

        public String getRl_userCompanyJob() {
            return rl_userCompanyJob;
        }

        public String getRl_userCompanyName() {
            return rl_userCompanyName;
        }

        public String getRl_userId() {
            return rl_userId;
        }

        public void setBeConcernUserId(String beConcernUserId) {
            this.beConcernUserId = beConcernUserId;
        }

        /**
         * Writes the checked field even though its name differs from getChecked. Gson never calls
         * it, so it only affects code that toggles an entry after parsing.
         */
        public void setCheck(Boolean check) {
            checked = check;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public void setEachOtherConcernState(String eachOtherConcernState) {
            this.eachOtherConcernState = eachOtherConcernState;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsJoinGroup(int isJoinGroup) {
            this.isJoinGroup = isJoinGroup;
        }

        public void setRl_UNumber(String rl_UNumber) {
            this.rl_UNumber = rl_UNumber;
        }

        public void setRl_headImg(String rl_headImg) {
            this.rl_headImg = rl_headImg;
        }

        public void setRl_kpNum(String rl_kpNum) {
            this.rl_kpNum = rl_kpNum;
        }

        public void setRl_kpPoints(String rl_kpPoints) {
            this.rl_kpPoints = rl_kpPoints;
        }

        public void setRl_nickname(String rl_nickname) {
            this.rl_nickname = rl_nickname;
        }

        public void setRl_userCompanyJob(String rl_userCompanyJob) {
            this.rl_userCompanyJob = rl_userCompanyJob;
        }

        public void setRl_userCompanyName(String rl_userCompanyName) {
            this.rl_userCompanyName = rl_userCompanyName;
        }

        public void setRl_userId(String rl_userId) {
            this.rl_userId = rl_userId;
        }
    }
}
