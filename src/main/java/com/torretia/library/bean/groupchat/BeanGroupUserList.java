/*
 * Holds a group member list parsed from JSON: status fields plus one RowsBean per member. getJson
 * first parses with Gson, then scans the rows and copies the groupUserId of a member whose
 * groupRole is "3" into qunId. qunId is therefore derived after parsing, not only read from the
 * payload. Callers read the rows and qunId through the getters once getJson returns.
 */
package com.torretia.library.bean.groupchat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.util.List;

/**
 * 群聊人信息
 */
public class BeanGroupUserList {

    private String code;
    private String data;
    private String message;
    private boolean success;
    private int total;
    private List<RowsBean> rows;
    /**
     * Set by the scan in getJson to the last matching row's groupUserId. If no row matches, it
     * keeps whatever Gson read, which is null when the key is absent.
     */
    private String qunId;

    /**
     * The scan runs inside the same try as the parse. A missing rows array or a row without
     * groupRole throws NullPointerException, which is caught and logged. The bean is still
     * returned because it was assigned before the scan, but qunId may then be unset. Null or
     * malformed input returns null.
     */
    public static BeanGroupUserList getJson(String json) {
        BeanGroupUserList beanGroupUserList = null;
        try {
            beanGroupUserList = new Gson().fromJson(json, new TypeToken<BeanGroupUserList>() {}.getType());
            // group role "3" marks the group owner
            for (int i = 0;i < beanGroupUserList.getRows().size();i++) {
                // equals is called on the row's value, so a row whose groupRole is null stops the
                // scan at that row and later rows are not checked.
                if (beanGroupUserList.getRows().get(i).getGroupRole().equals("3")) {
                    beanGroupUserList.setQunId(beanGroupUserList.getRows().get(i).groupUserId);
                }
            }
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("BeanGroupUserList解析出错", e);
        }
        return beanGroupUserList;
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

    public boolean isSuccess() {
        return success;
    }

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public String getQunId() {
        return qunId;
    }

    public void setQunId(String qunId) {
        this.qunId = qunId;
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

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One member row, filled by Gson from each element of rows. groupRole is a String, and Gson
     * reads a JSON number into a String field as its text, so a numeric 3 still matches "3".
     */
    public static class RowsBean {

        private String createTime;
        private String createUserId;
        /**
         * groupId and id are int, so a missing key reads as 0, and a non-numeric value makes the
         * whole parse fail.
         */
        private int groupId;
        private String groupRole;
        private String groupUserCompanyShortName;
        private String groupUserHeadimg;
        private String groupUserId;
        private String groupUserKpNum;
        private String groupUserName;
        private String groupUserNickName;
        private int id;

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public int getGroupId() {
            return groupId;
        }

        public String getGroupRole() {
            return groupRole;
        }

        public String getGroupUserCompanyShortName() {
            return groupUserCompanyShortName;
        }

        public String getGroupUserHeadimg() {
            return groupUserHeadimg;
        }

        public String getGroupUserId() {
            return groupUserId;
        }

        public String getGroupUserKpNum() {
            return groupUserKpNum;
        }

        public String getGroupUserName() {
            return groupUserName;
        }

        public String getGroupUserNickName() {
            return groupUserNickName;
        }

        public int getId() {
            return id;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public void setGroupRole(String groupRole) {
            this.groupRole = groupRole;
        }

        public void setGroupUserCompanyShortName(String groupUserCompanyShortName) {
            this.groupUserCompanyShortName = groupUserCompanyShortName;
        }

        public void setGroupUserHeadimg(String groupUserHeadimg) {
            this.groupUserHeadimg = groupUserHeadimg;
        }

        public void setGroupUserId(String groupUserId) {
            this.groupUserId = groupUserId;
        }

        public void setGroupUserKpNum(String groupUserKpNum) {
            this.groupUserKpNum = groupUserKpNum;
        }

        public void setGroupUserName(String groupUserName) {
            this.groupUserName = groupUserName;
        }

        public void setGroupUserNickName(String groupUserNickName) {
            this.groupUserNickName = groupUserNickName;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
