/*
 * Parses a JSON result into a success flag and a list of resume entries, Gson building one
 * ItemsBean per array element by exact key-to-field matching. The parse method is named
 * getBeanFindUserJobResumeInfoList rather than getJson, so callers use that name; it builds a new
 * Gson on each call.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 我的求职简历列表
 */
public class BeanFindUserJobResumeInfoList {

    private boolean success;
    /**
     * Null when the items key is absent; callers check it after the null check on the bean.
     */
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanFindUserJobResumeInfoList getBeanFindUserJobResumeInfoList(String json){
        BeanFindUserJobResumeInfoList bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanFindUserJobResumeInfoList>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanFindUserJobResumeInfoList解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static nested class filled by Gson; seven values are kept as text, including seeNum and
     * jobSalary, so numbers from the JSON arrive as strings and any arithmetic needs parsing by
     * the caller.
     */
    public static class ItemsBean {

        private String resumeId;
        private String userId;
        private String baseName;
        private String headImg;
        private String jobType;
        private String jobSalary;
        private String seeNum;
        /**
         * The only int in the entry: a missing key gives 0, a quoted number is still read, and a
         * non-integer value makes the whole getBeanFindUserJobResumeInfoList call return null.
         */
        private int resumeStatus;

        public String getBaseName() {
            return baseName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getJobSalary() {
            return jobSalary;
        }

        public String getJobType() {
            return jobType;
        }

        public String getResumeId() {
            return resumeId;
        }

        public int getResumeStatus() {
            return resumeStatus;
        }

        public String getSeeNum() {
            return seeNum;
        }

        public String getUserId() {
            return userId;
        }

        public void setBaseName(String baseName) {
            this.baseName = baseName;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setJobSalary(String jobSalary) {
            this.jobSalary = jobSalary;
        }

        public void setJobType(String jobType) {
            this.jobType = jobType;
        }

        public void setResumeId(String resumeId) {
            this.resumeId = resumeId;
        }

        public void setResumeStatus(int resumeStatus) {
            this.resumeStatus = resumeStatus;
        }

        public void setSeeNum(String seeNum) {
            this.seeNum = seeNum;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
