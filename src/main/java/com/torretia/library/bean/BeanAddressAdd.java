/*
 * Parses an address-add reply into code, success, total, rows and message, with the address itself
 * under "data" reusing BeanAddress.DataBean rather than a type of its own. getJson builds the
 * instance with Gson and returns null, after logging, when parsing fails.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

public class BeanAddressAdd {

    private BeanAddress.DataBean data;
    private String code;
    private boolean success;
    private int total;
    /**
     * Held as a String, so "rows" must be a JSON primitive or null for the parse to succeed.
     */
    private String rows;
    private String message;

    /**
     * A null or unparsable input yields null. Keys absent from the JSON leave their fields at
     * null, false or 0.
     */
    public static BeanAddressAdd getJson(String json){
        BeanAddressAdd bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanAddressAdd>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanAddressAdd解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getCode() {
        return code;
    }

    public BeanAddress.DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getRows() {
        return rows;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(BeanAddress.DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRows(String rows) {
        this.rows = rows;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }

}
