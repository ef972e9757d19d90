/*
 * Parses a JSON result into a success flag, a message and a nested data object whose three values
 * the caller reads after null-checking both the bean and getData. Gson builds the nested DataBean
 * from the data key by field name; when that key is absent, data stays null while success and
 * message may still be set.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 下载PDF报告的权限
 */
public class BeanDownloadPDF {

    private boolean success;
    private String message;
    private DataBean data;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanDownloadPDF getJson(String json){
        BeanDownloadPDF bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanDownloadPDF>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanDownloadPDF解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean {

        private boolean download;
        private boolean vip;
        /**
         * Read as a double, so a whole number such as 12 comes back as 12.0; a missing key gives
         * 0.0, and a non-numeric string makes the whole parse fail and getJson return null.
         */
        private double kpPoints;

        public double getKpPoints() {
            return kpPoints;
        }

        public boolean isDownload() {
            return download;
        }

        public boolean isVip() {
            return vip;
        }

        public void setDownload(boolean download) {
            this.download = download;
        }

        public void setKpPoints(double kpPoints) {
            this.kpPoints = kpPoints;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }
    }
}
