/*
 * Parses a JSON result holding a success flag and an integer state into this bean through getJson.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 是否会员（state 1 是，2 不是）
 */
public class BeanFindUserIsVip {

    private boolean success;
    /**
     * A missing key leaves 0, which is neither 1 nor 2, so a check of state == 1 and a check of
     * state != 2 give different answers for such a response.
     */
    private int state;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanFindUserIsVip getJson(String json){
        BeanFindUserIsVip bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanFindUserIsVip>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanFindUserIsVip解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public int getState() {
        return state;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
