/*
 * Parses a reply whose data object holds the points added plus a head image and nickname. getJson
 * fills both levels with one Gson call, and callers read the values through getData.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 分享得积分/用户基本信息
 */
public class ResultData {

    private boolean success;
    /**
     * Null if data is absent, so check it before reading addPoints or the profile fields.
     */
    private DataBean data;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static ResultData getJson(String json){
        ResultData bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ResultData>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "ResultData解析出错";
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * An int: an absent key or a JSON null gives 0, which reads the same as zero points added.
         */
        private int addPoints;
        private String headImg;
        private String nickName;

        public int getAddPoints() {
            return addPoints;
        }

        public void setAddPoints(int addPoints) {
            this.addPoints = addPoints;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
