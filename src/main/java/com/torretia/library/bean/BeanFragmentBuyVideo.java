/*
 * Parses a JSON result into a success flag and a list of entries, with Gson building one ItemsBean
 * per array element by matching keys to field names exactly. Callers call getJson, null-check the
 * bean, then null-check getItems before walking it, since a missing items key leaves the list null
 * and an empty array gives an empty list.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 已购买的视频
 */
public class BeanFragmentBuyVideo {

    private boolean success;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanFragmentBuyVideo getJson(String json){
        BeanFragmentBuyVideo bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanFragmentBuyVideo>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanFragmentBuyVideo解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<ItemsBean> getItems() {
        // Returns the stored list itself, so sorting or removing through it changes this bean.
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
     * Every value, including price, lookNumber and collection, is a String, so a JSON number such
     * as 12 is stored as "12" and counts or prices need parsing before any arithmetic.
     */
    public static class ItemsBean {

        private String id;
        private String videoTitle;
        private String videoCoverUrl;
        private String collection;
        private String lookNumber;
        /**
         * A JSON null and a missing key both leave this null.
         */
        private String price;

        public String getCollection() {
            return collection;
        }

        public String getId() {
            return id;
        }

        public String getLookNumber() {
            return lookNumber;
        }

        public String getPrice() {
            return price;
        }

        public String getVideoCoverUrl() {
            return videoCoverUrl;
        }

        public String getVideoTitle() {
            return videoTitle;
        }

        public void setCollection(String collection) {
            this.collection = collection;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLookNumber(String lookNumber) {
            this.lookNumber = lookNumber;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setVideoCoverUrl(String videoCoverUrl) {
            this.videoCoverUrl = videoCoverUrl;
        }

        public void setVideoTitle(String videoTitle) {
            this.videoTitle = videoTitle;
        }
    }
}
