/*
 * Parses the JSON reply to a verification-code login into a plain object and exposes each parsed
 * value through a getter and setter pair. getJson is the only method that builds an instance from
 * text. Gson fills the private fields by reflection, matching JSON keys to field names, or to the
 * @SerializedName value where one is given. The nested UserBean is filled from the object under
 * "user" and CompanyAuthBean from "company_auth"; CompanyAuthBean declares no fields, so nothing
 * inside that object is kept.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 校验验证码登陆Bean
 */
public class AuthenticationCodeLogonBean {

    /**
     * Stays false when the key is absent, because Gson leaves primitive fields at their default.
     */
    private boolean success;
    private String comment;
    private String result;
    private UserBean user;
    private CompanyAuthBean company_auth;
    /**
     * The JSON key contains a dot, which no Java field name can hold, so the mapping is declared
     * here.
     */
    @SerializedName("kaopu.login_user_id")
    private String kaopuLoginUserId;
    /**
     * Declared as String, so the JSON value under "items" must be a string, number, boolean or
     * null; an object or array there makes Gson throw, and getJson then returns null.
     */
    private String items;
    @SerializedName("kaopu.login_s_id")
    private String kaopuLoginSId;

    /**
     * Returns null in two cases: Gson returns null for a null input, and a parse failure is
     * caught, logged through LogUtils and swallowed. Callers must therefore check for null; no
     * exception reaches them.
     */
    public static AuthenticationCodeLogonBean getJson(String json){
        AuthenticationCodeLogonBean bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<AuthenticationCodeLogonBean>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "AuthenticationCodeLogonBean解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getComment() {
        return comment;
    }

    public CompanyAuthBean getCompany_auth() {
        return company_auth;
    }

    public String getItems() {
        return items;
    }

    public String getResult() {
        return result;
    }

    public UserBean getUser() {
        return user;
    }

    public String getKaopuLoginSId() {
        return kaopuLoginSId;
    }

    public String getKaopuLoginUserId() {
        return kaopuLoginUserId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCompany_auth(CompanyAuthBean company_auth) {
        this.company_auth = company_auth;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setKaopuLoginSId(String kaopuLoginSId) {
        this.kaopuLoginSId = kaopuLoginSId;
    }

    public void setKaopuLoginUserId(String kaopuLoginUserId) {
        this.kaopuLoginUserId = kaopuLoginUserId;
    }

    public static class UserBean {

        private String nickName;
        private String userId;
        /**
         * Stays 0 when "id" is missing; a value that is not an integer, such as 1.5, makes the
         * whole parse fail.
         */
        private int id;

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserId() {
            return userId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    public static class CompanyAuthBean {
    }
}
