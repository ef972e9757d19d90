/*
 * Holds one decoded JSON reply: a success flag, result and message strings, a total count, a
 * points string and a list of ItemsBean entries. getJson is the way in. Gson fills the private
 * fields, including those of each entry, by reflection from JSON keys of exactly the same name.
 * The getters and setters play no part in parsing and only serve callers afterwards.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 查询自己的申请加入朋友
 */
public class BeanFriendsSqUserList {

    /**
     * A key missing from the JSON leaves the Java default, so success reads false and total reads
     * 0 when the server omits them.
     */
    private boolean success;
    private String result;
    private int total;
    private String message;
    private String userKpPoints;
    /**
     * When the reply has no items key this stays null rather than becoming an empty list, so
     * callers must null-check it before iterating.
     */
    private List<ItemsBean> items;

    /**
     * Parses json into a new instance, or returns null when Gson throws on malformed input or on a
     * value that does not fit its field. The failure is only logged and never rethrown, so null
     * must be treated as a failed parse. A null json also yields null, since Gson returns null for
     * null input.
     */
    public static BeanFriendsSqUserList getJson(String json) {
        BeanFriendsSqUserList list = null;
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<BeanFriendsSqUserList>() {
            }.getType();
            // A single bad value aborts the whole parse. For example, an item whose id is
            // 3000000000 exceeds the int limit of 2147483647, so Gson throws and the method
            // returns null rather than a partly filled object.
            list = gson.fromJson(json, listType);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("BeanFriendsSqUserList解析出错", e);
        }
        return list;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserKpPoints() {
        return userKpPoints;
    }

    public void setUserKpPoints(String userKpPoints) {
        this.userKpPoints = userKpPoints;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One entry of items. Gson creates it through the implicit no-argument constructor and fills
     * the fields below by name, so renaming a field silently drops that key's value.
     */
    public static class ItemsBean {

        private String beConcernUserId;
        /**
         * Defaults to false when the JSON has no choose key, and setChoose can change it after
         * parsing without touching any other state.
         */
        private boolean choose;
        private String createTime;
        private String createUserId;
        private String eachOtherConcernState;
        /**
         * id is an int, so a non-numeric JSON string here fails the whole parse. The rl_ fields
         * are Strings and keep a JSON number as its text.
         */
        private int id;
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

        public void setBeConcernUserId(String beConcernUserId) {
            this.beConcernUserId = beConcernUserId;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public String getEachOtherConcernState() {
            return eachOtherConcernState;
        }

        public void setEachOtherConcernState(String eachOtherConcernState) {
            this.eachOtherConcernState = eachOtherConcernState;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRl_UNumber() {
            return rl_UNumber;
        }

        public void setRl_UNumber(String rl_UNumber) {
            this.rl_UNumber = rl_UNumber;
        }

        public String getRl_headImg() {
            return rl_headImg;
        }

        public void setRl_headImg(String rl_headImg) {
            this.rl_headImg = rl_headImg;
        }

        public String getRl_kpNum() {
            return rl_kpNum;
        }

        public void setRl_kpNum(String rl_kpNum) {
            this.rl_kpNum = rl_kpNum;
        }

        public String getRl_kpPoints() {
            return rl_kpPoints;
        }

        public void setRl_kpPoints(String rl_kpPoints) {
            this.rl_kpPoints = rl_kpPoints;
        }

        public String getRl_nickname() {
            return rl_nickname;
        }

        public void setRl_nickname(String rl_nickname) {
            this.rl_nickname = rl_nickname;
        }

        public String getRl_userCompanyJob() {
            return rl_userCompanyJob;
        }

        public void setRl_userCompanyJob(String rl_userCompanyJob) {
            this.rl_userCompanyJob = rl_userCompanyJob;
        }

        public String getRl_userCompanyName() {
            return rl_userCompanyName;
        }

        public void setRl_userCompanyName(String rl_userCompanyName) {
            this.rl_userCompanyName = rl_userCompanyName;
        }

        public String getRl_userId() {
            return rl_userId;
        }

        public void setRl_userId(String rl_userId) {
            this.rl_userId = rl_userId;
        }
    }
}
