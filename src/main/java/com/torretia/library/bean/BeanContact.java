/*
 * Parses a JSON response into comment, result, success and total plus two lists. data_register is
 * a flat list of DataRegisterBean entries; items is a list of groups, each holding a zm value and
 * its own list of nested DataBean entries. The static getJson factory parses with a fresh Gson and
 * returns null after logging if anything throws. Flat and grouped entries carry the same field
 * names, but isConcern and isRegister are int in the flat list and String in the groups.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * ClassName : BeanContact
 * Function : comment data_register items result success total
 */
public class BeanContact {
    private String comment;
    private String result;
    private boolean success;
    private int total;
    /**
     * The field name is the JSON key verbatim because getJson uses a default Gson; the getter and
     * setter keep the underscore form. Null when the key is absent.
     */
    private List<DataRegisterBean> data_register;
    /**
     * Grouped view of the entries; it is null when absent, and each group's data list can be null
     * on its own.
     */
    private List<ItemsBean> items;
    /**
     * Any exception from Gson is logged and swallowed, leaving null as the result. A null or empty
     * json string also yields null, so callers must check before using either list.
     */
    public static BeanContact getJson(String json) {
        BeanContact bean = null;

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanContact>() {
            }.getType();
            bean = gson.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("BeanContact解析出错",e);
        }
        return bean;
    }

    public String getComment() {
        return comment;
    }

    public List<DataRegisterBean> getData_register() {
        return data_register;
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

    public void setData_register(List<DataRegisterBean> data_register) {
        this.data_register = data_register;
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
     * One group from items: zm is read as a String and data as the list of DataBean entries that
     * belong to it. Nothing here sorts the groups or checks the grouping.
     */
    public static class ItemsBean {
        /*
        * data zm
        * */
        private String zm;
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public String getZm() {
            return zm;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public void setZm(String zm) {
            this.zm = zm;
        }

        public static class DataBean {
           /*
        * FLetter - 字母
        * id
        * isConcern
        * isRegister
        * mobile - 电话
        * name - 姓名
        * namePin - 拼音
        * userId
        * */
            private String FLetter;
            /**
             * Primitive int, so a missing id reads as 0 rather than null.
             */
            private int id;
            /**
             * Declared as a String, so Gson accepts either a JSON string or a number for this key,
             * unlike the int field of the same name in DataRegisterBean.
             */
            private String isConcern;
            private String isRegister;
            private String mobile;
            private String name;
            private String namePin;
            private String userId;

            public String getFLetter() {
                return FLetter;
            }

            public int getId() {
                return id;
            }

            public String getIsConcern() {
                return isConcern;
            }

            public String getIsRegister() {
                return isRegister;
            }

            public String getMobile() {
                return mobile;
            }

            public String getName() {
                return name;
            }

            public String getNamePin() {
                return namePin;
            }

            public String getUserId() {
                return userId;
            }

            public void setFLetter(String FLetter) {
                this.FLetter = FLetter;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIsConcern(String isConcern) {
                this.isConcern = isConcern;
            }

            public void setIsRegister(String isRegister) {
                this.isRegister = isRegister;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNamePin(String namePin) {
                this.namePin = namePin;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
    }

    /**
     * Flat entry type for data_register, with the same keys as ItemsBean.DataBean but int flags.
     */
    public static class DataRegisterBean {
        private String FLetter;
        private int id;
        /**
         * Primitive int, and the same rules apply to isRegister below. An absent key gives 0, and
         * a numeric string such as "1" is converted to 1. Any non-numeric text makes Gson throw,
         * which getJson turns into a null result for the whole response.
         */
        private int isConcern;
        private int isRegister;
        private String mobile;
        private String name;
        private String namePin;
        private String userId;

        public String getFLetter() {
            return FLetter;
        }

        public int getId() {
            return id;
        }

        public int getIsConcern() {
            return isConcern;
        }

        public int getIsRegister() {
            return isRegister;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getNamePin() {
            return namePin;
        }

        public String getUserId() {
            return userId;
        }

        public void setFLetter(String FLetter) {
            this.FLetter = FLetter;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsConcern(int isConcern) {
            this.isConcern = isConcern;
        }

        public void setIsRegister(int isRegister) {
            this.isRegister = isRegister;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNamePin(String namePin) {
            this.namePin = namePin;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
