/*
 * Holds one article's detail response as a single flat object: text fields for title, profile,
 * content, type, author and release time; the count fields readNumber, commentNum, likeNum and
 * favNum; a favHeadImg string list; a url; PDF file fields; and a tab list. getJson fills all of
 * them in one Gson call by matching field names to JSON keys. No nested bean types are involved,
 * and both lists hold plain strings.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * 资讯详情
 */
public class BeanInformationDetails {

    private boolean success;
    private String comment;
    private String articleTitle;
    private String articleProfile;
    private String articleContent;
    private String articleType;
    private String author;
    private String releaseTime;
    /**
     * Counts are kept as Strings: Gson reads a JSON number such as 42 as the text "42", and a
     * missing key leaves null, so convert and null-check before comparing or adding.
     */
    private String readNumber;
    private String commentNum;
    private String likeNum;
    private String favNum;
    /**
     * Declared as LinkedList, so Gson builds a LinkedList for this array directly; with a plain
     * List type Gson would pick its default list implementation, and the getter and setter
     * signatures would have to change with it.
     */
    private LinkedList<String> favHeadImg;
    private String url;
    private String pdfFileUrl;
    private String pdfName;
    /**
     * Primitive double: an absent or null price becomes 0.0, the same as an explicit 0, so the two
     * cases cannot be told apart after parsing.
     */
    private double pdfPrice;
    /**
     * Size is free text, unlike the numeric price; no unit is parsed here.
     */
    private String pdfSize;
    /**
     * Plain string list; null when the key is absent, empty when the response sends [].
     */
    private List<String> tab;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanInformationDetails getJson(String json){
        BeanInformationDetails bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanInformationDetails>() {
            }.getType();
            // A wrong JSON type for any single field, for example an object where pdfPrice expects
            // a number, aborts the whole parse rather than just that field, so no partly filled
            // bean comes back.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanInformationDetails解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public String getArticleProfile() {
        return articleProfile;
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

    public String getComment() {
        return comment;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public LinkedList<String> getFavHeadImg() {
        return favHeadImg;
    }

    public String getFavNum() {
        return favNum;
    }

    public String getLikeNum() {
        return likeNum;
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

    public List<String> getTab() {
        return tab;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public void setArticleProfile(String articleProfile) {
        this.articleProfile = articleProfile;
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

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setFavHeadImg(LinkedList<String> favHeadImg) {
        this.favHeadImg = favHeadImg;
    }

    public void setFavNum(String favNum) {
        this.favNum = favNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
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

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTab(List<String> tab) {
        this.tab = tab;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
