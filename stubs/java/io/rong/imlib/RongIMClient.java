// Stand-in for RongCloud IMLib 2.x (not served): a local IM client keeping conversations and messages in memory (no IM server exists).
package io.rong.imlib;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Every callback here runs on the caller's thread before the method returns, whereas the real
 * client works through a service and calls back asynchronously.
 */
public class RongIMClient {

    public static abstract class ResultCallback<T> {
        public ResultCallback() {
        }

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public enum ErrorCode {
        /**
         * Only two codes exist here; the real enum has many more, for connection, network and
         * server errors.
         */
        UNKNOWN(-1, "unknown error"), PARAMETER_ERROR(33003, "parameter error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private static OnReceiveMessageListener receiveMessageListener;
    private static ConnectionStatusListener connectionStatusListener;

    /** Conversations by "type/targetId", in creation order. */
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    /** Every message of the store, in the order it was added. */
    private final List<Message> messages = new ArrayList<>();
    /** Told after every change of the store (new message, read state, draft, top, notification status). */
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    private int nextMessageId = 1;
    private String currentUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Connects the local client. A null or empty token is refused; otherwise the user id is the token's
     * text before its first '@' (the whole token when it has none).
     */
    public static void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        // The real client connects to the RongCloud server and gets the user id from it, reporting
        // the status later; here the id is cut from the token and CONNECTED is reported at once.
        int at = token.indexOf('@');
        String userId = at > 0 ? token.substring(0, at) : token;
        synchronized (INSTANCE) {
            INSTANCE.currentUserId = userId;
        }
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        }
        if (callback != null) {
            callback.onSuccess(userId);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** Disconnects and drops the signed-out user's conversations and messages. */
    public void logout() {
        synchronized (this) {
            currentUserId = null;
            conversations.clear();
            messages.clear();
        }
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
        notifyChanged();
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public void addChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    private void notifyChanged() {
        for (Runnable listener : changeListeners) {
            listener.run();
        }
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId) {
        String key = type.getName() + "/" + targetId;
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    private List<Message> messagesOf(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages) {
            if (message.getConversationType() == type && TextUtils.equals(message.getTargetId(), targetId)) {
                list.add(message);
            }
        }
        return list;
    }

    private Message store(Conversation.ConversationType type, String targetId, String senderUserId,
                          Message.MessageDirection direction, Message.ReceivedStatus status, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        long now = System.currentTimeMillis();
        synchronized (this) {
            message.setMessageId(nextMessageId++);
            message.setSenderUserId(senderUserId);
            message.setMessageDirection(direction);
            message.setReceivedStatus(status);
            // Sent time and received time both take this local clock reading, where the real
            // client takes the sent time from the server.
            message.setSentTime(now);
            message.setReceivedTime(now);
            messages.add(message);
            Conversation conversation = conversation(type, targetId);
            conversation.setLatestMessage(message);
            if (!status.isRead()) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
        }
        return message;
    }

    private void deliver(Message message, ResultCallback<Message> callback, boolean incoming) {
        if (callback != null) {
            callback.onSuccess(message);
        }
        if (incoming && receiveMessageListener != null) {
            // The count of messages still to come is always 0 here, while the real client passes
            // how many remain in the batch being received.
            receiveMessageListener.onReceived(message, 0);
        }
        notifyChanged();
    }

    /**
     * Sends a message from the current user. With no server it is stored as sent (and read); it goes to the
     * other side only, so the receive listener is not told of it.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            ResultCallback<Message> callback) {
        if (type == null || TextUtils.isEmpty(targetId) || content == null) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        deliver(store(type, targetId, getCurrentUserId(), Message.MessageDirection.SEND,
                new Message.ReceivedStatus(1), content), callback, false);
    }

    /** Puts a message from another user into the store and delivers it to the receive listener. */
    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content,
                                      ResultCallback<Message> callback) {
        if (type == null || TextUtils.isEmpty(targetId) || content == null) {
            if (callback != null) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        deliver(store(type, targetId, senderUserId, Message.MessageDirection.RECEIVE,
                receivedStatus == null ? new Message.ReceivedStatus(0) : receivedStatus, content), callback, true);
    }

    public void saveTextMessageDraft(Conversation.ConversationType type, String targetId, String content,
                                     ResultCallback<Boolean> callback) {
        synchronized (this) {
            conversation(type, targetId).setDraft(content);
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
        notifyChanged();
    }

    public void getTextMessageDraft(Conversation.ConversationType type, String targetId, ResultCallback<String> callback) {
        String draft;
        synchronized (this) {
            Conversation conversation = conversations.get(type.getName() + "/" + targetId);
            draft = conversation == null ? null : conversation.getDraft();
        }
        callback.onSuccess(draft);
    }

    /**
     * The newest {@code count} messages older than {@code oldestMessageId} (all messages when it is -1 or 0),
     * newest first.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId,
                                   int count, ResultCallback<List<Message>> callback) {
        if (type == null || targetId == null || count <= 0) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            List<Message> all = messagesOf(type, targetId);
            for (int i = all.size() - 1; i >= 0 && result.size() < count; i--) {
                Message message = all.get(i);
                if (oldestMessageId <= 0 || message.getMessageId() < oldestMessageId) {
                    result.add(message);
                }
            }
        }
        callback.onSuccess(result);
    }

    /**
     * The messages around {@code recordTime}, newest first: up to {@code after} messages sent after it, those sent
     * at that time (the anchor), then up to {@code before} messages sent before it.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime,
                                   int before, int after, ResultCallback<List<Message>> callback) {
        if (type == null || targetId == null || before < 0 || after < 0) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            List<Message> all = messagesOf(type, targetId);
            List<Message> newer = new ArrayList<>();
            for (Message message : all) {
                if (newer.size() < after && message.getSentTime() > recordTime) {
                    newer.add(message);
                }
            }
            Collections.reverse(newer);
            result.addAll(newer);
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).getSentTime() == recordTime) {
                    result.add(all.get(i));
                }
            }
            int older = 0;
            for (int i = all.size() - 1; i >= 0 && older < before; i--) {
                if (all.get(i).getSentTime() < recordTime) {
                    result.add(all.get(i));
                    older++;
                }
            }
        }
        callback.onSuccess(result);
    }

    /** All messages of a conversation, oldest first. */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        return messagesOf(type, targetId);
    }

    /** Conversations that hold a message or a draft, pinned ones first, then by latest message time. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.getLatestMessage() != null || !TextUtils.isEmpty(conversation.getDraft())) {
                list.add(conversation);
            }
        }
        Collections.sort(list, (a, b) -> {
            if (a.isTop() != b.isTop()) {
                return a.isTop() ? -1 : 1;
            }
            return Long.compare(time(b), time(a));
        });
        return list;
    }

    private static long time(Conversation conversation) {
        return conversation.getLatestMessage() == null ? 0 : conversation.getLatestMessage().getSentTime();
    }

    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (Conversation conversation : conversations.values()) {
            total += conversation.getUnreadMessageCount();
        }
        return total;
    }

    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        int total = 0;
        for (Conversation conversation : conversations.values()) {
            for (Conversation.ConversationType type : types) {
                if (conversation.getConversationType() == type) {
                    total += conversation.getUnreadMessageCount();
                }
            }
        }
        return total;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
                                          ResultCallback<Boolean> callback) {
        boolean changed = false;
        synchronized (this) {
            for (Message message : messagesOf(type, targetId)) {
                if (!message.getReceivedStatus().isRead()) {
                    message.getReceivedStatus().setRead();
                    changed = true;
                }
            }
            Conversation conversation = conversations.get(type.getName() + "/" + targetId);
            if (conversation != null) {
                conversation.setUnreadMessageCount(0);
            }
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
        if (changed) {
            notifyChanged();
        }
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus status;
        synchronized (this) {
            Conversation conversation = conversations.get(type.getName() + "/" + targetId);
            status = conversation == null ? Conversation.ConversationNotificationStatus.NOTIFY
                    : conversation.getNotificationStatus();
        }
        if (callback != null) {
            callback.onSuccess(status);
        }
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (this) {
            conversation(type, targetId).setNotificationStatus(status);
        }
        if (callback != null) {
            callback.onSuccess(status);
        }
        notifyChanged();
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop,
                                     ResultCallback<Boolean> callback) {
        synchronized (this) {
            conversation(type, targetId).setTop(isTop);
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
        notifyChanged();
    }
}
