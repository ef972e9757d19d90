/*
 * Parses a minimal response with message, success and a string result into one object through
 * getJson.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

public class BeanShareSuccessFc {
    
    private String message;
    private boolean success;
    /**
     * Only a string, number or boolean under result parses. An object or array makes Gson throw.
     */
    private String result;
    
    /**
     * Returns null for null or empty text or when Gson throws, after passing the exception to
     * LogUtils.
     */
    public static BeanShareSuccessFc getJson(String response){
        BeanShareSuccessFc data = null;
        try {
            Gson gson = new Gson();
            data = gson.fromJson(response, new TypeToken<BeanShareSuccessFc>(){}.getType());
        }catch (Exception e){
            LogUtils.getInstance().writeLog("BeanShareSuccessFc解析出错",e);
        }
        return data;
    }
    
    public String getMessage() {
        return message;
    }
    
    public String getResult() {
        return result;
    }
    
    public boolean isSuccess() {
        return success;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    
    public void setResult(String result) {
        this.result = result;
    }
    
    public void setSuccess(boolean success) {
        this.success = success;
    }
}
