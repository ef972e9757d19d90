/*
 * Holds a server reply parsed by getJson, with success and total typed and the remaining fields
 * kept loose. A parse failure is logged and turned into a null result.
 */
package com.torretia.library.bean.groupchat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

public class BeanCreateImGroup {

    /**
     * code, message and rows are Object, so Gson accepts any JSON shape for them. Numbers arrive
     * as Double, objects as maps and arrays as lists, so callers must cast with care.
     */
    private Object code;
    /**
     * Typed as String. A JSON number here is read as its text, but an object or array makes
     * fromJson throw, so getJson returns null.
     */
    private String data;
    private Object message;
    private Object rows;
    private boolean success;
    private int total;

    /**
     * Returns null for null or unparsable input, after logging the exception.
     */
    public static BeanCreateImGroup getJson(String json) {
        BeanCreateImGroup beanCreateImGroup = null;
        try {
            beanCreateImGroup = new Gson().fromJson(json, new TypeToken<BeanCreateImGroup>() {}.getType());
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("BeanCreateImGroup解析出错", e);
        }
        return beanCreateImGroup;
    }

    public Object getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public Object getMessage() {
        return message;
    }

    public Object getRows() {
        return rows;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getTotal() {
        return total;
    }

    public void setCode(Object code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public void setRows(Object rows) {
        this.rows = rows;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
