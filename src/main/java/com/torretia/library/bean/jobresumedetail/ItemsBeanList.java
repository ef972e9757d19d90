/*
 * Holds one entry of a list-style resume section, which can be work history, a project or an
 * education record. All three groups share this one class, and all fields are strings. The
 * constructor chosen decides which group is filled, and the other groups stay null. Gson instead
 * goes through the no-argument constructor and fills whatever keys match field names, so one
 * instance may carry fields from several groups. Implementing Serializable lets instances be
 * written with Java serialization, which works because every field is a String.
 */
package com.torretia.library.bean.jobresumedetail;

import java.io.Serializable;

public class ItemsBeanList implements Serializable {
    /*
    工作经历
     */
    private String id;
    /**
     * Start and end times are plain strings; nothing parses them or checks that a start comes
     * before its end.
     */
    private String jobEndTime;
    private String companyJob;
    private String resumeId;
    private String jobDescribe;
    private String jobStTime;
    private String companyName;
    /*
    项目经验
     */
    private String prjDescribe;
    private String prjName;
    private String prjEndTime;
    private String prjStTime;
    private String prjJob;
    /*
    教育经历
     */
    private String schoolName;
    private String schoolMajor;
    private String schoolEndTime;
    private String  schoolStTime;

    public String getCompanyJob() {
        return companyJob;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getId() {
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

    public String getPrjDescribe() {
        return prjDescribe;
    }

    public String getPrjEndTime() {
        return prjEndTime;
    }

    public String getPrjJob() {
        return prjJob;
    }

    public String getPrjName() {
        return prjName;
    }

    public String getPrjStTime() {
        return prjStTime;
    }

    public String getResumeId() {
        return resumeId;
    }

    public String getSchoolEndTime() {
        return schoolEndTime;
    }

    public String getSchoolMajor() {
        return schoolMajor;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchoolStTime() {
        return schoolStTime;
    }

    public void setCompanyJob(String companyJob) {
        this.companyJob = companyJob;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setId(String id) {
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

    public void setPrjDescribe(String prjDescribe) {
        this.prjDescribe = prjDescribe;
    }

    public void setPrjEndTime(String prjEndTime) {
        this.prjEndTime = prjEndTime;
    }

    public void setPrjJob(String prjJob) {
        this.prjJob = prjJob;
    }

    public void setPrjName(String prjName) {
        this.prjName = prjName;
    }

    public void setPrjStTime(String prjStTime) {
        this.prjStTime = prjStTime;
    }

    public void setResumeId(String resumeId) {
        this.resumeId = resumeId;
    }

    public void setSchoolEndTime(String schoolEndTime) {
        this.schoolEndTime = schoolEndTime;
    }

    public void setSchoolMajor(String schoolMajor) {
        this.schoolMajor = schoolMajor;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSchoolStTime(String schoolStTime) {
        this.schoolStTime = schoolStTime;
    }

    /**
     * Leaves every field null; Gson and setter-based code start from here.
     */
    public ItemsBeanList() {
    }

    /**
     * Builds a work entry. The parameters follow field order, so the end time comes before the
     * start time; a swap still compiles because all of them are Strings.
     */
    public ItemsBeanList(String id, String jobEndTime, String companyJob, String resumeId, String jobDescribe, String jobStTime, String companyName) {
        this.id = id;
        this.jobEndTime = jobEndTime;
        this.companyJob = companyJob;
        this.resumeId = resumeId;
        this.jobDescribe = jobDescribe;
        this.jobStTime = jobStTime;
        this.companyName = companyName;
    }

    /**
     * Builds a project entry; unlike the work and education forms, it leaves id and resumeId null.
     */
    public ItemsBeanList(String prjDescribe, String prjName, String prjEndTime, String prjStTime, String prjJob) {
        this.prjDescribe = prjDescribe;
        this.prjName = prjName;
        this.prjEndTime = prjEndTime;
        this.prjStTime = prjStTime;
        this.prjJob = prjJob;
    }

    /**
     * Builds an education entry with its id and resumeId; here too the end time comes before the
     * start time.
     */
    public ItemsBeanList(String id, String resumeId, String schoolName, String schoolMajor, String schoolEndTime, String schoolStTime) {
        this.id = id;
        this.resumeId = resumeId;
        this.schoolName = schoolName;
        this.schoolMajor = schoolMajor;
        this.schoolEndTime = schoolEndTime;
        this.schoolStTime = schoolStTime;
    }

    /**
     * Builds an education entry without ids. The five constructors take 0, 4, 5, 6 and 7 Strings,
     * so each call is resolved by argument count alone, and a new constructor with one of these
     * counts would clash.
     */
    public ItemsBeanList(String schoolName, String schoolMajor, String schoolEndTime, String schoolStTime) {
        this.schoolName = schoolName;
        this.schoolMajor = schoolMajor;
        this.schoolEndTime = schoolEndTime;
        this.schoolStTime = schoolStTime;
    }
}
