/*
 * Holds the banner images of an article page: getJson maps a JSON object with success, articleTop
 * and articleBottom onto the fields with Gson, each entry giving imgUrl and relUrl.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 文章详情页的广告图（置顶和底部）
 */
public class BeanArticleBannerList {

    /**
     * Stays false when the key is absent.
     */
    private boolean success;
    /**
     * Null when the key is absent, so callers must check before iterating; the same holds for
     * articleBottom.
     */
    private List<ArticleTopBean> articleTop;
    private List<ArticleBottomBean> articleBottom;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanArticleBannerList getJson(String json){
        BeanArticleBannerList bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanArticleBannerList>() {
            }.getType();
            // A new Gson is made on each call; the TypeToken type of this non-generic class is the
            // class itself.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanArticleBannerList解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<ArticleBottomBean> getArticleBottom() {
        return articleBottom;
    }

    public List<ArticleTopBean> getArticleTop() {
        return articleTop;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setArticleBottom(List<ArticleBottomBean> articleBottom) {
        this.articleBottom = articleBottom;
    }

    public void setArticleTop(List<ArticleTopBean> articleTop) {
        this.articleTop = articleTop;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Same two fields as ArticleBottomBean but a separate type, so entries of one list cannot be
     * put in the other without copying.
     */
    public static class ArticleTopBean {

        private String imgUrl;
        private String relUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getRelUrl() {
            return relUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setRelUrl(String relUrl) {
            this.relUrl = relUrl;
        }
    }

    /**
     * Filled from the articleBottom array.
     */
    public static class ArticleBottomBean {

        private String imgUrl;
        private String relUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getRelUrl() {
            return relUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setRelUrl(String relUrl) {
            this.relUrl = relUrl;
        }
    }
}
