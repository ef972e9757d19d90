/*
 * Wraps a response whose data holds a single job post, reusing BeanRecruit.RowsBean so the same
 * getters, Serializable behaviour and table mapping apply. getJson returns null on null, empty or
 * unparsable text, after handing any exception to LogUtils.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

public class BeanRecruitLast {
    
    private String code;
    private boolean success;
    private String message;
    private int total;
    /**
     * One object, not a list. A JSON array under data makes Gson throw and getJson return null,
     * while an absent or null data leaves this null.
     */
    private BeanRecruit.RowsBean data;
    /**
     * A string here, so only a string, number or boolean under rows parses.
     */
    private String rows;
    
    public static BeanRecruitLast getJson(String response){
        BeanRecruitLast data = null;
        try {
            Gson gson = new Gson();
            data = gson.fromJson(response, new TypeToken<BeanRecruitLast>(){}.getType());
        }catch (Exception e){
            LogUtils.getInstance().writeLog("BeanRecruitLast解析出错",e);
        }
        return data;
    }
    
    public String getCode() {
        return code;
    }
    
    public BeanRecruit.RowsBean getData() {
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
    
    public void setData(BeanRecruit.RowsBean data) {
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
