// Stand-in for RongCloud IMKit 2.x (not served): a conversation as shown in the conversation list.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private final Conversation conversation;

    private UIConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public static UIConversation obtain(Conversation conversation) {
        return new UIConversation(conversation);
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }
}
