/*
 * Parses a flat JSON object of configuration values into this bean: three flags, a cost number and
 * three texts. It has no success field, so the only sign of a failed parse is a null return from
 * getJson. Field names use underscores and Gson matches them to JSON keys exactly, so renaming a
 * field in Java breaks the mapping for that key.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 朋友圈发表配置和检查
 */
public class BeanFcConfigAndCheckInfo {

    /**
     * All three flags read false when their keys are missing, which callers cannot tell apart from
     * an explicit false.
     */
    private boolean fc_switch;
    private boolean fc_can_release;
    private boolean fc_can_share_free;
    /**
     * Becomes 0.0 when the key is missing, and a JSON string holding a number, such as "2.5", is
     * still read as 2.5.
     */
    private double fc_next_num_cost;
    private String fc_rule_title;
    private String fc_rule_msg;
    private String fc_tips;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanFcConfigAndCheckInfo getJson(String json){
        BeanFcConfigAndCheckInfo bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanFcConfigAndCheckInfo>() {
            }.getType();
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanFcConfigAndCheckInfo解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public double getFc_next_num_cost() {
        return fc_next_num_cost;
    }

    public String getFc_rule_msg() {
        return fc_rule_msg;
    }

    public String getFc_rule_title() {
        return fc_rule_title;
    }

    public String getFc_tips() {
        return fc_tips;
    }

    public boolean isFc_can_release() {
        return fc_can_release;
    }

    public boolean isFc_can_share_free() {
        return fc_can_share_free;
    }

    public boolean isFc_switch() {
        return fc_switch;
    }

    public void setFc_can_release(boolean fc_can_release) {
        this.fc_can_release = fc_can_release;
    }

    public void setFc_can_share_free(boolean fc_can_share_free) {
        this.fc_can_share_free = fc_can_share_free;
    }

    public void setFc_next_num_cost(double fc_next_num_cost) {
        this.fc_next_num_cost = fc_next_num_cost;
    }

    public void setFc_rule_msg(String fc_rule_msg) {
        this.fc_rule_msg = fc_rule_msg;
    }

    public void setFc_rule_title(String fc_rule_title) {
        this.fc_rule_title = fc_rule_title;
    }

    public void setFc_switch(boolean fc_switch) {
        this.fc_switch = fc_switch;
    }

    public void setFc_tips(String fc_tips) {
        this.fc_tips = fc_tips;
    }
}
