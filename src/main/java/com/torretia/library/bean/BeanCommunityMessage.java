/*
 * Parses a reply that lists message records; getJson logs a parse failure and returns null instead
 * of throwing. Each record in rows is a RowsBean that carries a comment's author, text and
 * commentType, plus fcid, fcType, shareDateBgp and url fields. Unlike the post and like beans,
 * neither class here implements Serializable, so these objects cannot be written with Java
 * serialization.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.util.List;

public class BeanCommunityMessage {

    private String code;
    /**
     * Declared as a String, so a reply carrying an object or array under data throws inside Gson,
     * and getJson yields null.
     */
    private String data;
    private String message;
    /**
     * This is null when the key is absent; an empty JSON array gives an empty list.
     */
    private List<RowsBean> rows;
    private boolean success;
    /**
     * The value is taken from the reply as is and is not checked against rows.size().
     */
    private int total;

    /**
     * The catch covers any exception, including malformed JSON and type mismatches such as text in
     * an int field. It logs the exception before returning null.
     */
    public static BeanCommunityMessage getJson(String json){
        BeanCommunityMessage data = null;
        try {
            data = (BeanCommunityMessage) new Gson().fromJson(json,new TypeToken<BeanCommunityMessage>(){}.getType());
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("BeanCommunityMessage解析出错",e);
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

    /**
     * Gson fills fields by name, so the JSON keys must match exactly, including the lowercase
     * fcid.
     */
    public static class RowsBean {

        private String commentDetail;
        private String commentHeadImg;
        private String commentNickName;
        /**
         * commentType and fcType are ints with no meaning given in this code. A missing key reads
         * as 0, which a caller cannot tell apart from a 0 sent by the reply.
         */
        private int commentType;
        private String commentUserId;
        private String createTime;
        private String detail;
        private int fcType;
        private String fcid;
        /**
         * This is an int, so a non-numeric or fractional id in any row fails the whole parse.
         */
        private int id;
        private String shareDateBgp;
        private String url;
        private String userId;

        public String getCommentDetail() {
            return commentDetail;
        }

        public String getCommentHeadImg() {
            return commentHeadImg;
        }

        public String getCommentNickName() {
            return commentNickName;
        }

        public int getCommentType() {
            return commentType;
        }

        public String getCommentUserId() {
            return commentUserId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDetail() {
            return detail;
        }

        public int getFcType() {
            return fcType;
        }

        public String getFcid() {
            return fcid;
        }

        public int getId() {
            return id;
        }

        public String getShareDateBgp() {
            return shareDateBgp;
        }

        public String getUrl() {
            return url;
        }

        public String getUserId() {
            return userId;
        }

        public void setCommentDetail(String commentDetail) {
            this.commentDetail = commentDetail;
        }

        public void setCommentHeadImg(String commentHeadImg) {
            this.commentHeadImg = commentHeadImg;
        }

        public void setCommentNickName(String commentNickName) {
            this.commentNickName = commentNickName;
        }

        public void setCommentType(int commentType) {
            this.commentType = commentType;
        }

        public void setCommentUserId(String commentUserId) {
            this.commentUserId = commentUserId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setFcType(int fcType) {
            this.fcType = fcType;
        }

        public void setFcid(String fcid) {
            this.fcid = fcid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setShareDateBgp(String shareDateBgp) {
            this.shareDateBgp = shareDateBgp;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
