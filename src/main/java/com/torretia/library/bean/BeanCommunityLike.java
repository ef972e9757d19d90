/*
 * Parses a reply that lists like records; getJson logs any parse failure and returns null instead
 * of throwing. Each record in rows is a RowsBean, the same type used as the element of ItemsBean's
 * infoCommentLike list. Both classes here implement Serializable, so an ItemsBean carrying likes
 * can be serialized along with them.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

public class BeanCommunityLike implements Serializable {

    private String code;
    /**
     * Declared as a String, so a reply whose data is a JSON object or array makes Gson throw, and
     * getJson returns null.
     */
    private String data;
    private String message;
    /**
     * This is null when the reply has no rows key, and an empty list for an empty array.
     */
    private List<RowsBean> rows;
    private boolean success;
    private int total;

    /**
     * Any exception from Gson is caught and logged under a fixed tag, and the caller receives
     * null, so callers must null-check the result.
     */
    public static BeanCommunityLike getJson(String json){
        BeanCommunityLike data = null;
        try {
            data = (BeanCommunityLike) new Gson().fromJson(json,new TypeToken<BeanCommunityLike>(){}.getType());
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("BeanCommunityLike解析出错",e);
        }
        return data;
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class RowsBean implements Serializable{
        private String createHeadImg;
        private String createNickName;
        private String createTime;
        private String createUserId;
        /**
         * id is an int while infoCommentId is a String, so a non-numeric id in any row makes the
         * whole parse fail.
         */
        private int id;
        private String infoCommentId;
        private String infoType;
        /**
         * Gson maps the JSON key isLike to this field by its name; the isLike getter and setLike
         * setter take no part in parsing. A missing key reads as false.
         */
        private boolean isLike;
        private int status;

        public String getCreateHeadImg() {
            return createHeadImg;
        }

        public String getCreateNickName() {
            return createNickName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public int getId() {
            return id;
        }

        public String getInfoCommentId() {
            return infoCommentId;
        }

        public String getInfoType() {
            return infoType;
        }

        public int getStatus() {
            return status;
        }

        public boolean isLike() {
            return isLike;
        }

        public void setCreateHeadImg(String createHeadImg) {
            this.createHeadImg = createHeadImg;
        }

        public void setCreateNickName(String createNickName) {
            this.createNickName = createNickName;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInfoCommentId(String infoCommentId) {
            this.infoCommentId = infoCommentId;
        }

        public void setInfoType(String infoType) {
            this.infoType = infoType;
        }

        public void setLike(boolean like) {
            isLike = like;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
