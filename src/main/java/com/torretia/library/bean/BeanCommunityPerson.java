/*
 * Holds one decoded server response about a community person, built by Gson from JSON through the
 * static getJson factory. Gson fills each private field whose name equals a JSON key exactly, so
 * renaming a field here silently stops it from receiving its value. Keys absent from the JSON
 * leave defaults: false for success, 0 for the int fields, and null for strings and lists. Nested
 * items become ItemsBean entries, each pairing a Date string with a list of
 * BeanCommunity.ItemsBean records. Apart from parsing, the class only stores and returns values
 * and never validates or converts them.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.util.List;

/**
 * 社区人物
 */
public class BeanCommunityPerson {
    /**
     * Stays false when the JSON lacks a success key, so a caller testing isSuccess treats a
     * missing flag as failure.
     */
    private boolean success;
    private String message;
    private String result;
    /**
     * Declared int, so Gson still reads a quoted number such as "12" as 12. Non-numeric or empty
     * text makes the whole parse fail, and getJson then returns null.
     */
    private int total;
    private String ft_headImg;
    private String ft_nickName;
    private String ft_userId;
    private String ft_comment;
    /**
     * An int, unlike ft_concern_num below, which is a String. Changing either type changes which
     * JSON values parse without error.
     */
    private int ft_concern;
    private String px;
    private String ft_kpPoints;
    private String ft_fcBgImg;
    private String fh;
    private String ft_kpNum;
    private String ft_requirementItems;
    private String ft_fcp_numbers;
    private String ft_inviteSysUserNum;
    private String ft_serviceItems;
    /**
     * A String, so Gson also accepts a JSON number or boolean here and stores its text: 25 arrives
     * as "25", and callers must parse it themselves.
     */
    private String ft_concern_num;
    private String ft_fans_num;
    private String ft_friends_num;
    private String wlx;
    private String reportNum;
    /**
     * Null rather than empty when the JSON has no items key, so check it before iterating.
     */
    private List<ItemsBean> items;
    /**
     * Read as an int, so a fractional value such as 1.5 fails the whole parse instead of being
     * truncated.
     */
    private int ft_is_eypage;
    private String ft_isCompany;
    private String ft_userCompanyName;
    private String ft_userCompanyJob;
    private String ft_isRealName;
    private String ft_mobile;
    private String ft_mobileProvince;
    private String ft_mobileCity;
    private String ft_workProvince;
    private String ft_online_total_time;

    public void setFt_online_total_time(String ft_online_total_time) {
        this.ft_online_total_time = ft_online_total_time;
    }

    public void setFt_isCompany(String ft_isCompany) {
        this.ft_isCompany = ft_isCompany;
    }

    public void setFt_userCompanyName(String ft_userCompanyName) {
        this.ft_userCompanyName = ft_userCompanyName;
    }

    public void setFt_userCompanyJob(String ft_userCompanyJob) {
        this.ft_userCompanyJob = ft_userCompanyJob;
    }

    public void setFt_isRealName(String ft_isRealName) {
        this.ft_isRealName = ft_isRealName;
    }

    public void setFt_mobile(String ft_mobile) {
        this.ft_mobile = ft_mobile;
    }

    public void setFt_mobileProvince(String ft_mobileProvince) {
        this.ft_mobileProvince = ft_mobileProvince;
    }

    public void setFt_mobileCity(String ft_mobileCity) {
        this.ft_mobileCity = ft_mobileCity;
    }

    public void setFt_workProvince(String ft_workProvince) {
        this.ft_workProvince = ft_workProvince;
    }

    public String getFt_isCompany() {
        return ft_isCompany;
    }

    public String getFt_userCompanyName() {
        return ft_userCompanyName;
    }

    public String getFt_userCompanyJob() {
        return ft_userCompanyJob;
    }

    public String getFt_isRealName() {
        return ft_isRealName;
    }

    public String getFt_mobile() {
        return ft_mobile;
    }

    public String getFt_mobileProvince() {
        return ft_mobileProvince;
    }

    public String getFt_mobileCity() {
        return ft_mobileCity;
    }

    public String getFt_workProvince() {
        return ft_workProvince;
    }

    public String getFt_online_total_time() {
        return ft_online_total_time;
    }

    public int getFt_is_eypage() {
        return ft_is_eypage;
    }

    public void setFt_is_eypage(int ft_is_eypage) {
        this.ft_is_eypage = ft_is_eypage;
    }

    public String getFh() {
        return fh;
    }

    public void setFh(String fh) {
        this.fh = fh;
    }

    public void setPx(String px) {
        this.px = px;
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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getFt_headImg() {
        return ft_headImg;
    }

    public void setFt_headImg(String ft_headImg) {
        this.ft_headImg = ft_headImg;
    }

    public String getFt_nickName() {
        return ft_nickName;
    }

    public void setFt_nickName(String ft_nickName) {
        this.ft_nickName = ft_nickName;
    }

    public String getFt_userId() {
        return ft_userId;
    }

    public void setFt_userId(String ft_userId) {
        this.ft_userId = ft_userId;
    }

    public String getFt_comment() {
        return ft_comment;
    }

    public void setFt_comment(String ft_comment) {
        this.ft_comment = ft_comment;
    }

    public int getFt_concern() {
        return ft_concern;
    }

    public void setFt_concern(int ft_concern) {
        this.ft_concern = ft_concern;
    }


    public String getPx() {
        return px;
    }

    public String getFt_kpPoints() {
        return ft_kpPoints;
    }

    public void setFt_kpPoints(String ft_kpPoints) {
        this.ft_kpPoints = ft_kpPoints;
    }

    public String getFt_fcBgImg() {
        return ft_fcBgImg;
    }

    public void setFt_fcBgImg(String ft_fcBgImg) {
        this.ft_fcBgImg = ft_fcBgImg;
    }

    public String getFt_kpNum() {
        return ft_kpNum;
    }

    public void setFt_kpNum(String ft_kpNum) {
        this.ft_kpNum = ft_kpNum;
    }

    public String getFt_requirementItems() {
        return ft_requirementItems;
    }

    public void setFt_requirementItems(String ft_requirementItems) {
        this.ft_requirementItems = ft_requirementItems;
    }

    public String getFt_fcp_numbers() {
        return ft_fcp_numbers;
    }

    public void setFt_fcp_numbers(String ft_fcp_numbers) {
        this.ft_fcp_numbers = ft_fcp_numbers;
    }

    public String getFt_inviteSysUserNum() {
        return ft_inviteSysUserNum;
    }

    public void setFt_inviteSysUserNum(String ft_inviteSysUserNum) {
        this.ft_inviteSysUserNum = ft_inviteSysUserNum;
    }

    public String getFt_serviceItems() {
        return ft_serviceItems;
    }

    public void setFt_serviceItems(String ft_serviceItems) {
        this.ft_serviceItems = ft_serviceItems;
    }

    public String getFt_concern_num() {
        return ft_concern_num;
    }

    public void setFt_concern_num(String ft_concern_num) {
        this.ft_concern_num = ft_concern_num;
    }

    public String getFt_fans_num() {
        return ft_fans_num;
    }

    public void setFt_fans_num(String ft_fans_num) {
        this.ft_fans_num = ft_fans_num;
    }

    public String getFt_friends_num() {
        return ft_friends_num;
    }

    public void setFt_friends_num(String ft_friends_num) {
        this.ft_friends_num = ft_friends_num;
    }

    public String getWlx() {
        return wlx;
    }

    public void setWlx(String wlx) {
        this.wlx = wlx;
    }

    public String getReportNum() {
        return reportNum;
    }

    public void setReportNum(String reportNum) {
        this.reportNum = reportNum;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Stores the caller's list reference without copying it, and getItems returns that same
     * reference, so edits made through either side show up in this bean.
     */
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Parses a JSON string into a new bean and returns null instead of throwing on any exception.
     * Gson also yields null for null input, so callers must null-check the result and cannot tell
     * a malformed response from a missing one.
     */
    public static BeanCommunityPerson getJson(String json) {
        Gson gson = new Gson();
        BeanCommunityPerson bean = null;
        try {
            // The anonymous TypeToken captures BeanCommunityPerson as the target type. Gson then
            // creates the instance reflectively and writes the fields directly, without calling
            // the setters.
            bean = gson.fromJson(json, new TypeToken<BeanCommunityPerson>() {
            }.getType());
        } catch (Exception e) {
            // Hands the exception to the LogUtils singleton with a tag naming this class, then
            // also prints the stack trace.
            LogUtils.getInstance().writeLog("BeanCommunityPerson解析出错", e);
            e.printStackTrace();
        }
        // Still null when parsing threw, because the assignment inside try never completed.
        return bean;
    }


    /**
     * One grouped entry of items. Gson maps the capitalized keys Date and Array onto the
     * identically capitalized fields, so lowercase keys in the JSON would leave both null.
     */
    public static class ItemsBean {
        private String Date;
        /**
         * Each element is decoded with the field mapping of BeanCommunity.ItemsBean, so that
         * class's field names decide which keys of each array element are kept.
         */
        private List<BeanCommunity.ItemsBean> Array;

        public String getDate() {
            return Date;
        }

        public void setDate(String Date) {
            this.Date = Date;
        }

        public List<BeanCommunity.ItemsBean> getArray() {
            return Array;
        }

        public void setArray(List<BeanCommunity.ItemsBean> Array) {
            this.Array = Array;
        }


    }

}
