/*
 * Decodes a job-seeking list response into top-level flags and a resume id, followed by a list of
 * resume summaries. getBeanJobResumeList runs the JSON through Gson, which writes the private
 * fields directly and builds one ItemsBean from each element of the "items" array. All row fields
 * are Strings, so counts and flags arrive as raw text.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 求职列表
 */
public class BeanJobResumeList {

    private boolean success;
    private String message;
    /**
     * resumeId appears both here and in each ItemsBean; the two are separate fields, filled from
     * different levels of the JSON.
     */
    private String resumeId;
    /**
     * Gson reads this from the JSON key "isHavingResume", which matches the field name exactly; a
     * missing key reads as false.
     */
    private boolean isHavingResume;
    /**
     * items is null when the key is absent, while an empty JSON array gives an empty list.
     */
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanJobResumeList getBeanJobResumeList(String json){
        BeanJobResumeList bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanJobResumeList>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanJobResumeList解析出错";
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResumeId() {
        return resumeId;
    }

    public void setResumeId(String resumeId) {
        this.resumeId = resumeId;
    }

    public boolean isIsHavingResume() {
        return isHavingResume;
    }

    public void setIsHavingResume(boolean isHavingResume) {
        this.isHavingResume = isHavingResume;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        private String resumeId;
        private String baseName;
        private String headImg;
        private String createTime;
        /**
         * isAnonymous is a String, not a boolean, so a JSON true arrives as the text "true" and a
         * 1 arrives as "1"; callers must compare text.
         */
        private String isAnonymous;
        private String jobCity;
        private String jobSalary;
        private String jobType;
        /**
         * seeNum is text, so sorting rows by it compares strings unless the caller parses it
         * first. For example, "9" sorts after "10".
         */
        private String seeNum;

        public String getResumeId() {
            return resumeId;
        }

        public void setResumeId(String resumeId) {
            this.resumeId = resumeId;
        }

        public String getBaseName() {
            return baseName;
        }

        public void setBaseName(String baseName) {
            this.baseName = baseName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getIsAnonymous() {
            return isAnonymous;
        }

        public void setIsAnonymous(String isAnonymous) {
            this.isAnonymous = isAnonymous;
        }

        public String getJobCity() {
            return jobCity;
        }

        public void setJobCity(String jobCity) {
            this.jobCity = jobCity;
        }

        public String getJobSalary() {
            return jobSalary;
        }

        public void setJobSalary(String jobSalary) {
            this.jobSalary = jobSalary;
        }

        public String getJobType() {
            return jobType;
        }

        public void setJobType(String jobType) {
            this.jobType = jobType;
        }

        public String getSeeNum() {
            return seeNum;
        }

        public void setSeeNum(String seeNum) {
            this.seeNum = seeNum;
        }
    }
}
