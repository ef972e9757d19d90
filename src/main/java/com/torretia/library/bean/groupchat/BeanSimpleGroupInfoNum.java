/*
 * Plain holder for eight values tied to a group: a pay type, group id and name, time and date
 * strings, an identifier string and two int counts. It has no parsing method of its own. Whoever
 * builds it must fill it through the setters or hand the class to a JSON library.
 */
package com.torretia.library.bean.groupchat;

public class BeanSimpleGroupInfoNum {
    private String payType;
    private String groupId;
    /**
     * Kept as raw text, and no format is checked or enforced here, the same as for date.
     */
    private String time;
    /**
     * number and sum are independent ints with no rule linking them. Each defaults to 0 when never
     * set.
     */
    private int number;
    private int sum;
    private String date;
    private String order_sn;
    private String groupName;

    public String getPayType() {
        return payType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTime() {
        return time;
    }

    public int getNumber() {
        return number;
    }

    public int getSum() {
        return sum;
    }

    public String getDate() {
        return date;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
