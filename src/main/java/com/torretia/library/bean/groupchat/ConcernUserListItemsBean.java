/*
 * Small value holder for a user id, a head-image value and a check flag. It is set through the
 * constructor and changed through setters.
 */
package com.torretia.library.bean.groupchat;

public class ConcernUserListItemsBean {

    /**
     * Boxed Boolean, so null is allowed. Null-check it before unboxing it in a condition.
     */
    private Boolean check;
    private String rl_headImg;
    private String rl_userId;

    /**
     * Arguments come in a different order from the fields: user id, head image, then check.
     */
    public ConcernUserListItemsBean(String rl_userId, String rl_headImg, Boolean check) {
        this.rl_userId = rl_userId;
        this.rl_headImg = rl_headImg;
        this.check = check;
    }
    public Boolean getCheck() {
        return check;
    }

    public String getRl_headImg() {
        return rl_headImg;
    }

    public String getRl_userId() {
        return rl_userId;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }

    public void setRl_headImg(String rl_headImg) {
        this.rl_headImg = rl_headImg;
    }

    public void setRl_userId(String rl_userId) {
        this.rl_userId = rl_userId;
    }
}
