/*
 * Models the JSON envelope of a recruitment list response and the job posts inside it. getJson
 * turns the raw text into a BeanRecruit whose rows hold one RowsBean per post. Callers read code,
 * success, message and total from the envelope and the posts from getRows. RowsBean also carries
 * afinal table annotations and implements Serializable, so an object parsed from JSON can be
 * stored in a local SQLite table or written with Java serialization. dbId and dbFlag are plain
 * ints beside the JSON fields, and Gson leaves them at 0 unless the JSON has those keys.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

public class BeanRecruit {

    private String code;
    private boolean success;
    private String message;
    private int total;
    /**
     * data is typed as String, so a JSON string, number or boolean fits here. An object or array
     * under data makes Gson throw, and getJson then returns null.
     */
    private String data;
    /**
     * This is null, not an empty list, when the response has no rows key or rows is null, so check
     * it before iterating.
     */
    private List<RowsBean> rows;
    
    /**
     * Parses the whole envelope, rows included, in one Gson call. It returns null for null or
     * empty input and when Gson throws. The exception goes only to LogUtils, so a caller sees just
     * the null. A valid envelope with success false still parses normally, so callers must check
     * isSuccess separately.
     */
    public static BeanRecruit getJson(String response){
        BeanRecruit data = null;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken names the non-generic BeanRecruit type, so this behaves like
            // passing BeanRecruit.class. Gson builds the RowsBean items from the declared
            // List<RowsBean> field type.
            data = gson.fromJson(response, new TypeToken<BeanRecruit>(){}.getType());
        }catch (Exception e){
            LogUtils.getInstance().writeLog("BeanRecruit解析出错",e);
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
     * The afinal annotation maps this class onto the SQLite table tb_new_recruit. Serializable
     * lets a whole post go through Java serialization, since every field is a String or an int.
     */
    @Table(name = "tb_new_recruit")
    public static class RowsBean implements Serializable{

        /**
         * Local table key, separate from the string id below. Gson leaves it at 0 unless the JSON
         * has a dbId key.
         */
        @Id(column = "dbId")
        private int dbId;//数据id
        private String id;//招聘id
        private String createTime;
        private String createUserId;
        private String createNickName;
        private String editTime;
        private String editUserId;
        private String editNickName;
        private String companyName;
        private String companyIntro;
        private String position;
        private String workArea;
        private String jobRequirement;
        private String description;
        private String salary;
        private String workProvince;
        private String workCity;
        /**
         * Kept as an int, unlike most fields here. A quoted number such as "1" still parses, but
         * non-numeric text makes Gson throw and the whole getJson call return null.
         */
        private int status;
        private String detailAddress;
        /**
         * Coordinates are kept as strings, so convert them before any arithmetic. Expect null when
         * the response leaves them out.
         */
        private String longitude;
        private String latitude;
        private String lastRefreshTime;
        /**
         * These counts are strings, so a JSON number such as 12 arrives as "12" and must be parsed
         * before comparing or summing.
         */
        private String num;
        private String applyNum;//该职位被申请的简历数
        private String scanNum;
        
        /**
         * Gson leaves this at 0 unless the JSON has a dbFlag key, and only setDbFlag changes it
         * afterwards.
         */
        private int dbFlag;
    
    
        public String getApplyNum() {
            return applyNum;
        }
    
        public String getCompanyIntro() {
            return companyIntro;
        }
    
        public String getCompanyName() {
            return companyName;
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
    
        public int getDbFlag() {
            return dbFlag;
        }
    
        public int getDbId() {
            return dbId;
        }
    
        public String getDescription() {
            return description;
        }
    
        public String getDetailAddress() {
            return detailAddress;
        }
    
        public String getEditNickName() {
            return editNickName;
        }
    
        public String getEditTime() {
            return editTime;
        }
    
        public String getEditUserId() {
            return editUserId;
        }
    
        public String getId() {
            return id;
        }
    
        public String getJobRequirement() {
            return jobRequirement;
        }
    
        public String getLastRefreshTime() {
            return lastRefreshTime;
        }
    
        public String getLatitude() {
            return latitude;
        }
    
        public String getLongitude() {
            return longitude;
        }
    
        public String getNum() {
            return num;
        }
    
        public String getPosition() {
            return position;
        }
    
        public String getSalary() {
            return salary;
        }
    
        public String getScanNum() {
            return scanNum;
        }
    
        public int getStatus() {
            return status;
        }
    
        public String getWorkArea() {
            return workArea;
        }
    
        public String getWorkCity() {
            return workCity;
        }
    
        public String getWorkProvince() {
            return workProvince;
        }
    
        public void setApplyNum(String applyNum) {
            this.applyNum = applyNum;
        }
    
        public void setCompanyIntro(String companyIntro) {
            this.companyIntro = companyIntro;
        }
    
        public void setCompanyName(String companyName) {
            this.companyName = companyName;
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
    
        public void setDbFlag(int dbFlag) {
            this.dbFlag = dbFlag;
        }
    
        public void setDbId(int dbId) {
            this.dbId = dbId;
        }
    
        public void setDescription(String description) {
            this.description = description;
        }
    
        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }
    
        public void setEditNickName(String editNickName) {
            this.editNickName = editNickName;
        }
    
        public void setEditTime(String editTime) {
            this.editTime = editTime;
        }
    
        public void setEditUserId(String editUserId) {
            this.editUserId = editUserId;
        }
    
        public void setId(String id) {
            this.id = id;
        }
    
        public void setJobRequirement(String jobRequirement) {
            this.jobRequirement = jobRequirement;
        }
    
        public void setLastRefreshTime(String lastRefreshTime) {
            this.lastRefreshTime = lastRefreshTime;
        }
    
        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }
    
        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    
        public void setNum(String num) {
            this.num = num;
        }
    
        public void setPosition(String position) {
            this.position = position;
        }
    
        public void setSalary(String salary) {
            this.salary = salary;
        }
    
        public void setScanNum(String scanNum) {
            this.scanNum = scanNum;
        }
    
        public void setStatus(int status) {
            this.status = status;
        }
    
        public void setWorkArea(String workArea) {
            this.workArea = workArea;
        }
    
        public void setWorkCity(String workCity) {
            this.workCity = workCity;
        }
    
        public void setWorkProvince(String workProvince) {
            this.workProvince = workProvince;
        }
    }
}
