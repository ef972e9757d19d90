/*
 * Describes icon groups returned for a parent id: a success flag, then a list of titled groups,
 * each holding a list of icon entries. Gson builds the three levels in one pass from getJson,
 * walking from the outer bean into ItemsBean and then DataBean through the generic List types
 * declared on the fields. Each icon entry carries a numeric id, a title, an image URL, tjName, a
 * type string and link fields for Android and HTML5 targets. Nothing here chooses between those
 * targets; the class only stores what the response holds.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 工具二级页面的图标
 */
public class BeanIconFPByParentId {

    private boolean success;
    /**
     * Outer list of groups; null when absent, so both this list and each group's data list need a
     * null check before looping.
     */
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanIconFPByParentId getJson(String json){
        BeanIconFPByParentId bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanIconFPByParentId>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanIconFPByParentId解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static nested so Gson can instantiate it reflectively; the nesting mirrors the JSON arrays
     * held inside each array element.
     */
    public static class ItemsBean {

        private String title;
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public String getTitle() {
            return title;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public static class DataBean {

            /**
             * A primitive int, so a missing or null id stays 0 instead of null; a quoted number is
             * also read into it, while a non-numeric string makes the whole parse fail and getJson
             * yields null.
             */
            private int id;
            private String title;
            private String imgUrl;
            private String tjName;
            private String type;
            private String androidUrl;
            private String htmlFiveUrl;
            private String htmlFiveButtonName;
            private String htmlFiveButtonUrl;

            public String getAndroidUrl() {
                return androidUrl;
            }

            public String getHtmlFiveButtonName() {
                return htmlFiveButtonName;
            }

            public String getHtmlFiveButtonUrl() {
                return htmlFiveButtonUrl;
            }

            public String getHtmlFiveUrl() {
                return htmlFiveUrl;
            }

            public int getId() {
                return id;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getTitle() {
                return title;
            }

            public String getTjName() {
                return tjName;
            }

            public String getType() {
                return type;
            }

            public void setAndroidUrl(String androidUrl) {
                this.androidUrl = androidUrl;
            }

            public void setHtmlFiveButtonName(String htmlFiveButtonName) {
                this.htmlFiveButtonName = htmlFiveButtonName;
            }

            public void setHtmlFiveButtonUrl(String htmlFiveButtonUrl) {
                this.htmlFiveButtonUrl = htmlFiveButtonUrl;
            }

            public void setHtmlFiveUrl(String htmlFiveUrl) {
                this.htmlFiveUrl = htmlFiveUrl;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTjName(String tjName) {
                this.tjName = tjName;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
