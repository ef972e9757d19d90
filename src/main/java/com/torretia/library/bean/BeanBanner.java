/*
 * Parses the home page reply into two lists of link entries, banner and henglan, plus status
 * fields. BannerBean and HengLanBean hold the same six link fields. Only BannerBean is mapped by
 * afinal to the tb_banner table, and only it has the extra dbId and dbFlag fields for that
 * storage. getJson fills both lists in one Gson call.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 首页banner
 */
public class BeanBanner {

    private String result;
    private String comment;
    private boolean success;
    private List<BannerBean> banner;
    private List<HengLanBean> henglan;

    /**
     * On success both lists are filled; on any parse failure null is returned after logging. A
     * missing list key alone leaves only that list null.
     */
    public static BeanBanner getJson(String json){
        BeanBanner bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanBanner>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanBanner解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public String getComment() {
        return comment;
    }

    public List<HengLanBean> getHenglan() {
        return henglan;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setHenglan(List<HengLanBean> henglan) {
        this.henglan = henglan;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Table(name = "tb_banner")
    public static class BannerBean {
        /**
         * Gson sets dbId and dbFlag only if the JSON has keys of those names, so otherwise a
         * freshly parsed entry holds 0 in both.
         */
        private int dbId;//数据库中的id
        private int dbFlag;

        private String title;
        private String id;
        /**
         * urlType, relUrl and androidUrl are stored as sent; callers decide which address to
         * follow for a given urlType.
         */
        private String urlType;
        private String relUrl;
        private String imgUrl;
        private String androidUrl;

        public String getAndroidUrl() {
            return androidUrl;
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

        public String getImgUrl() {
            return imgUrl;
        }

        public String getRelUrl() {
            return relUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getUrlType() {
            return urlType;
        }

        public void setAndroidUrl(String androidUrl) {
            this.androidUrl = androidUrl;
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

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setRelUrl(String relUrl) {
            this.relUrl = relUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrlType(String urlType) {
            this.urlType = urlType;
        }
    }

    /**
     * Has the same link fields as BannerBean but neither the storage fields nor a table mapping;
     * each element of the "henglan" array becomes one instance.
     */
    public static class HengLanBean {

        private String title;
        private String id;
        private String urlType;
        private String relUrl;
        private String imgUrl;
        private String androidUrl;

        public String getAndroidUrl() {
            return androidUrl;
        }

        public String getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getRelUrl() {
            return relUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getUrlType() {
            return urlType;
        }

        public void setAndroidUrl(String androidUrl) {
            this.androidUrl = androidUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setRelUrl(String relUrl) {
            this.relUrl = relUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrlType(String urlType) {
            this.urlType = urlType;
        }
    }
}
