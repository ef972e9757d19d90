/*
 * Parses a response that carries a single resume, placed under rows as one RowsBean object, while
 * data is a plain string. getJson produces the envelope, and callers check isSuccess and then read
 * the resume from getRows. RowsBean is Serializable and all its fields are strings, so a parsed
 * resume can go through Java serialization whole, including the apply, like, view and reject times
 * attached to it.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.io.Serializable;

public class BeanResume {
    
    private String code;
    private boolean success;
    private String message;
    private int total;
    /**
     * data only accepts a string, number or boolean. An object there fails the whole parse.
     */
    private String data;
    /**
     * rows is a single object here, not a list as in BeanRecruit. A JSON array under rows makes
     * Gson throw and getJson return null, and an absent rows leaves this null.
     */
    private RowsBean rows;
    
    /**
     * Returns null for null or empty input or when Gson throws, after passing the exception to
     * LogUtils. A response with success false is not treated as an error here.
     */
    public static BeanResume getJson(String response){
        BeanResume data = null;
        try {
            Gson gson = new Gson();
            data = gson.fromJson(response, new TypeToken<BeanResume>(){}.getType());
        }catch (Exception e){
            LogUtils.getInstance().writeLog("BeanResume解析出错",e);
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
    
    public RowsBean getRows() {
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
    
    public void setRows(RowsBean rows) {
        this.rows = rows;
    }
    
    public void setSuccess(boolean success) {
        this.success = success;
    }
    
    public void setTotal(int total) {
        this.total = total;
    }
    
    /**
     * Unlike the recruit and report rows, this class has no afinal table mapping or local id. It
     * only carries what the JSON sends.
     */
    public static class RowsBean implements Serializable{
    
        private String id;
        private String userId;
        private String name;
        /**
         * Phone and code are separate strings with no formatting or validation, so they are
         * returned exactly as the JSON sent them.
         */
        private String mobileCode;
        private String mobile;
        private String sex;
        private String headImg;
        private String experience;
        private String education;
        private String wantProvince;
        private String wantCity;
        private String wantArea;
        /**
         * Years, experience and education are strings, so a numeric JSON value such as 1990
         * arrives as "1990" and must be parsed before any arithmetic.
         */
        private String birthYear;
        private String workYear;
        /**
         * Gson matches the JSON key evulate exactly as spelled here, so renaming the field stops
         * it from filling.
         */
        private String evulate;
        /**
         * status is a string here, whereas BeanRecruit.RowsBean keeps status as an int, so compare
         * it as text or parse it first.
         */
        private String status;
        private String positionId;
        private String applyTime;//投递时间
        private String likeTime;//喜欢时间
        private String viewTime;//被查看时间
        /**
         * Like the three times above it, this is a raw string left null when the JSON omits the
         * key. No ordering between these times is enforced.
         */
        private String rejectTime;
    
        public String getApplyTime() {
            return applyTime;
        }
    
        public String getBirthYear() {
            return birthYear;
        }
    
        public String getEducation() {
            return education;
        }
    
        public String getEvulate() {
            return evulate;
        }
    
        public String getExperience() {
            return experience;
        }
    
        public String getHeadImg() {
            return headImg;
        }
    
        public String getId() {
            return id;
        }
    
        public String getLikeTime() {
            return likeTime;
        }
    
        public String getMobile() {
            return mobile;
        }
    
        public String getMobileCode() {
            return mobileCode;
        }
    
        public String getName() {
            return name;
        }
    
        public String getPositionId() {
            return positionId;
        }
    
        public String getRejectTime() {
            return rejectTime;
        }
    
        public String getSex() {
            return sex;
        }
    
        public String getStatus() {
            return status;
        }
    
        public String getUserId() {
            return userId;
        }
    
        public String getViewTime() {
            return viewTime;
        }
    
        public String getWantArea() {
            return wantArea;
        }
    
        public String getWantCity() {
            return wantCity;
        }
    
        public String getWantProvince() {
            return wantProvince;
        }
    
        public String getWorkYear() {
            return workYear;
        }
    
        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }
    
        public void setBirthYear(String birthYear) {
            this.birthYear = birthYear;
        }
    
        public void setEducation(String education) {
            this.education = education;
        }
    
        public void setEvulate(String evulate) {
            this.evulate = evulate;
        }
    
        public void setExperience(String experience) {
            this.experience = experience;
        }
    
        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }
    
        public void setId(String id) {
            this.id = id;
        }
    
        public void setLikeTime(String likeTime) {
            this.likeTime = likeTime;
        }
    
        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    
        public void setMobileCode(String mobileCode) {
            this.mobileCode = mobileCode;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
        public void setPositionId(String positionId) {
            this.positionId = positionId;
        }
    
        public void setRejectTime(String rejectTime) {
            this.rejectTime = rejectTime;
        }
    
        public void setSex(String sex) {
            this.sex = sex;
        }
    
        public void setStatus(String status) {
            this.status = status;
        }
    
        public void setUserId(String userId) {
            this.userId = userId;
        }
    
        public void setViewTime(String viewTime) {
            this.viewTime = viewTime;
        }
    
        public void setWantArea(String wantArea) {
            this.wantArea = wantArea;
        }
    
        public void setWantCity(String wantCity) {
            this.wantCity = wantCity;
        }
    
        public void setWantProvince(String wantProvince) {
            this.wantProvince = wantProvince;
        }
    
        public void setWorkYear(String workYear) {
            this.workYear = workYear;
        }
    }
}
