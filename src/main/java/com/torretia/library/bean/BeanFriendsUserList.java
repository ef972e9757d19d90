/*
 * Decodes one JSON reply into a success flag, result and message strings, a total count, a points
 * string and two lists: inviteItems of InviteItemsBean and items of ItemsBean. Both entry types
 * carry the same fourteen fields. getJson is the entry point. Gson fills every private field,
 * nested entries included, by reflection from JSON keys of the same name, and the accessors are
 * used only by callers afterwards.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 查询自己的朋友
 */
public class BeanFriendsUserList {

    /**
     * Keys absent from the reply leave Java defaults here: false for booleans, 0 for total and
     * null for strings and lists.
     */
    private boolean success;
    private String result;
    /**
     * total is taken as sent; nothing compares it with the size of either list.
     */
    private int total;
    private String message;
    private String userKpPoints;
    /**
     * null, not an empty list, when the reply has no inviteItems key. The same holds for items
     * below, so each list must be null-checked on its own.
     */
    private List<InviteItemsBean> inviteItems;
    private List<ItemsBean> items;

    /**
     * Builds a fresh Gson per call and returns the parsed object, or null when json is null or
     * parsing throws for any reason. Callers must therefore check for null before reading any
     * field.
     */
    public static BeanFriendsUserList getJson(String json) {
        BeanFriendsUserList list = null;
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<BeanFriendsUserList>() {
            }.getType();
            // Any type mismatch anywhere in the tree aborts the parse, for example a JSON object
            // where result expects a string, or an id of 3000000000, which is past the int limit
            // of 2147483647. Either way nothing partial is returned.
            list = gson.fromJson(json, listType);
        } catch (Exception e) {
            // Logging is the only reaction to failure. The exception is swallowed and the method
            // falls through to return null.
            LogUtils.getInstance().writeLog("BeanFriendsUserList解析出错", e);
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

    public List<InviteItemsBean> getInviteItems() {
        return inviteItems;
    }

    public void setInviteItems(List<InviteItemsBean> inviteItems) {
        this.inviteItems = inviteItems;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Entries of inviteItems. Its fields match ItemsBean one for one, yet the two are distinct
     * types, so a List<InviteItemsBean> cannot be passed where a List<ItemsBean> is expected
     * without copying each entry.
     */
    public static class InviteItemsBean {

        private String beConcernUserId;
        /**
         * Defaults to false when the key is absent. setChoose changes only this entry.
         */
        private boolean choose;
        private String createTime;
        private String createUserId;
        private String eachOtherConcernState;
        /**
         * As an int, this rejects non-numeric JSON strings and values beyond the int range, and
         * either rejection fails the whole reply.
         */
        private int id;
        private String rl_UNumber;
        private String rl_headImg;
        /**
         * The rl_ fields are Strings, so Gson stores a JSON number such as 12 as the text "12",
         * and callers must parse it themselves before any arithmetic.
         */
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

    /**
     * Entries of items. A field added here but not to InviteItemsBean is filled only for the items
     * list, and the reverse also holds.
     */
    public static class ItemsBean {

        private String beConcernUserId;
        private boolean choose;
        private String createTime;
        private String createUserId;
        private String eachOtherConcernState;
        /**
         * Same int rule as in InviteItemsBean: a bad or oversized value here makes getJson return
         * null for the whole reply.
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
