/*
 * Parses the JSON reply that lists the user's groups. getJson fills this bean with Gson, and the
 * caller checks success and then walks rows, where each entry carries a group's id, name and
 * groupImg as strings. A malformed reply yields null instead of a bean, so callers must test the
 * result before reading it.
 */
package com.torretia.library.bean.groupchat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 我的群列表
 */
public class BeanUserGroupList {

    private boolean success;
    /**
     * Null when the JSON has no rows key, while an empty array gives an empty list, so callers
     * should check for null before iterating.
     */
    private List<RowsBean> rows;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanUserGroupList getJson(String json){
        BeanUserGroupList bean = null;
        try {
            Gson gson = new Gson();
            // The TypeToken subclass supplies the Type Gson needs, which here is simply
            // BeanUserGroupList.
            Type type = new TypeToken<BeanUserGroupList>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanUserGroupList解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One element of the rows array; Gson fills it by matching the JSON keys id, name and groupImg
     * to these field names.
     */
    public static class RowsBean {

        private String id;
        private String name;
        private String groupImg;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroupImg() {
            return groupImg;
        }

        public void setGroupImg(String groupImg) {
            this.groupImg = groupImg;
        }
    }
}
