/*
 * Holds the home-screen tool icon response: a success flag, a message string and a list of titled
 * sections, each with its own list of icon entries. getJson lets Gson fill all three levels from
 * the declared field types in one call. The outer list is keyed item and the inner one items, so
 * the JSON must use exactly those two key names at those two levels. Icon entries add labelImg and
 * a havingChild flag to the id, title, image, type and link fields.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 首页工具图标
 */
public class BeanIconFPListV2D4 {

    private boolean success;
    private String message;
    /**
     * Singular key name at this level; a response that sends items here instead leaves this null.
     */
    private List<ItemBean> item;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanIconFPListV2D4 getJson(String json){
        BeanIconFPListV2D4 bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanIconFPListV2D4>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanIconFPListV2D4解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<ItemBean> getItem() {
        return item;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setItem(List<ItemBean> item) {
        this.item = item;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Named ItemBean, not ItemsBean; the nested ItemsBean below is the per-icon record, so the two
     * names are easy to mix up when editing.
     */
    public static class ItemBean {

        private String title;
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public static class ItemsBean {

            /**
             * Primitive int: an absent id reads as 0, so 0 cannot be told apart from a missing id.
             */
            private int id;
            private String title;
            private String imgUrl;
            /**
             * Separate from imgUrl; either may be null on its own, since Gson fills each only from
             * its own key.
             */
            private String labelImg;
            private String tjName;
            private String type;
            private String androidUrl;
            /**
             * Defaults to false when the key is absent, so an entry reports children only when the
             * response sends true.
             */
            private boolean havingChild;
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

            public String getLabelImg() {
                return labelImg;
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

            /**
             * Uses the boolean is-prefix convention; Gson ignores accessors, so renaming this
             * method does not affect parsing but renaming the field does.
             */
            public boolean isHavingChild() {
                return havingChild;
            }

            public void setAndroidUrl(String androidUrl) {
                this.androidUrl = androidUrl;
            }

            public void setHavingChild(boolean havingChild) {
                this.havingChild = havingChild;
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

            public void setLabelImg(String labelImg) {
                this.labelImg = labelImg;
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
