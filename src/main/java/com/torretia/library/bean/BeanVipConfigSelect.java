/*
 * Parses a list of membership plans. getJson reads the JSON through Gson, and each element of
 * items becomes an ItemsBean with an int id and state plus text name, price, cycle and stop time.
 * The nested type has no afinal annotations, so it only holds the reply.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 会员配置
 */
public class BeanVipConfigSelect {

    private boolean success;
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanVipConfigSelect getJson(String json){
        BeanVipConfigSelect bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanVipConfigSelect>() {
            }.getType();
            // Any Gson exception is caught below and logged with the class name as the message.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanVipConfigSelect解析出错";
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

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean {

        /**
         * id and state are int: a missing key or a JSON null leaves 0, and non-numeric text such
         * as "n/a" makes the parse fail, so getJson returns null.
         */
        private int id;
        private String vipName;
        /**
         * The price stays text, so "30.00" keeps its two decimals as sent.
         */
        private String vipPrice;
        private String vipCycle;
        private int state;
        private String vipStopTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getVipName() {
            return vipName;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
        }

        public String getVipPrice() {
            return vipPrice;
        }

        public void setVipPrice(String vipPrice) {
            this.vipPrice = vipPrice;
        }

        public String getVipCycle() {
            return vipCycle;
        }

        public void setVipCycle(String vipCycle) {
            this.vipCycle = vipCycle;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getVipStopTime() {
            return vipStopTime;
        }

        public void setVipStopTime(String vipStopTime) {
            this.vipStopTime = vipStopTime;
        }
    }
}
