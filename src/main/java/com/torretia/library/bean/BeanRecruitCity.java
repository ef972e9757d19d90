/*
 * Parses a response that lists provinces, each with its cities, into one object. Unlike the other
 * envelopes, the list sits under data as DataBean items and rows is a plain string. getJson
 * returns null when the text is null, empty or does not fit these types, after passing any
 * exception to LogUtils.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BeanRecruitCity {
    
    private String code;
    private boolean success;
    private String message;
    private int total;
    private String rows;
    /**
     * Null when the response has no data key. Each DataBean keeps its own city list.
     */
    private List<DataBean> data;
    
    public static BeanRecruitCity getJson(String response){
        BeanRecruitCity data = null;
        try {
            Gson gson = new Gson();
            data = gson.fromJson(response, new TypeToken<BeanRecruitCity>(){}.getType());
        }catch (Exception e){
            LogUtils.getInstance().writeLog("BeanRecruitCity解析出错",e);
        }
        return data;
    }
    
    public String getCode() {
        return code;
    }
    
    public List<DataBean> getData() {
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
    
    public void setData(List<DataBean> data) {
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
    
    public static class DataBean {
        
        private String province;
        /**
         * Starts as an empty list because Gson builds DataBean through its implicit no-argument
         * constructor. A province without a citys key therefore yields an empty list rather than
         * null, but an explicit null in the JSON still replaces it.
         */
        private ArrayList<String> citys = new ArrayList<>();
        
        public ArrayList<String> getCitys() {
            return citys;
        }
        
        public String getProvince() {
            return province;
        }
        
        public void setCitys(ArrayList<String> citys) {
            this.citys = citys;
        }
        
        public void setProvince(String province) {
            this.province = province;
        }
    }
}
