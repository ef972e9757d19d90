/*
 * Parses a hot-search response into a success flag, a comment string and a list of items, each
 * carrying only a selectName. Gson assigns fields directly when getJson runs, so the setters serve
 * code that fills or edits an instance by hand.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 热门搜索
 */
public class BeanHotSearch {

    private boolean success;
    private String comment;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanHotSearch getJson(String json){
        BeanHotSearch bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanHotSearch>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanHotSearch解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getComment() {
        return comment;
    }

    public List<ItemsBean> getItems() {
        return items;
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

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Each JSON element of items should have a selectName key; an element without it still yields
     * an ItemsBean, whose getSelectName returns null.
     */
    public static class ItemsBean {

        private String selectName;

        public String getSelectName() {
            return selectName;
        }

        public void setSelectName(String selectName) {
            this.selectName = selectName;
        }
    }
}
