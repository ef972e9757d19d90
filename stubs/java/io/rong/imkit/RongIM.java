// Stand-in for RongCloud IMKit 2.x (not served): the kit over the local in-memory IM client (io.rong.imlib.RongIMClient).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    private static final RongIM INSTANCE = new RongIM();

    private static ConversationListBehaviorListener conversationListBehaviorListener;
    private static ConversationBehaviorListener conversationBehaviorListener;

    private final Map<IUnReadMessageObserver, List<Conversation.ConversationType>> unreadObservers = new LinkedHashMap<>();
    private final List<Runnable> viewListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;
    /** Kept only: the plain conversation screen shows no new-message or unread icons. */
    private boolean newComingMessageIcon;
    private boolean unreadMessageIcon;
    private List<Conversation.ConversationType> readReceiptTypes = Arrays.asList();

    private RongIM() {
        RongIMClient.getInstance().addChangeListener(this::notifyUnreadObservers);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
        RongContext.init(context);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongUserInfoManager.getInstance().setGroupInfoProvider(provider, isCacheGroupInfo);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    /**
     * Opens the app's conversation screen with rong://&lt;package&gt;/conversation/&lt;type name&gt;?targetId=..&amp;title=..
     * (an ACTION_VIEW intent kept inside the app's package).
     */
    public void startConversation(Context context, Conversation.ConversationType conversationType, String targetId, String title) {
        if (context == null || conversationType == null || targetId == null || targetId.isEmpty()) {
            throw new IllegalArgumentException("context, conversation type and target id are required");
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(conversationType.getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /** Registers the observer for the unread count of the given types and tells it the current count at once. */
    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        if (observer == null) {
            return;
        }
        synchronized (unreadObservers) {
            unreadObservers.put(observer, Arrays.asList(types));
        }
        notifyUnreadObservers();
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        synchronized (unreadObservers) {
            unreadObservers.remove(observer);
        }
    }

    /** Observers are told on the main thread. */
    private void notifyUnreadObservers() {
        final Map<IUnReadMessageObserver, List<Conversation.ConversationType>> copy;
        synchronized (unreadObservers) {
            copy = new LinkedHashMap<>(unreadObservers);
        }
        for (final Map.Entry<IUnReadMessageObserver, List<Conversation.ConversationType>> entry : copy.entrySet()) {
            final int count = RongIMClient.getInstance().getUnreadCount(
                    entry.getValue().toArray(new Conversation.ConversationType[0]));
            runOnMain(() -> entry.getKey().onCountChanged(count));
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType conversationType, String targetId,
                                          RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, callback);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType conversationType, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(conversationType, targetId, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType conversationType, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(conversationType, targetId, status, callback);
    }

    public void setConversationToTop(Conversation.ConversationType conversationType, String targetId, boolean isTop,
                                     RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(conversationType, targetId, isTop, callback);
    }

    public void refreshGroupInfoCache(Group group) {
        if (group != null) {
            RongUserInfoManager.getInstance().setGroupInfo(group);
            notifyViews();
        }
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null) {
            RongUserInfoManager.getInstance().setUserInfo(userInfo);
            notifyViews();
        }
    }

    /** The kit's screens redraw through this when the store or the info caches change. */
    public void addViewListener(Runnable listener) {
        viewListeners.add(listener);
        RongIMClient.getInstance().addChangeListener(listener);
    }

    public void removeViewListener(Runnable listener) {
        viewListeners.remove(listener);
        RongIMClient.getInstance().removeChangeListener(listener);
    }

    private void notifyViews() {
        for (Runnable listener : viewListeners) {
            listener.run();
        }
    }

    public void enableNewComingMessageIcon(boolean state) {
        newComingMessageIcon = state;
    }

    public void enableUnreadMessageIcon(boolean state) {
        unreadMessageIcon = state;
    }

    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
        readReceiptTypes = Arrays.asList(types);
    }

    public boolean isReadReceiptConversationType(Conversation.ConversationType type) {
        return readReceiptTypes.contains(type);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        if (userInfo != null) {
            RongUserInfoManager.getInstance().setUserInfo(userInfo);
        }
    }

    public void setMessageAttachedUserInfo(boolean state) {
        messageAttachedUserInfo = state;
    }

    /** Sends from the current user, attaching the current user's info to the content when that is switched on. */
    public void sendMessage(Conversation.ConversationType conversationType, String targetId, MessageContent content,
                            RongIMClient.ResultCallback<Message> callback) {
        if (messageAttachedUserInfo && content != null && content.getUserInfo() == null) {
            content.setUserInfo(currentUserInfo);
        }
        RongIMClient.getInstance().sendMessage(conversationType, targetId, content, callback);
    }
}
