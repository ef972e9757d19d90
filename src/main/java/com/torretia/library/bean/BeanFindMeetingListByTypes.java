/*
 * Parses a JSON result into a success flag and a list of rows, each row built by Gson as a
 * RowsBean from its JSON object by exact key-to-field matching. It has no total field, so a total
 * key in the JSON is skipped. Its RowsBean has the same fields as the one in
 * BeanFindMeetingListByType but is a separate class, so rows from one cannot be put into a list of
 * the other.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 活动列表
 */
public class BeanFindMeetingListByTypes {

    private boolean success;
    /**
     * Null when the rows key is missing, and the getter returns this same list rather than a copy.
     */
    private List<RowsBean> rows;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanFindMeetingListByTypes getJson(String json){
        BeanFindMeetingListByTypes bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanFindMeetingListByTypes>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanFindMeetingListByTypes解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * All eight values are Strings, so price, the two times and isEndMeeting are read as raw text
     * and any conversion is left to the caller.
     */
    public static class RowsBean {

        private String id;
        private String name;
        private String image;
        private String place;
        private String price;
        private String fromTime;
        private String toTime;
        /**
         * A JSON boolean or number here is stored as its text form, for example false becomes
         * "false".
         */
        private String isEndMeeting;

        public String getFromTime() {
            return fromTime;
        }

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getIsEndMeeting() {
            return isEndMeeting;
        }

        public String getName() {
            return name;
        }

        public String getPlace() {
            return place;
        }

        public String getPrice() {
            return price;
        }

        public String getToTime() {
            return toTime;
        }

        public void setFromTime(String fromTime) {
            this.fromTime = fromTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIsEndMeeting(String isEndMeeting) {
            this.isEndMeeting = isEndMeeting;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setToTime(String toTime) {
            this.toTime = toTime;
        }
    }
}
