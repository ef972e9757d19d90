/*
 * Decodes a job-application list response into a success flag and a list of application rows.
 * getJson hands the text to Gson, which fills success and builds one RowsBean for each element of
 * the "rows" array by writing fields directly. Each row pairs the application's own id, apply time
 * and status with fields describing the position, its company, its salary and its work location.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 我的求职申请
 */
public class BeanJobWanted {

    private boolean success;
    /**
     * rows is null when the response omits it, while an empty array yields an empty list.
     */
    private List<RowsBean> rows;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanJobWanted getJson(String json){
        // Stays null if Gson throws, so callers must check for null before reading success.
        BeanJobWanted bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanJobWanted>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanJobWanted解析出错";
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

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {

        private String id;
        private String applyTime;
        private String companyName;
        private String position;
        private String salary;
        /**
         * status is an int, so a missing key and an explicit 0 look the same. Gson still accepts a
         * quoted number such as "2".
         */
        private int status;
        /**
         * The supplied ids are kept as Strings, so ids sent as JSON numbers still parse; for
         * example, 1024 becomes "1024".
         */
        private String suppliedCreateUserId;
        private String suppliedCreateUserName;
        private String suppliedPositionId;
        /**
         * workArea, workCity and workProvince are three independent strings; nothing here joins
         * them into one address.
         */
        private String workArea;
        private String workCity;
        private String workProvince;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getApplyTime() {
            return applyTime;
        }

        public void setApplyTime(String applyTime) {
            this.applyTime = applyTime;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getSuppliedCreateUserId() {
            return suppliedCreateUserId;
        }

        public void setSuppliedCreateUserId(String suppliedCreateUserId) {
            this.suppliedCreateUserId = suppliedCreateUserId;
        }

        public String getSuppliedCreateUserName() {
            return suppliedCreateUserName;
        }

        public void setSuppliedCreateUserName(String suppliedCreateUserName) {
            this.suppliedCreateUserName = suppliedCreateUserName;
        }

        public String getSuppliedPositionId() {
            return suppliedPositionId;
        }

        public void setSuppliedPositionId(String suppliedPositionId) {
            this.suppliedPositionId = suppliedPositionId;
        }

        public String getWorkArea() {
            return workArea;
        }

        public void setWorkArea(String workArea) {
            this.workArea = workArea;
        }

        public String getWorkCity() {
            return workCity;
        }

        public void setWorkCity(String workCity) {
            this.workCity = workCity;
        }

        public String getWorkProvince() {
            return workProvince;
        }

        public void setWorkProvince(String workProvince) {
            this.workProvince = workProvince;
        }
    }
}
