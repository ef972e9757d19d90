// Stand-in for RongCloud push (not served): a pushed notification of a conversation (carried in the push broadcast).
package io.rong.push.notification;

import java.io.Serializable;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage implements Serializable {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String pushTitle;
    private final String pushContent;

    public PushNotificationMessage(Conversation.ConversationType conversationType, String targetId, String pushTitle, String pushContent) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    /**
     * These three getters are package-private in this stub; the RongCloud class makes them public.
     */
    String getTargetId() {
        return targetId;
    }

    String getPushTitle() {
        return pushTitle;
    }

    String getPushContent() {
        return pushContent;
    }
}
