/*
 * Turns a JSON list of the user's meeting registrations into objects. getMeetingBean hands the
 * string to Gson, which fills the top-level status fields and an "items" array; each array element
 * becomes an ItemsBean bundling a meeting, a count, a person and an order. Gson binds each JSON
 * key to the field of exactly the same name, including spellings such as order_info and
 * finnshedTime, so renaming a field stops it from being filled. The item classes implement
 * Serializable so a single item can go through Java serialization on its own; the outer list class
 * does not. A null return from the parser means the text could not be read.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 说明：我的会议列表
 */

public class BeanMyMeetingList {
    private String comment;
    /**
     * Null, not an empty list, when the JSON has no "items" key, so callers should check before
     * iterating. When the key is present, Gson builds an ArrayList, and array elements that are
     * JSON null show up as null entries.
     */
    private List<ItemsBean> items;
    /**
     * comment and result are kept as the raw strings the response carries; nothing here interprets
     * them.
     */
    private String result;
    private boolean success;
    /**
     * Set to 0 when "total" is missing. It is read independently of items and never compared with
     * it, so total may be 25 while items holds 10.
     */
    private int total;

    public String getComment() {
        return comment;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getResult() {
        return result;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Java serialization of an item works only because every object type it holds is Serializable
     * too: RowsBean, PersonBean, OrderInfoBean and String. A new non-null field of a
     * non-Serializable type would make writing an item throw NotSerializableException.
     */
    public static class ItemsBean implements Serializable{

        /**
         * Filled from the JSON key "meeting" even though the type is RowsBean; Gson matches on the
         * field name, not on the type name.
         */
        private RowsBean meeting;
        /**
         * Primitive int, so a missing "num" key reads as 0 rather than null.
         */
        private int num;
        private PersonBean orderPerson;
        /**
         * The underscore is part of the JSON key "order_info". The getter and setter keep the same
         * spelling, and renaming the field to camel case would leave it null after parsing.
         */
        private OrderInfoBean order_info;

        public RowsBean getMeeting() {
            return meeting;
        }

        public int getNum() {
            return num;
        }

        public PersonBean getOrderPerson() {
            return orderPerson;
        }

        public OrderInfoBean getOrder_info() {
            return order_info;
        }

        public void setMeeting(RowsBean meeting) {
            this.meeting = meeting;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setOrderPerson(PersonBean orderPerson) {
            this.orderPerson = orderPerson;
        }

        public void setOrder_info(OrderInfoBean order_info) {
            this.order_info = order_info;
        }

        /**
         * Meeting details, all kept as Strings, including the ones named like times and counts. A
         * difference such as totalNum minus remainNum, say "50" and "12" giving 38, needs
         * Integer.parseInt on both first, and that throws NumberFormatException on null or
         * non-digit text.
         */
        public static class RowsBean  implements Serializable {

            private String applyFromTime;
            private String applyToTime;
            private String contacts;
            private String fromTime;
            private String id;
            private String image;
            private String intro;
            private String name;
            private String place;
            private String price;
            private String remainNum;
            private String toTime;
            private String totalNum;

            public String getApplyFromTime() {
                return applyFromTime;
            }

            public String getApplyToTime() {
                return applyToTime;
            }

            public String getContacts() {
                return contacts;
            }

            public String getFromTime() {
                return fromTime;
            }

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getIntro() {
                return intro;
            }

            public String getName() {
                return name;
            }

            public String getPlace() {
                return place;
            }

            public String getPrice() {
                return price;
            }

            public String getRemainNum() {
                return remainNum;
            }

            public String getToTime() {
                return toTime;
            }

            public String getTotalNum() {
                return totalNum;
            }

            public void setApplyFromTime(String applyFromTime) {
                this.applyFromTime = applyFromTime;
            }

            public void setApplyToTime(String applyToTime) {
                this.applyToTime = applyToTime;
            }

            public void setContacts(String contacts) {
                this.contacts = contacts;
            }

            public void setFromTime(String fromTime) {
                this.fromTime = fromTime;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPlace(String place) {
                this.place = place;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setRemainNum(String remainNum) {
                this.remainNum = remainNum;
            }

            public void setToTime(String toTime) {
                this.toTime = toTime;
            }

            public void setTotalNum(String totalNum) {
                this.totalNum = totalNum;
            }
        }

        /**
         * A smaller person record than the OrderPersonBean in BeanMyMeeting: it holds only id and
         * five user fields. Extra keys such as meetingId or orderSn in the JSON object are ignored
         * by Gson rather than failing the parse.
         */
        public static class PersonBean implements Serializable {

            private String id;
            private String userCompany;
            private String userEmail;
            private String userMobile;
            private String userName;
            private String userTitle;

            public String getId() {
                return id;
            }

            public String getUserCompany() {
                return userCompany;
            }

            public String getUserEmail() {
                return userEmail;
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

            public void setId(String id) {
                this.id = id;
            }

            public void setUserCompany(String userCompany) {
                this.userCompany = userCompany;
            }

            public void setUserEmail(String userEmail) {
                this.userEmail = userEmail;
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

        /**
         * Order record whose state-like fields (billState, orderState, refundState, deleteState,
         * evaluationState, isSendEmail) are all Strings, so checks on them must be text
         * comparisons such as "1".equals(orderState), not numeric ones.
         */
        public static class OrderInfoBean implements Serializable {

            private String billState;
            private String buyerUserId;
            private String createTime;
            private String createUserId;
            private String deleteState;
            private String evaluationState;
            /**
             * The JSON key must be spelled finnshedTime exactly for this field to be filled.
             */
            private String finnshedTime;
            private String id;
            private String isSendEmail;
            /**
             * orderAmount and refundAmount are Strings, so parse them, for example with new
             * BigDecimal, before doing any arithmetic, and expect null when the key is absent.
             */
            private String orderAmount;
            private String orderFrom;
            private String orderSn;
            private String orderState;
            private String orderType;
            private String payName;
            private String payTime;
            private String refundAmount;
            private String refundState;

            public String getBillState() {
                return billState;
            }

            public String getBuyerUserId() {
                return buyerUserId;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getCreateUserId() {
                return createUserId;
            }

            public String getDeleteState() {
                return deleteState;
            }

            public String getEvaluationState() {
                return evaluationState;
            }

            public String getFinnshedTime() {
                return finnshedTime;
            }

            public String getId() {
                return id;
            }

            public String getIsSendEmail() {
                return isSendEmail;
            }

            public String getOrderAmount() {
                return orderAmount;
            }

            public String getOrderFrom() {
                return orderFrom;
            }

            public String getOrderSn() {
                return orderSn;
            }

            public String getOrderState() {
                return orderState;
            }

            public String getOrderType() {
                return orderType;
            }

            public String getPayName() {
                return payName;
            }

            public String getPayTime() {
                return payTime;
            }

            public String getRefundAmount() {
                return refundAmount;
            }

            public String getRefundState() {
                return refundState;
            }

            public void setBillState(String billState) {
                this.billState = billState;
            }

            public void setBuyerUserId(String buyerUserId) {
                this.buyerUserId = buyerUserId;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public void setCreateUserId(String createUserId) {
                this.createUserId = createUserId;
            }

            public void setDeleteState(String deleteState) {
                this.deleteState = deleteState;
            }

            public void setEvaluationState(String evaluationState) {
                this.evaluationState = evaluationState;
            }

            public void setFinnshedTime(String finnshedTime) {
                this.finnshedTime = finnshedTime;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIsSendEmail(String isSendEmail) {
                this.isSendEmail = isSendEmail;
            }

            public void setOrderAmount(String orderAmount) {
                this.orderAmount = orderAmount;
            }

            public void setOrderFrom(String orderFrom) {
                this.orderFrom = orderFrom;
            }

            public void setOrderSn(String orderSn) {
                this.orderSn = orderSn;
            }

            public void setOrderState(String orderState) {
                this.orderState = orderState;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
            }

            public void setPayName(String payName) {
                this.payName = payName;
            }

            public void setPayTime(String payTime) {
                this.payTime = payTime;
            }

            public void setRefundAmount(String refundAmount) {
                this.refundAmount = refundAmount;
            }

            public void setRefundState(String refundState) {
                this.refundState = refundState;
            }
        }
    }

    /**
     * Any exception from Gson is caught, logged through LogUtils and turned into a null return,
     * and a null input string also yields null. Unlike BeanMyMeeting.getJson, this method prints
     * no stack trace.
     */
    public static BeanMyMeetingList getMeetingBean(String jsonStr) {
        Gson gson = new Gson();
        BeanMyMeetingList bean = null;
        try{
            // The TypeToken wraps a non-generic class, so Gson resolves it exactly as it would
            // BeanMyMeetingList.class. The element type of List<ItemsBean> is read from the
            // field's declared generic type, and that is how each array element becomes an
            // ItemsBean.
            bean = gson.fromJson(jsonStr, new TypeToken<BeanMyMeetingList>() {
            }.getType());
        }catch (Exception e){
            LogUtils.getInstance().writeLog("BeanMyMeetting解析出错", e);
        }

        // Null here whenever fromJson threw.
        return bean;
    }
}
