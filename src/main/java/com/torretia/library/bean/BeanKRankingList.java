/*
 * Decodes a points response holding a success flag, a points value and a list, with getJson
 * parsing the JSON text through Gson.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * K币余额与排行
 */
public class BeanKRankingList {

    private boolean success;
    /**
     * kp_kpPoint must match the JSON key letter for letter, underscore included, because Gson maps
     * keys by exact field name.
     */
    private String kp_kpPoint;
    /**
     * items is null if the key is absent. Each array element becomes an ItemsBean, and JSON keys
     * with no matching field are dropped.
     */
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanKRankingList getJson(String json){
        BeanKRankingList bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanKRankingList>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanKRankingList解析出错";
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

    public String getKp_kpPoint() {
        return kp_kpPoint;
    }

    public void setKp_kpPoint(String kp_kpPoint) {
        this.kp_kpPoint = kp_kpPoint;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {
    }
}
