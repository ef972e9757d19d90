/*
 * Reads a menu response into a success flag and a list of entries with Gson in getJson. Each entry
 * holds a name, an htmlFiveUrl string and an int status.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 查询记录菜单
 */
public class BeanSearchHistoryMenuList {

    private boolean success;
    /**
     * This is null when the JSON lacks an items key and an empty list for "items": [], so callers
     * see the two cases differently.
     */
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanSearchHistoryMenuList getJson(String json){
        BeanSearchHistoryMenuList bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanSearchHistoryMenuList>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanSearchHistoryMenuList解析出错";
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

        private String name;
        /**
         * htmlFiveUrl is kept as the raw string from the response; nothing here checks its form.
         */
        private String htmlFiveUrl;
        /**
         * status is an int: a JSON 1 or "1" both read as 1 and a missing key leaves 0. A value
         * such as "on" fails the whole parse, so getJson returns null.
         */
        private int status;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHtmlFiveUrl() {
            return htmlFiveUrl;
        }

        public void setHtmlFiveUrl(String htmlFiveUrl) {
            this.htmlFiveUrl = htmlFiveUrl;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
