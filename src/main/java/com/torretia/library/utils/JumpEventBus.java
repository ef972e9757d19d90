/*
 * Mutable data object for one event. A sender sets only the fields its action needs, and a
 * receiver reads them through the getters. Fields that are never set keep their defaults: null for
 * references and 0 for ints. A receiver therefore cannot tell an unset int from an explicit 0.
 */
package com.torretia.library.utils;

import com.torretia.library.bean.BeanJPushMessage;

import io.rong.imlib.model.Message;

/**
 * EventBus 事件：activity 为接收方的标记，status 为动作
 */
public class JumpEventBus {
    private String activity;
    private int status;
    private int currentItem;
    private String targetId;
    /**
     * message holds an io.rong message object and messageJPush a BeanJPushMessage; either stays
     * null when the event does not use it.
     */
    private Message message;
    private BeanJPushMessage messageJPush;
    private int liveChatNum;

    /**
     * The constructor leaves every field at its default, so an event is built by calling the
     * setters one at a time.
     */
    public JumpEventBus() {
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public BeanJPushMessage getMessageJPush() {
        return messageJPush;
    }

    public void setMessageJPush(BeanJPushMessage messageJPush) {
        this.messageJPush = messageJPush;
    }

    public int getLiveChatNum() {
        return liveChatNum;
    }

    public void setLiveChatNum(int liveChatNum) {
        this.liveChatNum = liveChatNum;
    }
}
