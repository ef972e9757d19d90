/*
 * Holds one resume-detail response: identifying and status strings, a success flag and a list of
 * DataBean sections. There is no logic beyond getters and setters. Fields never set keep Java
 * defaults, so absent strings are null and success is false.
 */
package com.torretia.library.bean.jobresumedetail;

import java.util.List;

public class BeanJobResumeDetail {
	private String chatUserId;
	private String chatUserName;
	private String createTime;
	private String createUserId;
	private String createUserName;
	/**
	 * Each element is one DataBean section, kept in the order it was added or parsed.
	 */
	private List<DataBean> data;
	/**
	 * Kept as a string, so the raw text is stored with no conversion to a boolean.
	 */
	private String isAnonymous;
	private String message;
	private String result;
	private String resumeId;
	private String resumeStatus;
	private String seeType;
	private boolean success;

	public String getChatUserId() {
		return chatUserId;
	}

	public String getChatUserName() {
		return chatUserName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCreateUserId() {
		return createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	/**
	 * Returns List<?> although the field holds DataBean elements, so callers get Object elements
	 * and must cast each one to DataBean. setData still accepts only List<DataBean>.
	 */
	public List<?> getData() {
		return data;
	}

	public String getIsAnonymous() {
		return isAnonymous;
	}

	public String getMessage() {
		return message;
	}

	public String getResult() {
		return result;
	}

	public String getResumeId() {
		return resumeId;
	}

	public String getResumeStatus() {
		return resumeStatus;
	}

	public String getSeeType() {
		return seeType;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setChatUserId(String chatUserId) {
		this.chatUserId = chatUserId;
	}

	public void setChatUserName(String chatUserName) {
		this.chatUserName = chatUserName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public void setIsAnonymous(String isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setResumeId(String resumeId) {
		this.resumeId = resumeId;
	}

	public void setResumeStatus(String resumeStatus) {
		this.resumeStatus = resumeStatus;
	}

	public void setSeeType(String seeType) {
		this.seeType = seeType;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
	
}
