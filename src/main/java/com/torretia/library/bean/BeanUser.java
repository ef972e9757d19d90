/*
 * Holds the login response. getJson parses it with Gson into the session keys, a nested UserBean
 * profile, an optional CompanyAuthBean and the wx strings. The outer class and both nested classes
 * implement Serializable, so a whole BeanUser can be written out and read back with Java
 * serialization. Each nested class needs this, because serializing a BeanUser would otherwise
 * throw NotSerializableException on reaching a non-null user or company_auth. Gson matches keys to
 * field names, except for the two session fields, which also accept alternate keys.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.io.Serializable;

/**
 * 登录用户
 */
public class BeanUser implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or retyping a field here or in a nested class changes it, and a copy serialized before the
     * change then fails to read back with InvalidClassException.
     */
    private boolean success;
    private String result;
    private String comment;
    /**
     * The session keys; the verification-code login answers them as kaopu.login_user_id and
     * kaopu.login_s_id (see AuthenticationCodeLogonBean), so both spellings are read.
     */
    @SerializedName(value="login_user_id",alternate={"kaopu.login_user_id"})
    private String login_user_id;
    /**
     * When a BeanUser is written out with Gson, these fields use the primary names login_user_id
     * and login_s_id, never the alternates. If one response holds both spellings, the value read
     * last wins.
     */
    @SerializedName(value="login_s_id",alternate={"kaopu.login_s_id"})
    private String login_s_id;
    /**
     * Never null on a new BeanUser: IBaseUrl's static initialiser reads loginUser.getUser().
     */
    private UserBean user = new UserBean();
    /**
     * May be null when the response has no company_auth; callers then set a new CompanyAuthBean.
     */
    private CompanyAuthBean company_auth;
    /**
     * The four wx fields are filled from keys of the same names; a response without them leaves
     * them null, and the setters are the only other way to fill them.
     */
    private String wxUnionId;
    private String wxOpenId;
    private String wxHeadImg;
    private String wxNickName;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanUser getJson(String json){
        // Each call builds a fresh Gson. Because BeanUser has a no-arg constructor, Gson runs the
        // field initialisers first, which is what gives user its default instance.
        BeanUser bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanUser>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanUser解析出错";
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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLogin_user_id() {
        return login_user_id;
    }

    public void setLogin_user_id(String login_user_id) {
        this.login_user_id = login_user_id;
    }

    public String getLogin_s_id() {
        return login_s_id;
    }

    public void setLogin_s_id(String login_s_id) {
        this.login_s_id = login_s_id;
    }

    /**
     * Returns the default UserBean when the response had no user key, but null when it had "user":
     * null, because Gson writes an explicit null over the initialiser. setUser(null) also makes
     * this return null.
     */
    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public CompanyAuthBean getCompany_auth() {
        return company_auth;
    }

    public void setCompany_auth(CompanyAuthBean company_auth) {
        this.company_auth = company_auth;
    }

    public String getWxUnionId() {
        return wxUnionId;
    }

    public void setWxUnionId(String wxUnionId) {
        this.wxUnionId = wxUnionId;
    }

    public String getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getWxHeadImg() {
        return wxHeadImg;
    }

    public void setWxHeadImg(String wxHeadImg) {
        this.wxHeadImg = wxHeadImg;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    /**
     * Every field of the profile is a String, so flags such as isRealName, isFreeze and isCompany
     * arrive as text: a JSON true becomes "true" and a 1 becomes "1".
     */
    public static class UserBean implements Serializable {

        private String id;
        private String userId;
        private String nickName;
        private String name;
        private String headImg;
        private String mobile;
        private String mobileCity;
        private String kpNum;
        private String companyName;
        private String isRealName;
        private String isFreeze;
        private String freezeContent;
        private String isCompany;
        private String checkSchedule;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getMobileCity() {
            return mobileCity;
        }

        public void setMobileCity(String mobileCity) {
            this.mobileCity = mobileCity;
        }

        public String getKpNum() {
            return kpNum;
        }

        public void setKpNum(String kpNum) {
            this.kpNum = kpNum;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getIsRealName() {
            return isRealName;
        }

        public void setIsRealName(String isRealName) {
            this.isRealName = isRealName;
        }

        public String getIsFreeze() {
            return isFreeze;
        }

        public void setIsFreeze(String isFreeze) {
            this.isFreeze = isFreeze;
        }

        public String getFreezeContent() {
            return freezeContent;
        }

        public void setFreezeContent(String freezeContent) {
            this.freezeContent = freezeContent;
        }

        public String getIsCompany() {
            return isCompany;
        }

        public void setIsCompany(String isCompany) {
            this.isCompany = isCompany;
        }

        public String getCheckSchedule() {
            return checkSchedule;
        }

        public void setCheckSchedule(String checkSchedule) {
            this.checkSchedule = checkSchedule;
        }
    }

    /**
     * Filled only when the response includes company_auth. As in UserBean, every field is a
     * String, so values sent as JSON strings keep their exact text, including any leading zeros.
     */
    public static class CompanyAuthBean implements Serializable {

        private String companyCode;
        private String companyName;
        private String companyKpTypeOne;
        private String companyKpTypeTwo;
        private String corporation;
        private String corporationLicense;
        private String checkReason;

        public String getCompanyCode() {
            return companyCode;
        }

        public void setCompanyCode(String companyCode) {
            this.companyCode = companyCode;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCompanyKpTypeOne() {
            return companyKpTypeOne;
        }

        public void setCompanyKpTypeOne(String companyKpTypeOne) {
            this.companyKpTypeOne = companyKpTypeOne;
        }

        public String getCompanyKpTypeTwo() {
            return companyKpTypeTwo;
        }

        public void setCompanyKpTypeTwo(String companyKpTypeTwo) {
            this.companyKpTypeTwo = companyKpTypeTwo;
        }

        public String getCorporation() {
            return corporation;
        }

        public void setCorporation(String corporation) {
            this.corporation = corporation;
        }

        public String getCorporationLicense() {
            return corporationLicense;
        }

        public void setCorporationLicense(String corporationLicense) {
            this.corporationLicense = corporationLicense;
        }

        public String getCheckReason() {
            return checkReason;
        }

        public void setCheckReason(String checkReason) {
            this.checkReason = checkReason;
        }
    }
}
