/*
 * Wraps one RongIM call that switches a conversation between muted and normal notification. The
 * request is asynchronous. Success is handled silently, while a failure is logged through LogUtils
 * and shown as a short toast on the context that was passed in.
 */
package com.torretia.library.utils;

import android.content.Context;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 融云会话操作
 */
public class OperationRong {

    /**
     * 设置会话的消息免打扰：on 为 true 时免打扰（DO_NOT_DISTURB），否则正常提醒（NOTIFY）
     */
    public static void setConverstionNotif(final Context context, Conversation.ConversationType conversationType,
                                           String targetId, boolean on) {
        // The boolean maps to exactly two statuses: true always mutes and false always restores
        // normal alerts.
        Conversation.ConversationNotificationStatus status = on
                ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                : Conversation.ConversationNotificationStatus.NOTIFY;
        RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, status,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    // Success needs no handling here, so the caller gets no notice that the change
                    // took effect.
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus notificationStatus) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtils.getInstance().writeLog("设置消息免打扰失败：" + errorCode);
                        // The callback captures context, so context must still be able to show a
                        // toast when a late error arrives.
                        Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
