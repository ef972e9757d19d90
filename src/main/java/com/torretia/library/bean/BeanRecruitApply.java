/*
 * Parses a success flag, a message and a list of rows with Gson, where each row reuses
 * BeanResume.RowsBean rather than a class of its own.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 招聘申请列表
 */
public class BeanRecruitApply {

    private boolean success;
    private String message;
    /**
     * The element type is BeanResume.RowsBean, so renaming a field there also changes which JSON
     * keys are read here. A rows value that is not a JSON array makes getJson return null.
     */
    private List<BeanResume.RowsBean> rows;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanRecruitApply getJson(String json){
        BeanRecruitApply bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanRecruitApply>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanRecruitApply解析出错";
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

    public List<BeanResume.RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<BeanResume.RowsBean> rows) {
        this.rows = rows;
    }
}
