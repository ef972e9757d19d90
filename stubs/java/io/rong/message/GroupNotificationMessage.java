// Stand-in for RongCloud IMLib 2.x (not served): a group notification (operation name and JSON data).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class GroupNotificationMessage extends MessageContent {
    private String operation;
    private String data;

    public static GroupNotificationMessage obtain(String operation, String data) {
        GroupNotificationMessage message = new GroupNotificationMessage();
        message.operation = operation;
        message.data = data;
        return message;
    }

    public String getOperation() {
        return operation;
    }

    public String getData() {
        return data;
    }
}
