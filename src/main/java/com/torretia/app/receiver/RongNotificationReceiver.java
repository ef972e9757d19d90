/*
 * Receives Rong push notification events. Both the arrival and click callbacks return true only
 * for SYSTEM or PRIVATE conversations and false for every other type, and that boolean is passed
 * back to the Rong SDK unchanged.
 */
package com.torretia.app.receiver;

import android.content.Context;

import io.rong.imlib.model.Conversation;
import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 用来获取融云第三方推送服务接受到的消息推送内容，并可根据需求设计响应的动作。
 */

public class RongNotificationReceiver extends PushMessageReceiver {
    /**
     * Compares conversation type names case-insensitively. For example, a GROUP notification gives
     * false.
     */
    private boolean isFinish(PushNotificationMessage message) {
        return message.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.SYSTEM.getName()) ||
                message.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.PRIVATE.getName());
    }

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return isFinish(pushNotificationMessage);
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        return isFinish(pushNotificationMessage);
    }
}
