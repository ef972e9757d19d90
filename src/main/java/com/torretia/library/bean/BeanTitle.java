/*
 * Parses a list response with Gson in getJson: a success flag, a message and a data array of
 * BeanInvoice.RowsBean entries.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 发票抬头列表
 */
public class BeanTitle {

    private boolean success;
    private String message;
    /**
     * data must be a JSON array, because a single object here makes Gson throw and getJson return
     * null. BeanTitleAdd reads the same element type as a single object instead.
     */
    private List<BeanInvoice.RowsBean> data;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanTitle getJson(String json){
        BeanTitle bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanTitle>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanTitle解析出错";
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

    public List<BeanInvoice.RowsBean> getData() {
        return data;
    }

    public void setData(List<BeanInvoice.RowsBean> data) {
        this.data = data;
    }
}
