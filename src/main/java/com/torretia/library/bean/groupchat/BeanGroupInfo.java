/*
 * Parses a group's details, where rows is a single object holding the group image and name, not a
 * list. getJson fills it with Gson and returns null on any failure.
 */
package com.torretia.library.bean.groupchat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 群信息
 */
public class BeanGroupInfo {

    private boolean success;
    /**
     * A single object: if the reply sends rows as a JSON array, Gson throws and getJson returns
     * null, unlike BeanKpGroupList, where rows is a list.
     */
    private RowsBean rows;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanGroupInfo getJson(String json){
        BeanGroupInfo bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanGroupInfo>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanGroupInfo解析出错";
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

    public RowsBean getRows() {
        return rows;
    }

    public void setRows(RowsBean rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private String groupImg;
        private String groupName;

        public String getGroupImg() {
            return groupImg;
        }

        public void setGroupImg(String groupImg) {
            this.groupImg = groupImg;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }
    }
}
