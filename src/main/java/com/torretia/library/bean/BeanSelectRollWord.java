/*
 * Parses a response whose items each carry a single name string; getJson wraps Gson and returns
 * the filled object.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 首页滚动文案
 */
public class BeanSelectRollWord {

    private boolean success;
    /**
     * This stays null when the response has no items key, so a reader must check for null before
     * looping.
     */
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanSelectRollWord getJson(String json){
        BeanSelectRollWord bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanSelectRollWord>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanSelectRollWord解析出错";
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
         * A JSON number such as 5 is stored as the text "5". An object or array here makes Gson
         * throw, and getJson returns null.
         */
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
