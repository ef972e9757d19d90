/*
 * Holds a list response of ids and type names. getJson turns the JSON text into an instance
 * through Gson, and callers then read success and the ItemsBean list through the getters. Gson
 * fills the private fields by reflection, matching each JSON key to a field of the same name, so
 * renaming a field changes which key is read.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 活动类型
 */
public class BeanMeetingTypeList {

    /**
     * A missing success key leaves this false, so an absent flag reads the same as a failed
     * request.
     */
    private boolean success;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanMeetingTypeList getJson(String json){
        BeanMeetingTypeList bean = null;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass resolves to plain BeanMeetingTypeList, because the
            // class has no type parameters.
            Type type = new TypeToken<BeanMeetingTypeList>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanMeetingTypeList解析出错";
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

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        /**
         * id is an int, so a JSON "3" still reads as 3, but a non-numeric string fails the whole
         * parse and getJson returns null.
         */
        private int id;
        private String meetingTypeName;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMeetingTypeName() {
            return meetingTypeName;
        }

        public void setMeetingTypeName(String meetingTypeName) {
            this.meetingTypeName = meetingTypeName;
        }
    }
}
