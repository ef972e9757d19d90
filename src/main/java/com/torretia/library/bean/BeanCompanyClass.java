/*
 * Parses a two-level category list: each item has a name and a data list of sub-entries that hold
 * only a name. Gson builds the nested arrays from the declared generic types List<ItemsBean> and
 * List<DataBean>, so the JSON must nest objects under items and then under data.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 公司类型（大类和小类）
 */
public class BeanCompanyClass {

    private boolean success;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanCompanyClass getJson(String json){
        BeanCompanyClass bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanCompanyClass>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanCompanyClass解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class ItemsBean {

        private String name;
        /**
         * A JSON array here becomes a list of DataBean; if the key is missing or null, the field
         * stays null rather than becoming an empty list.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public String getName() {
            return name;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public void setName(String name) {
            this.name = name;
        }

        public static class DataBean {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
