/*
 * Parses a price lookup reply: a success value and a single items object holding the price as
 * text.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 合格证查询的商品信息（价格）
 */
public class BeanCretificateGoodInfo {

    /**
     * success is a String here, unlike the boolean elsewhere, so a JSON true arrives as "true" and
     * callers must compare text; a missing key leaves it null.
     */
    private String success;
    private ItemsBean items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanCretificateGoodInfo getJson(String json){
        BeanCretificateGoodInfo bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanCretificateGoodInfo>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanCretificateGoodInfo解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public ItemsBean getItems() {
        return items;
    }

    public String getSuccess() {
        return success;
    }

    public void setItems(ItemsBean items) {
        this.items = items;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public static class ItemsBean {

        /**
         * A numeric price such as 5 is kept as the text "5".
         */
        private String price;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
