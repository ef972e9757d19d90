/*
 * Holds a parsed JSON response with a success flag and three counts kept as text: K-coin points,
 * friends and invited system users. getJson builds the instance through Gson reflection, which
 * fills the private fields directly by name, so the setters play no part in parsing and each field
 * name must match its JSON key exactly.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * K币、好友和邀请人数
 */
public class BeanFriendsKbNum {

    private boolean success;
    /**
     * Counts are Strings, so Gson reads a JSON number such as 42 as the text "42", and a missing
     * key leaves null rather than zero; convert before doing arithmetic.
     */
    private String kpPoints;
    private String friends;
    private String inviteSysUserNum;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanFriendsKbNum getJson(String json){
        BeanFriendsKbNum bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanFriendsKbNum>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanFriendsKbNum解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getFriends() {
        return friends;
    }

    public String getInviteSysUserNum() {
        return inviteSysUserNum;
    }

    public String getKpPoints() {
        return kpPoints;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setFriends(String friends) {
        this.friends = friends;
    }

    public void setInviteSysUserNum(String inviteSysUserNum) {
        this.inviteSysUserNum = inviteSysUserNum;
    }

    public void setKpPoints(String kpPoints) {
        this.kpPoints = kpPoints;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
