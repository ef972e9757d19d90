/*
 * Maps a JSON response into a status wrapper (success flag, message, result text, total) plus a
 * list of ItemsBean rows, using Gson through the static getJson factory, which logs and returns
 * null when parsing throws. ItemsBean carries afinal's @Table annotation for the table
 * tb_CompanyOfFriends and, like the outer class, implements Serializable. Each row holds up to
 * nine raw image paths in img1 to img9. After parsing, putImages has to be called on a row to fill
 * its two derived URL lists; until then they stay as the empty lists created at construction,
 * unless the JSON itself supplies them. Field names double as JSON keys.
 */
package com.torretia.library.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * ClassName : BeanCompanyOfFriends
 */
public class BeanCompanyOfFriends implements Serializable {

    /**
     * Filled by Gson from the JSON key of the same name; it stays false when the key is absent, so
     * a missing flag reads the same as an explicit false.
     */
    private boolean success;
    private String message;
    private String result;
    /**
     * Primitive, so an absent key leaves 0; nothing here compares it with the size of items.
     */
    private int total;
    /**
     * Null when the JSON has no items key or gives it as null, so callers must check before
     * iterating; Gson builds each element as an ItemsBean.
     */
    private List<ItemsBean> items;


    /**
     * Builds a fresh Gson on every call and deserializes into the type captured by the anonymous
     * TypeToken subclass. Any exception, such as malformed JSON or a value that does not fit a
     * field's type, is caught and logged with the tag text, and the method then returns null. Gson
     * also yields null for a null or empty input, so every caller has to null-check the result
     * before reading isSuccess or getItems.
     */
    public static BeanCompanyOfFriends getJson(String json) {
        BeanCompanyOfFriends bean = null;

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanCompanyOfFriends>() {
            }.getType();
            bean = gson.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("BeanCompanyOfFriends解析出错",e);
        }
        return bean;
    }

    /**
     * Returns the list held by this object itself, so changes the caller makes to it are seen here
     * too.
     */
    public List<ItemsBean> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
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

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setMessage(String message) {
        this.message = message;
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

    @Table(name = "tb_CompanyOfFriends")
    public static class ItemsBean implements Serializable {
        private int id;
        private String city;
        private String content;
        private String createTime;
        private String createUserId;
        private String createUserName;
        private String img1;
        private String img2;
        private String img3;
        private String img4;
        private String img5;
        private String img6;
        private String img7;
        private String img8;
        private String img9;
        private int infoCommentNum;
        private String isCompany;
        private String isRealName;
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
        private String userCompanyJob;
        private String userCompanyName;
        /**
         * The underscore name is also the JSON key, because the default Gson used by getJson
         * matches fields by their exact names; renaming the field would stop this value from being
         * filled.
         */
        private String user_comment;
        private String baCommission;
        private String dmvName;
        private String  dyCommission;
        /**
         * The capitalised field name is matched exactly against the JSON key UNumber; the getter
         * and setter keep the same casing.
         */
        private int UNumber;
        private String jyCommission;
        private String  kpNum;
        private String deleteTime;// 删除时间
        private String deleteUserId;// 删除者ID
        private String deleteUserName;// 删除者名称
        private String url;// 链接
        private String status;// 状态
        private String type;
        /**
         * Wildcard element type, so no bean class is given and Gson fills the list with generic
         * values (maps, lists, strings, numbers); readers must cast each element.
         */
        private List<?> infoCommentFC;
        private String isQuanquan;
        private String headImg;
        // 缩略图与原图地址，由 putImages() 根据 img1~img9 生成
        private ArrayList<String> images = new ArrayList<>();
        /**
         * putImages keeps this list index-aligned with images: entry i in both lists comes from
         * the same img field.
         */
        private ArrayList<String> imageBigs = new ArrayList<>();

        /**
         * Same wildcard element typing as infoCommentFC, so its elements are generic Gson values
         * as well.
         */
        private List<?> infoCommentLike;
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

        public String getDeleteTime() {
            return deleteTime;
        }

        public String getDeleteUserId() {
            return deleteUserId;
        }

        public String getDeleteUserName() {
            return deleteUserName;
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

        public int getId() {
            return id;
        }

        /**
         * Returns the live list. Its contents reflect img1 to img9 as of the last putImages call.
         * Before the first call it is empty, unless the JSON supplied it or setImageBigs replaced
         * it.
         */
        public ArrayList<String> getImageBigs() {
            return imageBigs;
        }

        /**
         * Same contract as getImageBigs, for the list whose entries carry the first suffix added
         * by putImages.
         */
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

        public List<?> getInfoCommentFC() {
            return infoCommentFC;
        }

        public List<?> getInfoCommentLike() {
            return infoCommentLike;
        }

        public int getInfoCommentNum() {
            return infoCommentNum;
        }

        public String getIsCompany() {
            return isCompany;
        }

        public String getIsQuanquan() {
            return isQuanquan;
        }

        public String getIsRealName() {
            return isRealName;
        }

        public String getJyCommission() {
            return jyCommission;
        }

        public String getKpNum() {
            return kpNum;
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

        public String getType() {
            return type;
        }

        public int getUNumber() {
            return UNumber;
        }

        public String getUrl() {
            return url;
        }

        public String getUserCompanyJob() {
            return userCompanyJob;
        }

        public String getUserCompanyName() {
            return userCompanyName;
        }

        public String getUser_comment() {
            return user_comment;
        }

        /**
         * Rebuilds images and imageBigs from img1 to img9, in that order. A slot is skipped when
         * TextUtils.isEmpty reports null or an empty string, and each kept slot adds one entry to
         * each list. Example: img1 = "a.jpg", img2 = "", img3 = "c.jpg" and the rest null gives
         * two entries per list, with imageBigs holding "a.jpg?imageslim" and "c.jpg?imageslim".
         * Index 1 then corresponds to img3, not img2, because empty slots leave no gap.
         */
        public void putImages() {
            // Clearing first means a second call after an img field changes replaces the entries
            // instead of appending duplicates. A list installed through setImages is the same
            // object, so it is cleared in place.
            images.clear();
            imageBigs.clear();
            if (!TextUtils.isEmpty(img1)) {
                // Each entry is the raw path followed by '?' and a fixed suffix; the path itself
                // is not checked or encoded.
                images.add(img1 + "?imageMogr2/auto-orient/thumbnail/!25p");
                // Added in the same branch as the line above, which is what keeps the two lists
                // index-aligned.
                imageBigs.add(img1 + "?imageslim");
            }
            if (!TextUtils.isEmpty(img2)) {
                images.add(img2 + "?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img2 + "?imageslim");
            }
            if (!TextUtils.isEmpty(img3)) {
                images.add(img3 + "?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img3 + "?imageslim");
            }
            if (!TextUtils.isEmpty(img4)) {
                images.add(img4 + "?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img4 + "?imageslim");
            }
            if (!TextUtils.isEmpty(img5)) {
                images.add(img5 + "?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img5 + "?imageslim");
            }
            if (!TextUtils.isEmpty(img6)) {
                images.add(img6 + "?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img6 + "?imageslim");
            }
            if (!TextUtils.isEmpty(img7)) {
                images.add(img7 + "?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img7 + "?imageslim");
            }
            if (!TextUtils.isEmpty(img8)) {
                images.add(img8 + "?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img8 + "?imageslim");
            }
            // Ninth and last slot; this method never produces more than nine entries per list.
            if (!TextUtils.isEmpty(img9)) {
                images.add(img9 + "?imageMogr2/auto-orient/thumbnail/!25p");
                imageBigs.add(img9 + "?imageslim");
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

        public void setDeleteTime(String deleteTime) {
            this.deleteTime = deleteTime;
        }

        public void setDeleteUserId(String deleteUserId) {
            this.deleteUserId = deleteUserId;
        }

        public void setDeleteUserName(String deleteUserName) {
            this.deleteUserName = deleteUserName;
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

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Stores the passed list object itself rather than copying into it, so the caller's list
         * becomes the one putImages clears and refills.
         */
        public void setImageBigs(ArrayList<String> imageBigs) {
            this.imageBigs = imageBigs;
        }

        /**
         * Same replacement behaviour as setImageBigs: the passed list is stored directly and is
         * later cleared and refilled by putImages.
         */
        public void setImages(ArrayList<String> images) {
            this.images = images;
        }

        /**
         * Setting an img field does not touch images or imageBigs; putImages must run again to
         * rebuild them.
         */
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

        public void setInfoCommentFC(List<?> infoCommentFC) {
            this.infoCommentFC = infoCommentFC;
        }

        public void setInfoCommentLike(List<?> infoCommentLike) {
            this.infoCommentLike = infoCommentLike;
        }

        public void setInfoCommentNum(int infoCommentNum) {
            this.infoCommentNum = infoCommentNum;
        }

        public void setIsCompany(String isCompany) {
            this.isCompany = isCompany;
        }

        public void setIsQuanquan(String isQuanquan) {
            this.isQuanquan = isQuanquan;
        }

        public void setIsRealName(String isRealName) {
            this.isRealName = isRealName;
        }

        public void setJyCommission(String jyCommission) {
            this.jyCommission = jyCommission;
        }

        public void setKpNum(String kpNum) {
            this.kpNum = kpNum;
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

        public void setType(String type) {
            this.type = type;
        }

        public void setUNumber(int UNumber) {
            this.UNumber = UNumber;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserCompanyJob(String userCompanyJob) {
            this.userCompanyJob = userCompanyJob;
        }

        public void setUserCompanyName(String userCompanyName) {
            this.userCompanyName = userCompanyName;
        }

        public void setUser_comment(String user_comment) {
            this.user_comment = user_comment;
        }
    }
}
