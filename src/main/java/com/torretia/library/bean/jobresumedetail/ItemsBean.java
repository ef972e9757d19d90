/*
 * Holds the fields of a single-object resume section as strings, in three groups: personal base
 * details, a head image with a self-description, and job-seeking preferences. Four constructors
 * fill either all groups or exactly one of them. Fields that the chosen constructor does not take
 * stay null, and their getters return null. The getters and setters only read and write the
 * fields; nothing checks or converts values such as dates, email or salary.
 */
package com.torretia.library.bean.jobresumedetail;

public class ItemsBean {
	private String baseBirthDate;
	private String baseCity;
	private String baseEmail;
	private String baseMobile;
	private String baseName;
	private String baseProvince;
	private String baseSex;
	/**
	 * Work years are kept as text, so no numeric range is enforced.
	 */
	private String baseWorkYear;
	// 自我描述
	private String headImg;
	private String myselfDescribe;
	// 求职意向
	private String jobTimeJob;
	private String jobType;
	private String jobCity;
	private String jobProvince;
	private String jobSalary;
	private String jobNowStatus;
	private String jobNature;

	/**
	 * Takes all seventeen values, but in a different order from the field declarations: the job
	 * group first, then headImg and myselfDescribe, then the base values as workYear, name, city,
	 * birthDate, sex, email, mobile, province. Every parameter is a String, so a swapped argument
	 * still compiles and lands in the wrong field without any error.
	 */
	public ItemsBean(String jobTimeJob, String jobType, String jobCity,
			String jobProvince, String jobSalary, String jobNowStatus,
			String jobNature, String headImg, String myselfDescribe,
			String baseWorkYear, String baseName, String baseCity,
			String baseBirthDate, String baseSex, String baseEmail,
			String baseMobile, String baseProvince) {
		this.jobTimeJob = jobTimeJob;
		this.jobType = jobType;
		this.jobCity = jobCity;
		this.jobProvince = jobProvince;
		this.jobSalary = jobSalary;
		this.jobNowStatus = jobNowStatus;
		this.jobNature = jobNature;
		this.headImg = headImg;
		this.myselfDescribe = myselfDescribe;
		this.baseWorkYear = baseWorkYear;
		this.baseName = baseName;
		this.baseCity = baseCity;
		this.baseBirthDate = baseBirthDate;
		this.baseSex = baseSex;
		this.baseEmail = baseEmail;
		this.baseMobile = baseMobile;
		this.baseProvince = baseProvince;
	}

	public String getBaseBirthDate() {
		return baseBirthDate;
	}

	public String getBaseCity() {
		return baseCity;
	}

	public String getBaseEmail() {
		return baseEmail;
	}

	public String getBaseMobile() {
		return baseMobile;
	}

	public String getBaseName() {
		return baseName;
	}

	public String getBaseProvince() {
		return baseProvince;
	}

	public String getBaseSex() {
		return baseSex;
	}

	public String getBaseWorkYear() {
		return baseWorkYear;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getJobCity() {
		return jobCity;
	}

	public String getJobNature() {
		return jobNature;
	}

	public String getJobNowStatus() {
		return jobNowStatus;
	}

	public String getJobProvince() {
		return jobProvince;
	}

	public String getJobSalary() {
		return jobSalary;
	}

	public String getJobTimeJob() {
		return jobTimeJob;
	}

	public String getJobType() {
		return jobType;
	}

	public String getMyselfDescribe() {
		return myselfDescribe;
	}

	public void setBaseBirthDate(String baseBirthDate) {
		this.baseBirthDate = baseBirthDate;
	}

	public void setBaseCity(String baseCity) {
		this.baseCity = baseCity;
	}

	public void setBaseEmail(String baseEmail) {
		this.baseEmail = baseEmail;
	}

	public void setBaseMobile(String baseMobile) {
		this.baseMobile = baseMobile;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	public void setBaseProvince(String baseProvince) {
		this.baseProvince = baseProvince;
	}

	public void setBaseSex(String baseSex) {
		this.baseSex = baseSex;
	}

	public void setBaseWorkYear(String baseWorkYear) {
		this.baseWorkYear = baseWorkYear;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setJobCity(String jobCity) {
		this.jobCity = jobCity;
	}

	public void setJobNature(String jobNature) {
		this.jobNature = jobNature;
	}

	public void setJobNowStatus(String jobNowStatus) {
		this.jobNowStatus = jobNowStatus;
	}

	public void setJobProvince(String jobProvince) {
		this.jobProvince = jobProvince;
	}

	public void setJobSalary(String jobSalary) {
		this.jobSalary = jobSalary;
	}

	public void setJobTimeJob(String jobTimeJob) {
		this.jobTimeJob = jobTimeJob;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public void setMyselfDescribe(String myselfDescribe) {
		this.myselfDescribe = myselfDescribe;
	}

	/**
	 * Fills only the head image and self-description; the base and job groups stay null.
	 */
	public ItemsBean(String headImg, String myselfDescribe) {
		this.headImg = headImg;
		this.myselfDescribe = myselfDescribe;
	}

	/**
	 * Fills the eight base fields in the same order the full constructor uses for them. The
	 * overloads are told apart only by argument count (2, 7, 8 or 17 Strings), so a new
	 * constructor with one of these counts would not compile.
	 */
	public ItemsBean(String baseWorkYear, String baseName, String baseCity,
			String baseBirthDate, String baseSex, String baseEmail,
			String baseMobile, String baseProvince) {
		this.baseWorkYear = baseWorkYear;
		this.baseName = baseName;
		this.baseCity = baseCity;
		this.baseBirthDate = baseBirthDate;
		this.baseSex = baseSex;
		this.baseEmail = baseEmail;
		this.baseMobile = baseMobile;
		this.baseProvince = baseProvince;
	}

	/**
	 * Fills only the seven job-preference fields, in the order they lead the full constructor. The
	 * head image, description and base group stay null.
	 */
	public ItemsBean(String jobTimeJob, String jobType, String jobCity,
			String jobProvince, String jobSalary, String jobNowStatus,
			String jobNature) {
		this.jobTimeJob = jobTimeJob;
		this.jobType = jobType;
		this.jobCity = jobCity;
		this.jobProvince = jobProvince;
		this.jobSalary = jobSalary;
		this.jobNowStatus = jobNowStatus;
		this.jobNature = jobNature;
	}

}
