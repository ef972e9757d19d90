/*
 * Parses a response carrying a success flag, a message and a single BeanInvoice.RowsBean in data,
 * read by Gson in getJson.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 发票抬头新增/修改
 */
public class BeanTitleAdd {

    private boolean success;
    private String message;
    /**
     * A single object, not a list: a JSON array here makes the parse fail and getJson return null.
     * The field is null when data is absent or null in the response.
     */
    private BeanInvoice.RowsBean data;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanTitleAdd getJson(String json){
        BeanTitleAdd bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanTitleAdd>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanTitleAdd解析出错";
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

    public BeanInvoice.RowsBean getData() {
        return data;
    }

    public void setData(BeanInvoice.RowsBean data) {
        this.data = data;
    }
}
