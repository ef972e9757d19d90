package com.zalvabex.news.bean;

import java.io.Serializable;

/**
 * The ad that a news row carries; its id is what an impression is counted under.
 */
public class Ads implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
