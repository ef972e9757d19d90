/*
 * Plain serializable bean: each field has a getter and a setter with no checks, so any value,
 * including null, is stored as given.
 */
package com.zalvabex.news.bean;

import java.io.Serializable;

/**
 * One row of the news feed: displayType 0 text, 1 image, 2 video.
 */
public class News implements Serializable {

    /**
     * Holds any int; nothing here limits it to the three listed types.
     */
    private int displayType;
    private String title;
    private String source;
    /**
     * Picture or video cover URL; the image and video holders pass it straight to Glide.
     */
    private String imageUrl;
    private Ads ads;

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Ads getAds() {
        return ads;
    }

    public void setAds(Ads ads) {
        this.ads = ads;
    }
}
