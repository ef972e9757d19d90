/*
 * Parses a JSON response about one meeting order into a tree of plain holders. getJson hands the
 * whole string to Gson, which fills the top-level fields and, under the "data" key, one DataBean
 * holding a bill, a meeting and a person record. Gson matches each JSON key to the field with
 * exactly the same name, so renaming a field silently stops it from being filled. Keys absent from
 * the JSON leave String and object fields null, total at 0 and success at false. A null result
 * from getJson means the text could not be parsed.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;


public class BeanMyMeeting {

	/**
	 * code and rows are Strings, so Gson stores their JSON text as given; a numeric value such as
	 * 200 arrives as the String "200", not as a number.
	 */
	private String code;
	private String rows;
	private String message;
	/**
	 * Null when the response has no "data" key or it is JSON null, so callers must check this
	 * before reading the nested records.
	 */
	private DataBean data;
	private boolean success;
	/**
	 * Stays 0 when the "total" key is missing, so an absent total cannot be told apart from a real
	 * zero.
	 */
	private int total;

	/**
	 * Returns null instead of throwing when Gson rejects the text, for example malformed JSON or a
	 * value whose JSON shape does not fit the declared field type, such as an object where a
	 * String is declared. Gson also returns null for a null input string, so every failure path
	 * looks the same to the caller: a null bean.
	 */
	public static BeanMyMeeting getJson(String jsonStr) {
		Gson gson = new Gson();
		BeanMyMeeting bean = null;
		try {

			// The anonymous TypeToken subclass captures the non-generic type BeanMyMeeting, so the
			// result is the same as passing BeanMyMeeting.class.
			bean = gson.fromJson(jsonStr, new TypeToken<BeanMyMeeting>() {
			}.getType());

		} catch (Exception e) {
			// The stack trace goes to standard error and the same exception is also written
			// through LogUtils, so a parse failure is recorded twice but never rethrown.
			e.printStackTrace();
			LogUtils.getInstance().writeLog("ResultCheckMeeting解析出错", e);
		}
		// Still null here if fromJson threw, since the assignment never completed.
		return bean;
	}

	/**
	 * Kept static so Gson can build it with its implicit no-argument constructor without an
	 * enclosing BeanMyMeeting instance; the same holds for the three record classes inside it.
	 * Each of its three fields is independently null when its key is missing.
	 */
	public static class DataBean {

		private OrderBillBean orderBill;
		private OrderMeetingBean orderMeeting;
		private OrderPersonBean orderPerson;

		public OrderBillBean getOrderBill() {
			return orderBill;
		}

		public OrderMeetingBean getOrderMeeting() {
			return orderMeeting;
		}

		public OrderPersonBean getOrderPerson() {
			return orderPerson;
		}

		public void setOrderBill(OrderBillBean orderBill) {
			this.orderBill = orderBill;
		}

		public void setOrderMeeting(OrderMeetingBean orderMeeting) {
			this.orderMeeting = orderMeeting;
		}

		public void setOrderPerson(OrderPersonBean orderPerson) {
			this.orderPerson = orderPerson;
		}

		/**
		 * Flat holder for the "orderBill" object. Every value, including the ones named like
		 * amounts (requestAmount, realAmount) and times (createTime, passTime, rejectTime), is
		 * kept as a String, so any arithmetic or date handling must parse the text first and
		 * decide what to do with null or non-numeric values.
		 */
		public static class OrderBillBean {

			private String account;
			private String address;
			private String bank;
			private String createTime;
			private String createUserId;
			private String createUserName;
			private String detail;
			private String id;
			private String introduce;
			/**
			 * orderSn also appears in OrderMeetingBean and OrderPersonBean; each copy is filled
			 * only from its own JSON object, and nothing here keeps the three equal.
			 */
			private String orderSn;
			private String passTime;
			private String passUserName;
			private String phone;
			private String realAmount;
			private String receivePerson;
			private String receivePhone;
			private String registerAddress;
			private String rejectReason;
			private String rejectTime;
			private String rejectUserName;
			private String requestAmount;
			/**
			 * state and status are separate keys, each read on its own; Gson does not merge or
			 * reconcile them.
			 */
			private String state;
			private String status;
			private String taxNumber;
			private String title;

			public String getAccount() {
				return account;
			}

			public String getAddress() {
				return address;
			}

			public String getBank() {
				return bank;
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

			public String getDetail() {
				return detail;
			}

			public String getId() {
				return id;
			}

			public String getIntroduce() {
				return introduce;
			}

			public String getOrderSn() {
				return orderSn;
			}

			public String getPassTime() {
				return passTime;
			}

			public String getPassUserName() {
				return passUserName;
			}

			public String getPhone() {
				return phone;
			}

			public String getRealAmount() {
				return realAmount;
			}

			public String getReceivePerson() {
				return receivePerson;
			}

			public String getReceivePhone() {
				return receivePhone;
			}

			public String getRegisterAddress() {
				return registerAddress;
			}

			public String getRejectReason() {
				return rejectReason;
			}

			public String getRejectTime() {
				return rejectTime;
			}

			public String getRejectUserName() {
				return rejectUserName;
			}

			public String getRequestAmount() {
				return requestAmount;
			}

			public String getState() {
				return state;
			}

			public String getStatus() {
				return status;
			}

			public String getTaxNumber() {
				return taxNumber;
			}

			public String getTitle() {
				return title;
			}

			public void setAccount(String account) {
				this.account = account;
			}

			public void setAddress(String address) {
				this.address = address;
			}

			public void setBank(String bank) {
				this.bank = bank;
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

			public void setDetail(String detail) {
				this.detail = detail;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setIntroduce(String introduce) {
				this.introduce = introduce;
			}

			public void setOrderSn(String orderSn) {
				this.orderSn = orderSn;
			}

			public void setPassTime(String passTime) {
				this.passTime = passTime;
			}

			public void setPassUserName(String passUserName) {
				this.passUserName = passUserName;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			public void setRealAmount(String realAmount) {
				this.realAmount = realAmount;
			}

			public void setReceivePerson(String receivePerson) {
				this.receivePerson = receivePerson;
			}

			public void setReceivePhone(String receivePhone) {
				this.receivePhone = receivePhone;
			}

			public void setRegisterAddress(String registerAddress) {
				this.registerAddress = registerAddress;
			}

			public void setRejectReason(String rejectReason) {
				this.rejectReason = rejectReason;
			}

			public void setRejectTime(String rejectTime) {
				this.rejectTime = rejectTime;
			}

			public void setRejectUserName(String rejectUserName) {
				this.rejectUserName = rejectUserName;
			}

			public void setRequestAmount(String requestAmount) {
				this.requestAmount = requestAmount;
			}

			public void setState(String state) {
				this.state = state;
			}

			public void setStatus(String status) {
				this.status = status;
			}

			public void setTaxNumber(String taxNumber) {
				this.taxNumber = taxNumber;
			}

			public void setTitle(String title) {
				this.title = title;
			}
		}

		/**
		 * Holder for the "orderMeeting" object. num and meetingPrice are Strings, so a count or
		 * total built from them needs explicit parsing: Integer.parseInt on a num of "3" gives 3,
		 * but it throws NumberFormatException on null or non-digit text.
		 */
		public static class OrderMeetingBean {
			private String buyerUserId;
			private String comment;
			private String createTime;
			private String createUserId;
			private String id;
			private String meetingId;
			private String meetingName;
			private String meetingPrice;
			private String num;
			private String orderSn;

			public String getBuyerUserId() {
				return buyerUserId;
			}

			public String getComment() {
				return comment;
			}

			public String getCreateTime() {
				return createTime;
			}

			public String getCreateUserId() {
				return createUserId;
			}

			public String getId() {
				return id;
			}

			public String getMeetingId() {
				return meetingId;
			}

			public String getMeetingName() {
				return meetingName;
			}

			public String getMeetingPrice() {
				return meetingPrice;
			}

			public String getNum() {
				return num;
			}

			public String getOrderSn() {
				return orderSn;
			}

			public void setBuyerUserId(String buyerUserId) {
				this.buyerUserId = buyerUserId;
			}

			public void setComment(String comment) {
				this.comment = comment;
			}

			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}

			public void setCreateUserId(String createUserId) {
				this.createUserId = createUserId;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setMeetingId(String meetingId) {
				this.meetingId = meetingId;
			}

			public void setMeetingName(String meetingName) {
				this.meetingName = meetingName;
			}

			public void setMeetingPrice(String meetingPrice) {
				this.meetingPrice = meetingPrice;
			}

			public void setNum(String num) {
				this.num = num;
			}

			public void setOrderSn(String orderSn) {
				this.orderSn = orderSn;
			}
		}

		/**
		 * Holder for the "orderPerson" object; all eleven fields are Strings filled by exact key
		 * name, and any missing one stays null.
		 */
		public static class OrderPersonBean {
			private String createTime;
			private String createUserId;
			private String id;
			private String meetingId;
			private String orderSn;
			private String userCompany;
			private String userEmail;
			private String userIndex;
			private String userMobile;
			private String userName;
			private String userTitle;

			public String getCreateTime() {
				return createTime;
			}

			public String getCreateUserId() {
				return createUserId;
			}

			public String getId() {
				return id;
			}

			public String getMeetingId() {
				return meetingId;
			}

			public String getOrderSn() {
				return orderSn;
			}

			public String getUserCompany() {
				return userCompany;
			}

			public String getUserEmail() {
				return userEmail;
			}

			public String getUserIndex() {
				return userIndex;
			}

			public String getUserMobile() {
				return userMobile;
			}

			public String getUserName() {
				return userName;
			}

			public String getUserTitle() {
				return userTitle;
			}

			public void setCreateTime(String createTime) {
				this.createTime = createTime;
			}

			public void setCreateUserId(String createUserId) {
				this.createUserId = createUserId;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setMeetingId(String meetingId) {
				this.meetingId = meetingId;
			}

			public void setOrderSn(String orderSn) {
				this.orderSn = orderSn;
			}

			public void setUserCompany(String userCompany) {
				this.userCompany = userCompany;
			}

			public void setUserEmail(String userEmail) {
				this.userEmail = userEmail;
			}

			public void setUserIndex(String userIndex) {
				this.userIndex = userIndex;
			}

			public void setUserMobile(String userMobile) {
				this.userMobile = userMobile;
			}

			public void setUserName(String userName) {
				this.userName = userName;
			}

			public void setUserTitle(String userTitle) {
				this.userTitle = userTitle;
			}
		}
	}


	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public String getRows() {
		return rows;
	}

	/**
	 * Returns 0 both for a missing "total" key and for an explicit zero.
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * Returns false when the "success" key is missing, so a response that lacks it cannot be told
	 * apart from an explicit false.
	 */
	public boolean isSuccess() {
		return success;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
