/*
 * Holds one work-experience entry made of company, job, start time, end time, description and a
 * numeric id, and can also build itself from a JSON string with Gson. Instances come either from
 * one of the two constructors or from getJson, where Gson matches JSON keys to the field names.
 * The start and end times are stored as raw strings and are neither parsed nor checked.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

public class BeanPublishJobResume {
    private int id;

    /**
     * 公司名
     */
    private String companyName;
    /**
     * 职位
     */
    private String companyJob;

    /**
     * 开始工作时间
     */
    private String jobStTime;

    /**
     * 结束工作时间
     */
    private String jobEndTime;

    /**
     * 职位描述
     */
    private String jobDescribe;

    public BeanPublishJobResume(String companyName,String companyJob,String jobStTime,String jobEndTime,String jobDescribe,int id){
        this.companyName = companyName;
        this.companyJob = companyJob;
        this.jobStTime = jobStTime;
        this.jobEndTime = jobEndTime;
        this.jobDescribe = jobDescribe;
        this.id = id;
    }
    /**
     * Leaves id at its default of 0. The six-argument constructor is the only one that sets it.
     */
    public BeanPublishJobResume(String companyName,String companyJob,String jobStTime,String jobEndTime,String jobDescribe){
        this.companyName = companyName;
        this.companyJob = companyJob;
        this.jobStTime = jobStTime;
        this.jobEndTime = jobEndTime;
        this.jobDescribe = jobDescribe;
    }

    /**
     * Parses str with Gson into a new instance. It returns null when str is null or empty, and
     * also when Gson throws, for example on malformed JSON or a key whose JSON type does not fit
     * its field. In that case the exception is passed to LogUtils and printed, and it is never
     * rethrown.
     */
    public static BeanPublishJobResume getJson(String str){
        BeanPublishJobResume data = null;
        try {
            Gson gson = new Gson();
            data = gson.fromJson(str, new TypeToken<BeanPublishJobResume>() {
            }.getType());
        }catch (Exception ex){
            LogUtils.getInstance().writeLog("BeanPublishJobResume解析错误",ex);
            ex.printStackTrace();
        }
        return data;
    }

    public String getCompanyJob() {
        return companyJob;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getId() {
        return id;
    }

    public String getJobDescribe() {
        return jobDescribe;
    }

    public String getJobEndTime() {
        return jobEndTime;
    }

    public String getJobStTime() {
        return jobStTime;
    }

    public void setCompanyJob(String companyJob) {
        this.companyJob = companyJob;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJobDescribe(String jobDescribe) {
        this.jobDescribe = jobDescribe;
    }

    public void setJobEndTime(String jobEndTime) {
        this.jobEndTime = jobEndTime;
    }

    public void setJobStTime(String jobStTime) {
        this.jobStTime = jobStTime;
    }
}
