/*
 * Holds the decoded JSON response for an enterprise or personal homepage, created with Gson
 * through the static getJson factory. Unlike the search beans, items here is a single ItemsBean
 * object, not a list. The JSON items value must therefore be an object: an array there makes Gson
 * throw, and getJson returns null. ItemsBean implements Serializable, so a parsed record can go
 * through Java serialization, while the outer response class cannot.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.io.Serializable;

/**
 * 企业主页|个人主页
 */
public class BeanCompanyHomepage {

    /**
     * False by default, so a response without a success key reads as unsuccessful.
     */
    private boolean success;
    private String message;
    private String result;
    /**
     * A single object, not a list. It is null when the key is absent or holds JSON null.
     */
    private ItemsBean items;
    /**
     * A String, while is_checkIn below is an int. A numeric is_auth such as 1 is stored as "1", so
     * comparisons must use the text form.
     */
    private String is_auth;
    /**
     * Gson also reads quoted digits here, so "1" and 1 both give 1. An empty string or other text
     * aborts the whole parse.
     */
    private int is_checkIn;

    /**
     * Returns null for null input and for any exception during parsing. The exception is logged,
     * not rethrown, so callers see only the null.
     */
    public static BeanCompanyHomepage getJson(String json) {
        Gson gson = new Gson();
        BeanCompanyHomepage bean = null;
        try {
            // Gson builds the instance reflectively and writes the private fields directly, so the
            // setters below play no part in parsing.
            bean = gson.fromJson(json, new TypeToken<BeanCompanyHomepage>() {
            }.getType());
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("BeanCompanyHomepage解析出错", e);
        }
        // Still null when the parse threw, since the assignment inside try never finished.
        return bean;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ItemsBean getItems() {
        return items;
    }

    /**
     * Replaces the single record. Passing null clears it, and getItems then returns null.
     */
    public void setItems(ItemsBean items) {
        this.items = items;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }

    public int getIs_checkIn() {
        return is_checkIn;
    }

    public void setIs_checkIn(int is_checkIn) {
        this.is_checkIn = is_checkIn;
    }

    /**
     * Serializable with no declared serialVersionUID, so Java computes one from the class shape.
     * Adding, removing or changing fields or non-private methods changes that value, and copies
     * serialized before the change then fail to deserialize. Every field is a String or an int, so
     * all of them serialize.
     */
    public static class ItemsBean implements Serializable{

        /**
         * Gson leaves any String field null when its key is absent, and stores JSON numbers and
         * booleans as their text.
         */
        private String enterpriseTeamIntro;
        private String createUserId;
        private String enterpriseCorporation;
        private String enterpriseProvince;
        private String createUserType;
        private String id;
        /**
         * This time, like createTime, authTime, checkTime and enterpriseExpireTime, is kept as a
         * raw string; nothing here parses it or checks its format.
         */
        private String enterpriseRegisterTime;
        /**
         * Text even when the JSON sends a number, so 100 arrives as "100". Parse it explicitly
         * before computing with it.
         */
        private String enterpriseRegisteredMoney;
        private String enterpriseIntro;
        private String enterpriseName;
        private String enterpriseExpireTime;
        private String createTime;
        private String enterpriseContact;
        private String enterpriseRegisterAddress;
        private String enterpriseKpTypeTwo;
        private String enterpriseKpTypeOne;
        private String enterpriseLogo;
        private String enterpriseKpState;
        private String enterpriseShortName;
        private String infoType;
        /**
         * One of only two int fields in ItemsBean. A fractional or non-numeric JSON value here
         * fails the whole parse, whereas the String fields accept any scalar.
         */
        private int infoId;
        private String enterpriseType;
        private String enterpriseIndexStatus;
        private String authTime;
        private String authUserId;
        private String checkTime;
        private String checkUserId;
        private String enterpriseState;
        /**
         * Also an int, so it is 0 when the key is missing, which cannot be told apart from an
         * explicit 0.
         */
        private int enterpriseIndex;

        public String getEnterpriseTeamIntro() {
            return enterpriseTeamIntro;
        }

        public void setEnterpriseTeamIntro(String enterpriseTeamIntro) {
            this.enterpriseTeamIntro = enterpriseTeamIntro;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public String getEnterpriseCorporation() {
            return enterpriseCorporation;
        }

        public void setEnterpriseCorporation(String enterpriseCorporation) {
            this.enterpriseCorporation = enterpriseCorporation;
        }

        public String getEnterpriseProvince() {
            return enterpriseProvince;
        }

        public void setEnterpriseProvince(String enterpriseProvince) {
            this.enterpriseProvince = enterpriseProvince;
        }

        public String getCreateUserType() {
            return createUserType;
        }

        public void setCreateUserType(String createUserType) {
            this.createUserType = createUserType;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getEnterpriseRegisterTime() {
            return enterpriseRegisterTime;
        }

        public void setEnterpriseRegisterTime(String enterpriseRegisterTime) {
            this.enterpriseRegisterTime = enterpriseRegisterTime;
        }

        public String getEnterpriseRegisteredMoney() {
            return enterpriseRegisteredMoney;
        }

        public void setEnterpriseRegisteredMoney(String enterpriseRegisteredMoney) {
            this.enterpriseRegisteredMoney = enterpriseRegisteredMoney;
        }

        public String getEnterpriseIntro() {
            return enterpriseIntro;
        }

        public void setEnterpriseIntro(String enterpriseIntro) {
            this.enterpriseIntro = enterpriseIntro;
        }

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public void setEnterpriseName(String enterpriseName) {
            this.enterpriseName = enterpriseName;
        }

        public String getEnterpriseExpireTime() {
            return enterpriseExpireTime;
        }

        public void setEnterpriseExpireTime(String enterpriseExpireTime) {
            this.enterpriseExpireTime = enterpriseExpireTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getEnterpriseContact() {
            return enterpriseContact;
        }

        public void setEnterpriseContact(String enterpriseContact) {
            this.enterpriseContact = enterpriseContact;
        }

        public String getEnterpriseRegisterAddress() {
            return enterpriseRegisterAddress;
        }

        public void setEnterpriseRegisterAddress(String enterpriseRegisterAddress) {
            this.enterpriseRegisterAddress = enterpriseRegisterAddress;
        }

        public String getEnterpriseKpTypeTwo() {
            return enterpriseKpTypeTwo;
        }

        public void setEnterpriseKpTypeTwo(String enterpriseKpTypeTwo) {
            this.enterpriseKpTypeTwo = enterpriseKpTypeTwo;
        }

        public String getEnterpriseKpTypeOne() {
            return enterpriseKpTypeOne;
        }

        public void setEnterpriseKpTypeOne(String enterpriseKpTypeOne) {
            this.enterpriseKpTypeOne = enterpriseKpTypeOne;
        }

        public String getEnterpriseLogo() {
            return enterpriseLogo;
        }

        public void setEnterpriseLogo(String enterpriseLogo) {
            this.enterpriseLogo = enterpriseLogo;
        }

        public String getEnterpriseKpState() {
            return enterpriseKpState;
        }

        public void setEnterpriseKpState(String enterpriseKpState) {
            this.enterpriseKpState = enterpriseKpState;
        }

        public String getEnterpriseShortName() {
            return enterpriseShortName;
        }

        public void setEnterpriseShortName(String enterpriseShortName) {
            this.enterpriseShortName = enterpriseShortName;
        }

        public String getInfoType() {
            return infoType;
        }

        public void setInfoType(String infoType) {
            this.infoType = infoType;
        }

        public int getInfoId() {
            return infoId;
        }

        public void setInfoId(int infoId) {
            this.infoId = infoId;
        }

        public String getEnterpriseType() {
            return enterpriseType;
        }

        public void setEnterpriseType(String enterpriseType) {
            this.enterpriseType = enterpriseType;
        }

        public String getEnterpriseIndexStatus() {
            return enterpriseIndexStatus;
        }

        public void setEnterpriseIndexStatus(String enterpriseIndexStatus) {
            this.enterpriseIndexStatus = enterpriseIndexStatus;
        }

        public String getAuthTime() {
            return authTime;
        }

        public void setAuthTime(String authTime) {
            this.authTime = authTime;
        }

        public String getAuthUserId() {
            return authUserId;
        }

        public void setAuthUserId(String authUserId) {
            this.authUserId = authUserId;
        }

        public String getCheckTime() {
            return checkTime;
        }

        public void setCheckTime(String checkTime) {
            this.checkTime = checkTime;
        }

        public String getCheckUserId() {
            return checkUserId;
        }

        public void setCheckUserId(String checkUserId) {
            this.checkUserId = checkUserId;
        }

        public String getEnterpriseState() {
            return enterpriseState;
        }

        public void setEnterpriseState(String enterpriseState) {
            this.enterpriseState = enterpriseState;
        }

        public int getEnterpriseIndex() {
            return enterpriseIndex;
        }

        public void setEnterpriseIndex(int enterpriseIndex) {
            this.enterpriseIndex = enterpriseIndex;
        }
    }
}
