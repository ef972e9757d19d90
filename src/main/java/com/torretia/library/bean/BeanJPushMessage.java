/*
 * Holds one push message decoded by getJson from a flat JSON object through Gson. There are no
 * nested types: every key maps straight to a field of the same name, with Strings for text and
 * ints for the counters and status. The accessors only read and write those fields, so the object
 * can also be filled by hand.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;

/**
 * 极光推送消息 (also a chat-room row in FragmentLiveChat)
 */
public class BeanJPushMessage {

    private String id;
    private String type;
    private String url;
    private String content;
    private String headImg;
    private String mobile;
    private String msg;
    private String userId;
    private String userName;
    /**
     * status is an int, so a missing key reads as 0 and cannot be told apart from a 0 that was
     * actually sent.
     */
    private int status;
    /**
     * nr_nums and chat_online_num keep their underscores because Gson matches keys by exact field
     * name. Renaming them to camel case would leave them at 0 for the same JSON.
     */
    private int nr_nums;
    private int chat_online_num;

    /**
     * Returns null on null, empty or malformed input; the exception is logged, not rethrown.
     */
    public static BeanJPushMessage getJson(String json){
        BeanJPushMessage bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanJPushMessage>() {
            }.getType();
            // Gson creates the object without calling a constructor with arguments and sets the
            // fields directly, so the setters here are not called during parsing.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanJPushMessage解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNr_nums() {
        return nr_nums;
    }

    public void setNr_nums(int nr_nums) {
        this.nr_nums = nr_nums;
    }

    public int getChat_online_num() {
        return chat_online_num;
    }

    public void setChat_online_num(int chat_online_num) {
        this.chat_online_num = chat_online_num;
    }
}
