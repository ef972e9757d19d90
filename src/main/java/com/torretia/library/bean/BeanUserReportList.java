/*
 * Parses a response with Gson in getJson: a success flag, an int total and a list of entries, each
 * holding a content string and a time string.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 举报记录
 */
public class BeanUserReportList {

    private boolean success;
    /**
     * total is an int here, unlike the String total in BeanMessageFriends. A JSON "8" still reads
     * as 8, but a non-numeric string or a fractional value such as 8.5 fails the whole parse, and
     * getJson returns null.
     */
    private int total;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanUserReportList getJson(String json){
        BeanUserReportList bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanUserReportList>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanUserReportList解析出错";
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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String reportContent;
        /**
         * reportTime is kept as the text the server sends and nothing here parses it into a date,
         * so any sorting or formatting by time happens in the caller.
         */
        private String reportTime;

        public String getReportContent() {
            return reportContent;
        }

        public void setReportContent(String reportContent) {
            this.reportContent = reportContent;
        }

        public String getReportTime() {
            return reportTime;
        }

        public void setReportTime(String reportTime) {
            this.reportTime = reportTime;
        }
    }
}
