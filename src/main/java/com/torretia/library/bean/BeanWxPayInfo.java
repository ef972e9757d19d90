/*
 * Parses the server's WeChat Pay pre-order reply, whose useful values sit two levels deep: data,
 * then map, then key, mchId and prepayId. getJson fills the whole tree in one Gson pass.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 微信支付预下单
 */
public class BeanWxPayInfo {

    private boolean success;
    private String message;
    /**
     * Null when the reply has no data key, and DataBean's map may be null too, so a call chain
     * such as getData().getMap().getPrepayId() needs a check at each step.
     */
    private DataBean data;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanWxPayInfo getJson(String json){
        BeanWxPayInfo bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanWxPayInfo>() {
            }.getType();
            // The nested static classes need no registration, because Gson reaches them through
            // the declared field types.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanWxPayInfo解析出错";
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The JSON key must be exactly "map"; any other name leaves this null without an error.
         */
        private MapBean map;

        public MapBean getMap() {
            return map;
        }

        public void setMap(MapBean map) {
            this.map = map;
        }

        public static class MapBean {

            private String key;
            private String mchId;
            private String prepayId;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getMchId() {
                return mchId;
            }

            public void setMchId(String mchId) {
                this.mchId = mchId;
            }

            public String getPrepayId() {
                return prepayId;
            }

            public void setPrepayId(String prepayId) {
                this.prepayId = prepayId;
            }
        }
    }
}
