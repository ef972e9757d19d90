/*
 * Parses a small JSON response with Gson into five fields: kpgg, kpggsj, comment and result as raw
 * strings, and success as a boolean that stays false when its key is missing. getJson returns null
 * whenever Gson throws or the input is null, after logging and printing the exception.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

/**
 * 说明：APP启动页广告
 */

public class BeanOpenScreenAdvertising {

    /**
     * Filled from the JSON keys kpgg and kpggsj by exact name, and null when either key is absent.
     */
    private String kpgg;
    private String kpggsj;
    private String comment;
    private String result;
    private boolean success;

    public static BeanOpenScreenAdvertising getJson(String jsonStr){
        Gson gson = new Gson();
        BeanOpenScreenAdvertising bean = null;
        try{
            bean = gson.fromJson(jsonStr, new TypeToken<BeanOpenScreenAdvertising>() {}.getType());
        }catch (Exception e){
            LogUtils.getInstance().writeLog("BeanOpenScreenAdvertising解析错误", e);
            e.printStackTrace();
        }
        return bean;
    }

    public String getComment() {
        return comment;
    }

    public String getKpgg() {
        return kpgg;
    }

    public String getKpggsj() {
        return kpggsj;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setKpgg(String kpgg) {
        this.kpgg = kpgg;
    }

    public void setKpggsj(String kpggsj) {
        this.kpggsj = kpggsj;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
