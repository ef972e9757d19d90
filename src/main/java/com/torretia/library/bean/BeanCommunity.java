/*
 * Turns a JSON reply into one page of community posts, using Gson, together with page-level fields
 * such as name, nickName, headImg, fcBgImg and total. getJson parses the reply text into a
 * BeanCommunity, and each post in items becomes an ItemsBean that Gson fills by matching JSON keys
 * to field names. ItemsBean carries the post's comments and likes as lists. It also holds two
 * derived image lists that stay empty until putImages builds them from img1 through img9, so
 * putImages must run after parsing, or after any img field changes, before getImages or
 * getImageBigs are read. Through its afinal annotations, ItemsBean also serves as a row of the
 * tb_community table.
 */
package com.torretia.library.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * Gson reads and writes fields directly, so each JSON key must equal a field name exactly, and the
 * getters and setters play no part in parsing. Keys missing from the reply leave fields at their
 * Java defaults: null for the strings and the list, false for success and 0 for total.
 */
public class BeanCommunity implements Serializable {

    /**
     * This is null when the reply has no items key, so callers must check it before iterating; an
     * empty JSON array gives an empty list instead.
     */
    private List<ItemsBean> items;
    private String comment;
    private String fcBgImg;
    private String headImg;
    private String message;
    private String name;
    private String nickName;
    private String result;
    /**
     * This stays false when the key is missing, so a reply without success reads the same as a
     * failed one.
     */
    private boolean success;
    /**
     * The value is taken from the reply as is, and nothing here ties it to items.size().
     */
    private int total;

    /**
     * Returns null instead of throwing when the text cannot be parsed. The catch takes any
     * exception, including Gson's syntax errors for malformed JSON and type mismatches such as
     * text in an int field; it writes the exception to the app log under a fixed tag and lets the
     * null result through. A caller cannot tell a parse failure from input that Gson maps to null,
     * so it must null-check the result before use.
     */
    public static BeanCommunity getJson(String json){
        BeanCommunity data = null;
        try {
            // The anonymous TypeToken subclass captures the type for Gson. For a non-generic class
            // this gives the same result as passing BeanCommunity.class, and the cast only
            // restates that type.
            data = (BeanCommunity) new Gson().fromJson(json,new TypeToken<BeanCommunity>(){}.getType());
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("BeanCommunity解析出错",e);
        }
        return data;
    }

    public String getComment() {
        return comment;
    }

    public String getFcBgImg() {
        return fcBgImg;
    }

    public String getHeadImg() {
        return headImg;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getResult() {
        return result;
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

    public void setFcBgImg(String fcBgImg) {
        this.fcBgImg = fcBgImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Marks ItemsBean as the row type of the tb_community table for the afinal database helper.
     * Gson also builds this same class for each entry of items, so one object serves both the
     * network reply and local storage.
     */
    @Table(name = "tb_community")
    public static class ItemsBean implements Serializable{
        private int dbFlag;

        /**
         * dbId is the key column named by the annotation. It is separate from id, the string id
         * read from the JSON, and it stays 0 unless the database layer or a dbId key in the reply
         * sets it.
         */
        @Id(column = "dbId")
        private int dbId;
        private String baCommission;
        private String city;
        private String content;
        private String createTime;
        private String createUserId;
        private String createUserName;
        private String deleteTime;
        private String deleteUserId;
        private String deleteUserName;
        private String dhArea;
        private String dhCompanyName;
        private String dhFee1;
        private String dhFee2;
        private String dhMobile;
        private String dhRequires;
        private String dmvName;
        private String dyCommission;
        private String headImg;
        private String id;
        private String img1;
        private String img2;
        private String img3;
        private String img4;
        private String img5;
        private String img6;
        private String img7;
        private String img8;
        private String img9;
        /**
         * This count comes from the reply and is not recomputed from infoCommentFC, so the two can
         * differ once the list is edited locally.
         */
        private int infoCommentNum;
        private String isCompany;
        private String isCorporation;
        private String isQuanquan;
        private String isRealName;
        private String jobCity;
        private String jobCompanyName;
        private String jobPosition;
        private String jobProvince;
        /**
         * This is an int, so a fractional or non-numeric salary in the JSON makes Gson throw, and
         * getJson then returns null for the whole reply, not just this post.
         */
        private int jobSalary;
        private String jyCommission;
        private String mobile;
        private String nickname;
        private int num;
        private String origUserId;
        private String origUserNickname;
        private String province;
        private String remarks;
        private String shareDateBgp;
        private String shareDateId;
        private String shareDateTitle;
        private String status;
        /**
         * This is an int, so a missing key reads as 0; the code shown gives no meaning to its
         * values.
         */
        private int type;
        private String url;
        private String user_comment;

        // 已举报
        private Boolean isReport;
        /**
         * This may be null after parsing when the reply lacks the key, which is why its getter
         * creates the list lazily.
         */
        private LinkedList<BeanCommentCommunity.ItemsBean> infoCommentFC;
        private LinkedList<BeanCommunityLike.RowsBean> infoCommentLike;
        /**
         * Both image lists start as empty lists so that putImages can clear and refill them in
         * place. putImages dereferences both, so setting either one to null through its setter
         * makes the next putImages throw NullPointerException.
         */
        private ArrayList<String> images = new ArrayList<>();
        private ArrayList<String> imageBigs = new ArrayList<>();



        public String getBaCommission() {
            return baCommission;
        }

        public String getCity() {
            return city;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public int getDbFlag() {
            return dbFlag;
        }

        public int getDbId() {
            return dbId;
        }

        public String getDeleteTime() {
            return deleteTime;
        }

        public String getDeleteUserId() {
            return deleteUserId;
        }

        public String getDeleteUserName() {
            return deleteUserName;
        }

        public String getDhArea() {
            return dhArea;
        }

        public String getDhCompanyName() {
            return dhCompanyName;
        }

        public String getDhFee1() {
            return dhFee1;
        }

        public String getDhFee2() {
            return dhFee2;
        }

        public String getDhMobile() {
            return dhMobile;
        }

        public String getDhRequires() {
            return dhRequires;
        }

        public String getDmvName() {
            return dmvName;
        }

        public String getDyCommission() {
            return dyCommission;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns the stored list, not a copy. Any change a caller makes stays on the bean until
         * the next putImages rebuilds the list.
         */
        public ArrayList<String> getImageBigs() {
            return imageBigs;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public String getImg1() {
            return img1;
        }

        public String getImg2() {
            return img2;
        }

        public String getImg3() {
            return img3;
        }

        public String getImg4() {
            return img4;
        }

        public String getImg5() {
            return img5;
        }

        public String getImg6() {
            return img6;
        }

        public String getImg7() {
            return img7;
        }

        public String getImg8() {
            return img8;
        }

        public String getImg9() {
            return img9;
        }

        /**
         * On the first call with no parsed list, creates and stores an empty one, so callers can
         * add comments directly and the additions stay on this bean. Each later call returns that
         * same list.
         */
        public LinkedList<BeanCommentCommunity.ItemsBean> getInfoCommentFC() {
            if (infoCommentFC==null) infoCommentFC = new LinkedList<>();
            return infoCommentFC;
        }

        /**
         * Uses the same lazy creation as getInfoCommentFC, so the result is never null and edits
         * to it persist on the bean.
         */
        public LinkedList<BeanCommunityLike.RowsBean> getInfoCommentLike() {
            if (infoCommentLike==null) infoCommentLike = new LinkedList<>();
            return infoCommentLike;
        }

        public int getInfoCommentNum() {
            return infoCommentNum;
        }

        public String getIsCompany() {
            return isCompany;
        }

        public String getIsCorporation() {
            return isCorporation;
        }

        public String getIsQuanquan() {
            return isQuanquan;
        }

        public String getIsRealName() {
            return isRealName;
        }

        public String getJobCity() {
            return jobCity;
        }

        public String getJobCompanyName() {
            return jobCompanyName;
        }

        public String getJobPosition() {
            return jobPosition;
        }

        public String getJobProvince() {
            return jobProvince;
        }

        public int getJobSalary() {
            return jobSalary;
        }

        public String getJyCommission() {
            return jyCommission;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public int getNum() {
            return num;
        }

        public String getOrigUserId() {
            return origUserId;
        }

        public String getOrigUserNickname() {
            return origUserNickname;
        }

        public String getProvince() {
            return province;
        }

        public String getRemarks() {
            return remarks;
        }

        /**
         * Returns the boxed field, so the result is null when the reply has no isReport key and
         * setReport was never called. Unboxing it into a boolean without a null check throws
         * NullPointerException.
         */
        public Boolean getReport() {
            return isReport;
        }

        public String getShareDateBgp() {
            return shareDateBgp;
        }

        public String getShareDateId() {
            return shareDateId;
        }

        public String getShareDateTitle() {
            return shareDateTitle;
        }

        public String getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getUser_comment() {
            return user_comment;
        }

        /**
         * Rebuilds images and imageBigs from img1 to img9 in slot order. It skips any slot that
         * TextUtils.isEmpty reports as null or empty, then appends one fixed query suffix to each
         * kept address for images and another for imageBigs. After a call both lists have the same
         * length and share indexes. Example: img1 "a", img2 empty and img3 "c" give lists of size
         * 2, where index 1 in both comes from img3, not img2.
         */
        public void putImages(){
            // Clearing first lets repeated calls give the same result; without it, each call would
            // append the images again.
            images.clear();
            imageBigs.clear();
            if (!TextUtils.isEmpty(img1)){
                images.add(img1+"?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img1+"?imageslim");
            }
            if (!TextUtils.isEmpty(img2)){
                images.add(img2+"?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img2+"?imageslim");
            }
            if (!TextUtils.isEmpty(img3)){
                images.add(img3+"?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img3+"?imageslim");
            }
            if (!TextUtils.isEmpty(img4)){
                images.add(img4+"?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img4+"?imageslim");
            }
            if (!TextUtils.isEmpty(img5)){
                images.add(img5+"?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img5+"?imageslim");
            }
            if (!TextUtils.isEmpty(img6)){
                images.add(img6+"?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img6+"?imageslim");
            }
            if (!TextUtils.isEmpty(img7)){
                images.add(img7+"?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img7+"?imageslim");
            }
            if (!TextUtils.isEmpty(img8)){
                images.add(img8+"?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img8+"?imageslim");
            }
            if (!TextUtils.isEmpty(img9)){
                images.add(img9+"?imageMogr2/auto-orient/thumbnail/!25p");
                // Only nine slots exist, so each list holds at most nine entries.
                imageBigs.add(img9+"?imageslim");
            }
        }

        public void setBaCommission(String baCommission) {
            this.baCommission = baCommission;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public void setCreateUserName(String createUserName) {
            this.createUserName = createUserName;
        }

        public void setDbFlag(int dbFlag) {
            this.dbFlag = dbFlag;
        }

        public void setDbId(int dbId) {
            this.dbId = dbId;
        }

        public void setDeleteTime(String deleteTime) {
            this.deleteTime = deleteTime;
        }

        public void setDeleteUserId(String deleteUserId) {
            this.deleteUserId = deleteUserId;
        }

        public void setDeleteUserName(String deleteUserName) {
            this.deleteUserName = deleteUserName;
        }

        public void setDhArea(String dhArea) {
            this.dhArea = dhArea;
        }

        public void setDhCompanyName(String dhCompanyName) {
            this.dhCompanyName = dhCompanyName;
        }

        public void setDhFee1(String dhFee1) {
            this.dhFee1 = dhFee1;
        }

        public void setDhFee2(String dhFee2) {
            this.dhFee2 = dhFee2;
        }

        public void setDhMobile(String dhMobile) {
            this.dhMobile = dhMobile;
        }

        public void setDhRequires(String dhRequires) {
            this.dhRequires = dhRequires;
        }

        public void setDmvName(String dmvName) {
            this.dmvName = dmvName;
        }

        public void setDyCommission(String dyCommission) {
            this.dyCommission = dyCommission;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * Replaces the list object itself. A later putImages clears and refills whichever list was
         * passed in here.
         */
        public void setImageBigs(ArrayList<String> imageBigs) {
            this.imageBigs = imageBigs;
        }

        /**
         * The same ownership rule as setImageBigs applies: putImages empties the given list before
         * refilling it.
         */
        public void setImages(ArrayList<String> images) {
            this.images = images;
        }

        public void setImg1(String img1) {
            this.img1 = img1;
        }

        public void setImg2(String img2) {
            this.img2 = img2;
        }

        public void setImg3(String img3) {
            this.img3 = img3;
        }

        public void setImg4(String img4) {
            this.img4 = img4;
        }

        public void setImg5(String img5) {
            this.img5 = img5;
        }

        public void setImg6(String img6) {
            this.img6 = img6;
        }

        public void setImg7(String img7) {
            this.img7 = img7;
        }

        public void setImg8(String img8) {
            this.img8 = img8;
        }

        public void setImg9(String img9) {
            this.img9 = img9;
        }

        /**
         * Null is accepted here; the getter swaps in a new empty list on the next access.
         */
        public void setInfoCommentFC(LinkedList<BeanCommentCommunity.ItemsBean> infoCommentFC) {
            this.infoCommentFC = infoCommentFC;
        }

        public void setInfoCommentLike(LinkedList<BeanCommunityLike.RowsBean> infoCommentLike) {
            this.infoCommentLike = infoCommentLike;
        }

        public void setInfoCommentNum(int infoCommentNum) {
            this.infoCommentNum = infoCommentNum;
        }

        public void setIsCompany(String isCompany) {
            this.isCompany = isCompany;
        }

        public void setIsCorporation(String isCorporation) {
            this.isCorporation = isCorporation;
        }

        public void setIsQuanquan(String isQuanquan) {
            this.isQuanquan = isQuanquan;
        }

        public void setIsRealName(String isRealName) {
            this.isRealName = isRealName;
        }

        public void setJobCity(String jobCity) {
            this.jobCity = jobCity;
        }

        public void setJobCompanyName(String jobCompanyName) {
            this.jobCompanyName = jobCompanyName;
        }

        public void setJobPosition(String jobPosition) {
            this.jobPosition = jobPosition;
        }

        public void setJobProvince(String jobProvince) {
            this.jobProvince = jobProvince;
        }

        public void setJobSalary(int jobSalary) {
            this.jobSalary = jobSalary;
        }

        public void setJyCommission(String jyCommission) {
            this.jyCommission = jyCommission;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setOrigUserId(String origUserId) {
            this.origUserId = origUserId;
        }

        public void setOrigUserNickname(String origUserNickname) {
            this.origUserNickname = origUserNickname;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        /**
         * Passing null returns the flag to its unset state, which getReport then reports as null.
         */
        public void setReport(Boolean report) {
            isReport = report;
        }

        public void setShareDateBgp(String shareDateBgp) {
            this.shareDateBgp = shareDateBgp;
        }

        public void setShareDateId(String shareDateId) {
            this.shareDateId = shareDateId;
        }

        public void setShareDateTitle(String shareDateTitle) {
            this.shareDateTitle = shareDateTitle;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUser_comment(String user_comment) {
            this.user_comment = user_comment;
        }
    }
}
