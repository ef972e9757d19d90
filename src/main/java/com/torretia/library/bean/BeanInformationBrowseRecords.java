/*
 * Maps a browsing-history response: a success flag, a comment string and a list of records, each
 * with id, title, profile, type, url and createTime as text. getJson turns the text into the bean
 * with Gson, which creates an ItemsBean for each array element and fills fields by key name. Every
 * record field is a String, so createTime arrives exactly as the server formats it, and any date
 * handling must parse it separately.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 浏览记录
 */
public class BeanInformationBrowseRecords {

    private boolean success;
    private String comment;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanInformationBrowseRecords getJson(String json){
        BeanInformationBrowseRecords bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanInformationBrowseRecords>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanInformationBrowseRecords解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getComment() {
        return comment;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static nested so Gson can construct each record reflectively; a record missing a key keeps
     * null for that field rather than failing the parse.
     */
    public static class ItemsBean {

        /**
         * The id is text here, unlike the int ids of the icon beans; a numeric JSON id is still
         * read into this String.
         */
        private String id;
        private String title;
        private String profile;
        private String type;
        private String url;
        private String createTime;

        public String getCreateTime() {
            return createTime;
        }

        public String getId() {
            return id;
        }

        public String getProfile() {
            return profile;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
