/*
 * Parses a search response into a success flag, a comment string, a total count and a list of
 * result entries, each holding post id, author, type, time, title and url as text. getJson hands
 * the text to Gson, which fills the private fields by matching JSON keys to field names and skips
 * keys with no matching field. Absent keys leave success false, total 0, and the strings and list
 * null, so items must be checked for null before iterating.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 学院搜索结果（文章和视频）
 */
public class BeanCollegeSearch {

    private boolean success;
    private String comment;
    /**
     * total is read from its own key and is not checked against items.size().
     */
    private int total;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanCollegeSearch getJson(String json){
        BeanCollegeSearch bean = null;
        try {
            Gson gson = new Gson();
            // This resolves to the plain class because no generic parameter is involved; a fresh
            // Gson is built on each call, and no state is shared between calls.
            Type type = new TypeToken<BeanCollegeSearch>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanCollegeSearch解析出错";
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

    public int getTotal() {
        return total;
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

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Every field is a String, and Gson's string reading also accepts JSON numbers and booleans,
     * so a value of 12 under the key number arrives as the text "12".
     */
    public static class ItemsBean {

        private String postid;
        private String author;
        private String autype;
        private String number;
        private String profile;
        private String time;
        private String title;
        private String type;
        private String url;

        public String getAuthor() {
            return author;
        }

        public String getAutype() {
            return autype;
        }

        public String getNumber() {
            return number;
        }

        public String getPostid() {
            return postid;
        }

        public String getProfile() {
            return profile;
        }

        public String getTime() {
            return time;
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

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setAutype(String autype) {
            this.autype = autype;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setPostid(String postid) {
            this.postid = postid;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public void setTime(String time) {
            this.time = time;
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
