// Stand-in for RongCloud push (not served): a pushed notification of a conversation.
package io.rong.push.notification;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {
    private final Conversation.ConversationType conversationType;

    public PushNotificationMessage(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }
}
