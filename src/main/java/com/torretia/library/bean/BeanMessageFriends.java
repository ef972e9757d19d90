/*
 * Carries a friend-list response parsed by getJson through Gson, with each ItemsBean also serving
 * as a row of the afinal table tb_message_friends. The success flag, comment text and total sit on
 * the outer object, while only the items carry the table annotations. Gson reads every ItemsBean
 * field by name, including dbId and dbFlag.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;
import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 好友列表
 */
public class BeanMessageFriends {

    private boolean success;
    private String comment;
    /**
     * total is a String; Gson turns a JSON number such as 25 into "25", so callers must parse it
     * before doing any arithmetic.
     */
    private String total;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanMessageFriends getJson(String json){
        BeanMessageFriends bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanMessageFriends>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanMessageFriends解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Stored by afinal FinalDb; dbId is the local row key, dbFlag marks which list the row caches.
     * The class stays static so it keeps a no-arg constructor.
     */
    @Table(name = "tb_message_friends")
    public static class ItemsBean {

        /**
         * A freshly parsed item has dbId 0 unless the JSON carries a dbId key, because Gson leaves
         * a missing int at its default.
         */
        @Id(column="dbId")
        private int dbId;
        /**
         * This also stays 0 after parsing unless the JSON has a dbFlag key, so any list mark comes
         * from setDbFlag and not from getJson.
         */
        private int dbFlag;
        private String userId;
        private String nickName;
        private String headImg;
        private String companyName;
        /**
         * isCorporation and isRealName are Strings: a JSON true arrives as "true" and a 1 as "1",
         * so comparisons must use the form the server sends.
         */
        private String isCorporation;
        private String isRealName;

        public int getDbId() {
            return dbId;
        }

        public void setDbId(int dbId) {
            this.dbId = dbId;
        }

        public int getDbFlag() {
            return dbFlag;
        }

        public void setDbFlag(int dbFlag) {
            this.dbFlag = dbFlag;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getIsCorporation() {
            return isCorporation;
        }

        public void setIsCorporation(String isCorporation) {
            this.isCorporation = isCorporation;
        }

        public String getIsRealName() {
            return isRealName;
        }

        public void setIsRealName(String isRealName) {
            this.isRealName = isRealName;
        }
    }
}
