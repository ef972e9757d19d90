/*
 * Parses a response with a success flag and one items object holding countTime, using Gson in
 * getJson.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 今日在线时长
 */
public class BeanTodayOnlineTime {

    private boolean success;
    /**
     * Despite the plural name, items is a single object; a JSON array here makes Gson throw, so
     * getJson returns null.
     */
    private ItemsBean items;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanTodayOnlineTime getJson(String json){
        BeanTodayOnlineTime bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanTodayOnlineTime>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanTodayOnlineTime解析出错";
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

    public ItemsBean getItems() {
        return items;
    }

    public void setItems(ItemsBean items) {
        this.items = items;
    }

    public static class ItemsBean {

        /**
         * Kept as text: a JSON number such as 3600 is stored as "3600", and nothing in this class
         * converts it.
         */
        private String countTime;

        public String getCountTime() {
            return countTime;
        }

        public void setCountTime(String countTime) {
            this.countTime = countTime;
        }
    }
}
