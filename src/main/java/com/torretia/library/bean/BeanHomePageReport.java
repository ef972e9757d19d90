/*
 * Models a report-list response: a success flag plus a list of items, each giving an id, a PDF
 * name, an author and a release time as text. getJson passes the response text to Gson with a type
 * token for the outer class, and Gson reads the generic List<ItemsBean> from the field
 * declaration, so each array element becomes an ItemsBean. Fields are matched to JSON keys by
 * exact name, and keys with no matching field are skipped.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 首页报告列表
 */
public class BeanHomePageReport {

    private boolean success;
    /**
     * Null when the response has no items key and an empty list when it sends []; code that loops
     * over it must guard against the null case.
     */
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanHomePageReport getJson(String json){
        BeanHomePageReport bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanHomePageReport>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanHomePageReport解析出错";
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

    public static class ItemsBean {

        private String id;
        private String pdfName;
        private String author;
        private String releaseTime;

        public String getAuthor() {
            return author;
        }

        public String getId() {
            return id;
        }

        public String getPdfName() {
            return pdfName;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPdfName(String pdfName) {
            this.pdfName = pdfName;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }
    }
}
