/*
 * Holds one page of an article list parsed from a JSON response, along with the article rows,
 * which also serve as rows of a local SQLite table through afinal's annotations.
 * getInformationDisplay turns the response text into the outer object with Gson, which fills the
 * private fields by reflection from JSON keys of the same names. The getters and setters only
 * expose those fields. Each InformationItem carries the server fields plus two ints, dbId and
 * dbFlag, kept for the local table.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 资讯列表
 */
public class BeanInformationDisplay {

    /**
     * Gson matches each field to the JSON key with exactly the same name. A missing key leaves the
     * default (false, 0 or null), so a response without "success" reads as false and one without
     * "items" gives a null list, not an empty one.
     */
    private boolean success;
    private String comment;
    /**
     * total is an int, so a JSON value that is a non-numeric string makes Gson throw, and the
     * whole parse then ends in the catch below.
     */
    private int total;
    private List<InformationItem> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanInformationDisplay getInformationDisplay(String json){
        BeanInformationDisplay bean = null;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the target type; for this non-generic
            // class it works the same as passing BeanInformationDisplay.class.
            Type type = new TypeToken<BeanInformationDisplay>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            // Errors thrown while reading, such as an object where a list is expected, land here.
            // bean is still null because the assignment happens only after fromJson returns.
            String msg = "BeanInformationDisplay解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getComment() {
        return comment;
    }

    public List<InformationItem> getItems() {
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

    public void setItems(List<InformationItem> items) {
        this.items = items;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Table(name = "tb_information")
    public static class InformationItem {

        @Id(column = "dbId")
        private int dbId;//数据库中的id
        /**
         * dbId and dbFlag stay 0 after parsing unless the JSON has keys of those names; they
         * belong to the local table rather than to the server data.
         */
        private int dbFlag;

        private String id;
        private String articleTitle;
        private String articleProfile;
        private String articleType;
        private String articleSort;
        private String author;
        private String original;
        /**
         * readNumber is kept as a String, so the server can send it as a number or as text and
         * both load without error.
         */
        private String readNumber;
        private String releaseTime;
        private String url;
        private String pdfFileUrl;
        private String pdfName;
        /**
         * pdfPrice is a double while the other server fields are Strings, so a non-numeric price
         * value such as "" makes the whole parse fail.
         */
        private double pdfPrice;
        private String pdfSize;

        public String getArticleProfile() {
            return articleProfile;
        }

        public String getArticleSort() {
            return articleSort;
        }

        public String getArticleTitle() {
            return articleTitle;
        }

        public String getArticleType() {
            return articleType;
        }

        public String getAuthor() {
            return author;
        }

        public int getDbFlag() {
            return dbFlag;
        }

        public int getDbId() {
            return dbId;
        }

        public String getId() {
            return id;
        }

        public String getOriginal() {
            return original;
        }

        public String getPdfFileUrl() {
            return pdfFileUrl;
        }

        public String getPdfName() {
            return pdfName;
        }

        public double getPdfPrice() {
            return pdfPrice;
        }

        public String getPdfSize() {
            return pdfSize;
        }

        public String getReadNumber() {
            return readNumber;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public String getUrl() {
            return url;
        }

        public void setArticleProfile(String articleProfile) {
            this.articleProfile = articleProfile;
        }

        public void setArticleSort(String articleSort) {
            this.articleSort = articleSort;
        }

        public void setArticleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
        }

        public void setArticleType(String articleType) {
            this.articleType = articleType;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setDbFlag(int dbFlag) {
            this.dbFlag = dbFlag;
        }

        public void setDbId(int dbId) {
            this.dbId = dbId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public void setPdfFileUrl(String pdfFileUrl) {
            this.pdfFileUrl = pdfFileUrl;
        }

        public void setPdfName(String pdfName) {
            this.pdfName = pdfName;
        }

        public void setPdfPrice(double pdfPrice) {
            this.pdfPrice = pdfPrice;
        }

        public void setPdfSize(String pdfSize) {
            this.pdfSize = pdfSize;
        }

        public void setReadNumber(String readNumber) {
            this.readNumber = readNumber;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
