/*
 * Maps a response carrying a success flag and a nested data object with an enterprise name and
 * introduction. getEnterpriseInfoById hands the whole text to Gson, which creates the outer bean
 * and the nested DataBean and fills their fields by matching JSON keys to field names. Reading a
 * result takes two null checks: the returned bean, then getData, since an absent data key leaves
 * that field null.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 企业信息
 */
public class BeanGetEnterpriseInfoById {

    private boolean success;
    private DataBean data;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanGetEnterpriseInfoById getEnterpriseInfoById(String json){
        BeanGetEnterpriseInfoById bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanGetEnterpriseInfoById>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanGetEnterpriseInfoById解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public DataBean getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static so Gson can create it without an enclosing instance; renaming either field breaks the
     * mapping from its JSON key.
     */
    public static class DataBean {

        private String enterpriseName;
        private String enterpriseIntro;

        public String getEnterpriseIntro() {
            return enterpriseIntro;
        }

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public void setEnterpriseIntro(String enterpriseIntro) {
            this.enterpriseIntro = enterpriseIntro;
        }

        public void setEnterpriseName(String enterpriseName) {
            this.enterpriseName = enterpriseName;
        }
    }
}
