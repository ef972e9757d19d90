/*
 * Parses a reply that carries a single post under data, reusing BeanCommunity.ItemsBean, with
 * result and success fields alongside. getJson logs any parse exception and returns null.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

public class BeanCommunityDetails {

    /**
     * Gson fills this like one entry of a list reply, so its image lists stay empty until
     * putImages is called on it.
     */
    private BeanCommunity.ItemsBean data;
    private String result;
    private boolean success;

    public static BeanCommunityDetails getJson(String json){
        BeanCommunityDetails data = null;
        try {
            data = (BeanCommunityDetails) new Gson().fromJson(json,new TypeToken<BeanCommunityDetails>(){}.getType());
        } catch (Exception e) {
            LogUtils.getInstance().writeLog("BeanCommunityDetails解析出错",e);
        }
        return data;
    }

    public BeanCommunity.ItemsBean getData() {
        return data;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(BeanCommunity.ItemsBean data) {
        this.data = data;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
