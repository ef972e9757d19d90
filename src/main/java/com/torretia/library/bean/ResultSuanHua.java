/*
 * Parses a credit query reply into a success flag, a comment and three text results: appRst,
 * queryTime and stanFrdLevel. In the shown code, getJson is the only path that fills the class.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 算话征信查询结果
 */
public class ResultSuanHua {

    private boolean success;
    private String comment;
    /**
     * appRst, queryTime and stanFrdLevel are plain text copied from keys of the same names; none
     * of them is parsed or checked here.
     */
    private String appRst;
    private String queryTime;
    private String stanFrdLevel;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static ResultSuanHua getJson(String json){
        ResultSuanHua bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ResultSuanHua>() {
            }.getType();
            // A malformed reply is logged with the class name and yields null, the same as a
            // missing reply.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "ResultSuanHua解析出错";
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAppRst() {
        return appRst;
    }

    public void setAppRst(String appRst) {
        this.appRst = appRst;
    }

    public String getQueryTime() {
        return queryTime;
    }

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }

    public String getStanFrdLevel() {
        return stanFrdLevel;
    }

    public void setStanFrdLevel(String stanFrdLevel) {
        this.stanFrdLevel = stanFrdLevel;
    }
}
