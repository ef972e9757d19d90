/*
 * Parses an invoice response into a success flag, a message and a list of rows, each row holding
 * one invoice or invoice-header record as text fields. getBeanInvoice feeds the JSON text to Gson,
 * which fills the private fields by reflection and needs neither setters nor getters. Those
 * accessors let other code read rows or build them by hand. Every row field is a String, so
 * numbers, amounts and times come through exactly as the server formats them, and any conversion
 * is left to the caller.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 发票 / 发票抬头列表
 */
public class BeanInvoice {

    /**
     * Keys absent from the JSON leave these at their defaults: success false, message and rows
     * null.
     */
    private boolean success;
    private String message;
    /**
     * rows is null, not empty, when the response has no "rows" key, so code that iterates it must
     * check for null first.
     */
    private List<RowsBean> rows;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanInvoice getBeanInvoice(String json){
        // Starts as null, so any failure inside the try block leaves null as the result.
        BeanInvoice bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanInvoice>() {
            }.getType();
            // fromJson builds the BeanInvoice and its RowsBean list in one pass. Unknown JSON keys
            // are skipped, so extra server fields are ignored.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanInvoice解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getMessage() {
        return message;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public boolean isSuccess() {
        return success;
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

    /**
     * Every field is a String, so a row can be written with Java object serialization without
     * extra work. With no explicit serialVersionUID, adding or removing a field changes the
     * computed one, and data serialized before the change no longer reads back.
     */
    public static class RowsBean implements Serializable {

        private String id;
        private String orderSn;
        /**
         * state and status are separate JSON keys, both kept as text; nothing here limits them to
         * a fixed set of values.
         */
        private String state;
        private String status;
        private String title;
        private String taxNumber;
        private String registerAddress;
        private String phone;
        private String bank;
        private String account;
        private String detail;
        private String introduce;
        /**
         * requestAmount and realAmount are Strings, so a caller doing arithmetic must parse them,
         * e.g. new BigDecimal("12.50"), and must handle null when the key is missing.
         */
        private String requestAmount;
        private String realAmount;
        private String address;
        private String receivePerson;
        private String receivePhone;
        /**
         * createTime, passTime and rejectTime hold whatever text the server sends; no date parsing
         * happens here.
         */
        private String createTime;
        private String passTime;
        private String rejectTime;
        private String rejectReason;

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
}
