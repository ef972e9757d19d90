/*
 * Holds chat room history: getBean parses the JSON into success and a list of ItemsBean, each with
 * the message text, sender id, nickname and headImg.
 */
package com.torretia.library.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torretia.library.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 直播聊天室的历史消息
 */
public class BeanChatRoomMessage {

    /**
     * Stays false when the key is absent.
     */
    private boolean success;
    /**
     * Null when the key is missing, so check before iterating.
     */
    private List<ItemsBean> items;

    /**
     * Returns null on null, empty or malformed input. The exception is logged and not rethrown.
     */
    public static BeanChatRoomMessage getBean(String json){
        BeanChatRoomMessage bean = null;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BeanChatRoomMessage>() {
            }.getType();
            // Gson matches fields to JSON keys by name; unknown keys are skipped and missing ones
            // leave null or false.
            bean = gson.fromJson(json, type);
        }catch (Exception e){
            String msg = "BeanChatRoomMessage解析出错";
            LogUtils.getInstance().writeLog(msg, e);
        }
        return bean;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * One message; all four fields are Strings, and any key absent from the JSON leaves its field
     * null.
     */
    public static class ItemsBean {

        private String message;
        private String headImg;
        private String createNickName;
        private String createUserId;

        public String getCreateNickName() {
            return createNickName;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getMessage() {
            return message;
        }

        public void setCreateNickName(String createNickName) {
            this.createNickName = createNickName;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
