/*
 * Holds one parsed category response: a success flag and a list of named items, each of which is
 * also a row of the afinal table tb_class. getJson turns the JSON text into the object through
 * Gson, which writes the private fields directly by name. The accessors only serve callers, so
 * renaming a field changes which JSON key fills it.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 学院资讯/视频的分类
 */
public class BeanClass {

    private boolean success;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanClass getJson(String json){
        BeanClass bean = null;
        try {
            Gson gson = new Gson();
            // For a non-generic class the anonymous TypeToken resolves to BeanClass itself, so
            // this matches passing BeanClass.class.
            Type type = new TypeToken<BeanClass>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanClass解析出错";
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

    /**
     * afinal maps this class to table tb_class, keyed by the dbId column; Gson leaves dbId and
     * dbFlag at 0 unless the JSON carries keys of those names.
     */
    @Table(name = "tb_class")
    public static class ItemsBean {

        @Id(column = "dbId")
        private int dbId;//数据库中的id
        private int dbFlag;

        private String name;

        public int getDbFlag() {
            return dbFlag;
        }

        public int getDbId() {
            return dbId;
        }

        public String getName() {
            return name;
        }

        public void setDbFlag(int dbFlag) {
            this.dbFlag = dbFlag;
        }

        public void setDbId(int dbId) {
            this.dbId = dbId;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
