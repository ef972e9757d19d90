/*
 * Bridges the app to the RongIM chat SDK: one shared instance registers itself as the SDK's
 * listener and provider for clicks, incoming messages, user and group info, and connection status.
 * Connecting reuses a cached IM token for the logged-in user, or fetches a new one from the server
 * when none is cached or the SDK rejects it. Incoming messages play a sound, post an event to an
 * open system-message screen, raise the app's own notifications, or update launcher badges. Each
 * posted notification id is recorded under its user or target id for later cancelling, and a kick
 * by another client wipes stored login data.
 */
package com.torretia.app.application;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.torretia.app.R;
import com.torretia.app.activities.community.CommunityPersonalActivity;
import com.torretia.app.activities.user.LoginActivity;
import com.torretia.app.activities.user.PersonalActivity;
import com.torretia.app.utils.Common;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanUser;
import com.torretia.library.bean.Result;
import com.torretia.library.bean.ResultData;
import com.torretia.library.bean.groupchat.BeanGroupInfo;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.utils.BadgeUtils;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.JumpEventBus;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.utils.SPUtils;
import com.tencent.open.utils.Global;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupNotificationMessageData;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Holds the SDK-facing state in one instance created by init; static helpers handle connecting
 * before that instance is used by the SDK callbacks.
 */
public class RongAppContext implements RongIM.ConversationListBehaviorListener,
        RongIM.ConversationBehaviorListener,
        RongIMClient.OnReceiveMessageListener, RongIM.UserInfoProvider,
        RongIM.GroupInfoProvider, RongIMClient.ConnectionStatusListener {


    /**
     * Set once by init; getInstance returns null until init has run, and the connect success path
     * relies on it being set.
     */
    private static RongAppContext mRongCloudInstance;
    private Context mContext;
    private NotificationManager mNotificationManager;
    private Uri mRingtoneUri;
    private NotificationCompat.Builder mNotificationBuilder;
    /**
     * Next notification id. It increases on every posted notification and is never reset, so ids
     * stay distinct across all tags.
     */
    private int mNotificationId = 0;
    /**
     * Maps a notification tag (user id or system target id) to every id posted under it. For
     * example, a private message from A, then a system message for S, then another from A gives
     * {A:[0,2], S:[1]}.
     */
    private Map<String, List<Integer>> mNotifications = new HashMap<>();

    public static RongAppContext getInstance() {
        return mRongCloudInstance;
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, the inner
     * one stops two racing callers from both constructing it.
     */
    public static void init(Context context) {
        if (null == mRongCloudInstance) {
            synchronized (RongAppContext.class) {
                if (null == mRongCloudInstance) {
                    mRongCloudInstance = new RongAppContext(context);
                }
            }
        }
    }

    public RongAppContext(Context context) {
        mContext = context;
        // One builder is reused for every notification, so later notifications inherit any field
        // this class does not overwrite.
        mNotificationBuilder = new NotificationCompat.Builder(context, "channelId");
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Registration happens in the constructor, so the SDK starts calling back into this
        // instance as soon as init returns.
        initListener();
    }

    public static void connectRongCloud(final Context context, final ConnectCallback callback) {

        //去缓存token
        String cachedUserId = SPUtils.get(context, "im_user_id", "").toString();
        String token = "";
        if (cachedUserId.equals(IBase.loginUser.getLogin_user_id())) {
            token = SPUtils.get(context, "im_token", "").toString();
        } else {
            SPUtils.put(context, "im_user_id", IBase.loginUser.getLogin_user_id());
        }


        // An empty token, whether missing or belonging to another user, goes to the server;
        // otherwise the cached one is tried directly.
        if (TextUtils.isEmpty(token)) {

            getToken(0, context, callback);

        } else {
            connectRongCloud(context, token, callback);
        }


    }

    /**
     * The type argument is passed through to the server request: 0 on a first fetch, 1 after the
     * SDK reports the token as incorrect.
     */
    private static void getToken(int type, final Context context, final ConnectCallback callback) {

        HttpApp.getInstance(context).getIMToken(type, new CallBack() {
            @Override
            public void onSuccess(String response) {

                Result result = Result.getJson(response);
                if (result != null) {
                    if (result.isSuccess()) {

                        // Stored before connecting so the next start can skip the network request.
                        SPUtils.put(context, "im_token", result.getData());
                        connectRongCloud(context, result.getData(), callback);

                    }
                }


            }

            @Override
            public void onFailure() {


            }
        });


    }

    private static void connectRongCloud(final Context context, String token, final ConnectCallback callback) {
        String currentPackageName = context.getApplicationInfo().packageName;
        // Connects only when running in the process named after the package, i.e. the main app
        // process; in any other process nothing happens and the callback is never invoked.
        if (currentPackageName.equals(SystemUtils.getCurProcessName(context.getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    callback.onError(errorCode);
                }

                @Override
                public void onTokenIncorrect() {

                    // A rejected token triggers a new fetch, which on success stores and connects
                    // with the replacement.
                    getToken(1, context, callback);

                }

                @Override
                public void onSuccess(String userId) {
                    // Publishes the logged-in user's profile to the SDK before reporting success,
                    // so the caller sees a connection that already carries the current user info.
                    if (IBase.loginUser != null) {
                        if (IBase.loginUser.getUser() != null) {
                            RongAppContext.getInstance().setUser(IBase.loginUser.getUser());
                        }
                    }
                    callback.onSuccess(userId);
                }

            });
        }

    }

    /**
     * Reads only the two fields this class needs from the notification's JSON data. Missing keys
     * leave the field unset, and invalid JSON is logged and yields an empty object rather than an
     * exception.
     */
    private GroupNotificationMessageData jsonToBean(String Str) {
        GroupNotificationMessageData data = new GroupNotificationMessageData();
        try {
            JSONObject object = new JSONObject(Str);
            if (object.has("operatorNickname")) {
                String operatorNickname = object.getString("operatorNickname");
                data.setOperatorNickname(operatorNickname);
            }

            if (object.has("targetGroupName")) {
                String targetGroupName = object.getString("targetGroupName");
                data.setTargetGroupName(targetGroupName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private void initListener() {
        RongIM.setConversationListBehaviorListener(this);
        RongIM.setConversationBehaviorListener(this);
        // Read receipts are enabled only for private and system conversations.
        setReadReceiptConversationType();
        //会话列表显示新消息的左小圆点
        RongIM.getInstance().enableNewComingMessageIcon(true);
        //会话界面左上角显示未读消息数目
        RongIM.getInstance().enableUnreadMessageIcon(true);
        RongIM.setOnReceiveMessageListener(this);
        // The second argument is passed as true for both providers; the lookups themselves answer
        // asynchronously through the cache refresh calls below.
        RongIM.setUserInfoProvider(this, true);
        RongIM.setGroupInfoProvider(this, true);
        RongIM.setConnectionStatusListener(this);
    }

    /**
     * Always returns null immediately and starts a server lookup; when it succeeds the group's
     * name and image are pushed into the SDK cache with refreshGroupInfoCache, so the SDK shows
     * them once that refresh arrives.
     */
    @Override
    public Group getGroupInfo(String s) {
        HttpApp.getInstance(mContext).getGroupInfo(s, new CallBack() {
            @Override
            public void onSuccess(String response) {
                BeanGroupInfo result = BeanGroupInfo.getJson(response);
                if (result != null) {
                    if (result.isSuccess()) {
                        RongIM.getInstance().refreshGroupInfoCache(new Group(s, result.getRows().getGroupName(), Uri.parse(result.getRows().getGroupImg())));
                    }
                }
            }

            @Override
            public void onFailure() {
            }
        });
        return null;
    }

    /**
     * The return value reports whether this code handled the message itself, by playing a sound or
     * posting its own notification or event; false lets the message go on to the default handling.
     */
    @Override
    public boolean onReceived(Message message, int i) {
        MessageContent content = message.getContent();
        //通知消息修改群名称
        if (content instanceof GroupNotificationMessage) {
            GroupNotificationMessage msg = (GroupNotificationMessage) content;
            String operation = msg.getOperation();
            String data = msg.getData();
            GroupNotificationMessageData messageData = jsonToBean(data);
            // On a rename only the name changes: the portrait is copied from the cached group, or
            // left null when the group is not cached yet.
            if (operation.equals("Rename")) {
                Group cachedGroup = RongUserInfoManager.getInstance().getGroupInfo(message.getTargetId());
                Uri portraitUri = null == cachedGroup ? null : cachedGroup.getPortraitUri();
                RongIM.getInstance().refreshGroupInfoCache(new Group(message.getTargetId(), messageData.getTargetGroupName(), portraitUri));
            }

        }
        // IBase.messageFlag names the screen in front: the conversation list, or the target id of
        // an open conversation. With the list open only a sound is played; without a ringtone URI
        // the method falls through and returns false.
        if ("ConversationList".equals(IBase.messageFlag)) {
             if(null!=mRingtoneUri){
                 RingtoneManager.getRingtone(mContext, mRingtoneUri).play();
                 return true;
             }
        } else if (message.getTargetId().equals(IBase.messageFlag)) {
            try {

                JumpEventBus jumpEventBus = new JumpEventBus();
                jumpEventBus.setActivity("SystemMessageActivity");
                jumpEventBus.setStatus(256);
                jumpEventBus.setTargetId(message.getTargetId());
                jumpEventBus.setMessage(message);
                EventBus.getDefault().post(jumpEventBus);
            } catch (Exception e) {
                // A failure building or posting the event is logged so the sound and the true
                // result still happen.
                LogUtils.getInstance().writeLog("刷新系统消息界面错误", e);
            }

            if (null != mRingtoneUri) {
                RingtoneManager.getRingtone(mContext, mRingtoneUri).play();

            }

            return true;

        } else {
            //系统会话处理
            if (message.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.SYSTEM.getName())) {
                return systemMessage(message);

            } else if (message.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.PRIVATE.getName())) {//私聊通知
                return privateMessage(message);
            } else {
                //消息数量显示
                android.content.SharedPreferences sp = Global.getSharedPreferences("User", Context.MODE_PRIVATE);
                //为0时清除角标数量
                int notifyId = sp.getInt("notifactionId", 0);
                // A stored value of 0 means the badge should be cleared; any other value shows the
                // SDK's total unread count on every supported launcher through the four BadgeUtils
                // calls.
                if (notifyId != 0) {
                    int messageNum = RongIMClient.getInstance().getTotalUnreadCount();
                    BadgeUtils.setBadgeOfMIUI(mContext, messageNum);
                    BadgeUtils.setVivoBadgeNumber(mContext, messageNum);
                    BadgeUtils.setBadgeOfSumsung(mContext, messageNum);
                    BadgeUtils.setHuaWeiBadgeNumber(mContext, messageNum);
                } else {
                    BadgeUtils.setBadgeOfMIUI(mContext, 0);
                    BadgeUtils.setVivoBadgeNumber(mContext, 0);
                    BadgeUtils.setBadgeOfSumsung(mContext, 0);
                    BadgeUtils.setHuaWeiBadgeNumber(mContext, 0);
                }
                // Badges are updated but no notification is posted, so the message is still
                // reported as unhandled.
                return false;

            }
        }
        return false;
    }


    /**
     * Posts a notification only for text, image, voice and rich-content messages that carry sender
     * info; the sender info supplies the title, tag and target. Other types, or a missing sender,
     * return false.
     */
    private boolean privateMessage(Message message) {
        MessageContent messageContent = message.getContent();

        if (null == messageContent.getUserInfo()) {
            return false;
        }

        boolean boo = false;
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
            setNotificationMessage(textMessage.getContent(), textMessage.getUserInfo());
            boo = true;
        } else if (messageContent instanceof ImageMessage) { //图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
            setNotificationMessage("[图片]", imageMessage.getUserInfo());
            boo = true;
        } else if (messageContent instanceof VoiceMessage) { //语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            setNotificationMessage("[语音]", voiceMessage.getUserInfo());
            boo = true;
        } else if (messageContent instanceof RichContentMessage) { //图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            setNotificationMessage("[图文]", richContentMessage.getUserInfo());
            boo = true;
        }

        return boo;
    }

    /**
     * The builder is shared by all notifications. Every field not set in this method keeps the
     * value from the previous notification. The large icon is cleared first, so a user without a
     * portrait gets none.
     */
    private void setNotificationMessage(String content, UserInfo userInfo) {
        // Every field that varies between notifications is set again here, since the builder is
        // shared.
        mNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mNotificationBuilder.setWhen(System.currentTimeMillis());
        mNotificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        mNotificationBuilder.setAutoCancel(true);
        mNotificationBuilder.setContentTitle(userInfo.getName());
        mNotificationBuilder.setContentText(content);
        mNotificationBuilder.setLargeIcon(null);
        if (null != userInfo.getPortraitUri()) {
            try {
                // Waits on the calling thread for the portrait to load at 300 by 300; if loading
                // fails the notification goes out without a large icon.
                Bitmap bitmap = Glide.with(mContext).asBitmap().load(userInfo.getPortraitUri()).into(300, 300).get();
                mNotificationBuilder.setLargeIcon(bitmap);
            } catch (Exception e) {
                LogUtils.getInstance().writeLog("通知栏图片获取错误：", e);
            }
        }


        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri.Builder uri = Uri.parse("rong://" + mContext.getPackageName()).buildUpon();
        uri.appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase(Locale.US)).appendQueryParameter("targetId", userInfo.getUserId()) // 传递 targetId（对方的ID），标识会话的唯一 ID
                .appendQueryParameter("title", userInfo.getName()); // 传递会话名称
        intent.setData(uri.build());
        // All notifications use request code 0, but the data URI differs per sender, so each
        // sender gets a separate PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
        mNotificationBuilder.setContentIntent(pendingIntent);  // 设置点击通知之后的动作
        // Records the id under the sender's id before posting so clearNotificationByTag can cancel
        // it later.
        List<Integer> list = mNotifications.get(userInfo.getUserId());
        if (null == list) {
            list = new ArrayList<>();
        }
        list.add(mNotificationId);
        mNotifications.put(userInfo.getUserId(), list);



        Notification notification = mNotificationBuilder.build();
        try {
            // Reflectively looks for an extraNotification field and calls setMessageCount on it
            // with IBase.messageNum; where that field or method does not exist the exception is
            // ignored and the notification is posted normally.
            Field field=notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            Method method=extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification,IBase.messageNum);
        } catch (Exception e) {
        }

        // The sender's id is the tag, so notifications from one user can be cancelled together;
        // the post-increment gives the next notification a new id.
        mNotificationManager.notify(userInfo.getUserId(), mNotificationId++, notification);
    }

    /**
     * 设置已读消息的会话类型
     */
    private void setReadReceiptConversationType() {
        Conversation.ConversationType[] conversationTypes = {
                Conversation.ConversationType.PRIVATE
                , Conversation.ConversationType.SYSTEM};
        RongIM.getInstance().setReadReceiptConversationTypeList(conversationTypes);
    }

    /**
     * Pins the system conversation to the top for any content, but raises a notification only for
     * text messages; other content returns false.
     */
    private boolean systemMessage(Message message) {
        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.SYSTEM, message.getTargetId(), true, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        if (message.getContent() instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) message.getContent();
            mNotificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mNotificationBuilder.setWhen(System.currentTimeMillis());
            mNotificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            mNotificationBuilder.setAutoCancel(true);
            // System notifications share the builder but reset title, text and large icon, so no
            // sender details from a private notification carry over.
            mNotificationBuilder.setContentTitle("系统消息");
            mNotificationBuilder.setContentText(textMessage.getContent());
            mNotificationBuilder.setLargeIcon(null);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri.Builder uri = Uri.parse("rong://" + mContext.getPackageName()).buildUpon();
            // Tapping opens the system message screen for this target instead of a conversation.
            uri.appendPath("system_message").appendQueryParameter("targetId", message.getTargetId()); // 传递 targetId（也就是对方的ID），标识会话的唯一 ID
            intent.setData(uri.build());
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
            mNotificationBuilder.setContentIntent(pendingIntent);  // 设置点击通知之后的动作
            List<Integer> list = mNotifications.get(message.getTargetId());
            if (null == list) {
                list = new ArrayList<>();
            }
            list.add(mNotificationId);
            mNotifications.put(message.getTargetId(), list);

            Notification notification = mNotificationBuilder.build();
            try {
                Field field=notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                Method method=extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification,IBase.messageNum);
            } catch (Exception e) {
            }

            // Tagged with the system target id, which is also the key in mNotifications.
            mNotificationManager.notify(message.getTargetId(), mNotificationId++, notification);
            return true;
        }

        return false;
    }

    /**
     * 清楚全部通知
     */
    public void clearAllNotification() {
        // Cancels every notification of the app, but the id lists in mNotifications are kept.
        mNotificationManager.cancelAll();
    }

    /**
     * 清楚指定id通知
     */
    public void clearNotificationByTag(String tag) {
        // Cancels each id recorded for the tag; the list itself stays in the map, so ids
        // accumulate for that tag.
        List<Integer> list = mNotifications.get(tag);
        if (null != list) {
            for (Integer integer : list) {
                mNotificationManager.cancel(tag, integer);
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Like getGroupInfo, returns null at once and fills the SDK cache later from the server's
     * nickname and head image.
     */
    @Override
    public UserInfo getUserInfo(String userid) {
        HttpApp.getInstance(mContext).getBasicUserInfo(userid, new CallBack() {

            @Override
            public void onSuccess(String response) {
                ResultData result = ResultData.getJson(response);
                if (null != result) {
                    if (result.isSuccess()) {
                        UserInfo userInfo = new UserInfo(userid, result.getData().getNickName(), Uri.parse(result.getData().getHeadImg()));
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                    }
                }

            }

            @Override
            public void onFailure() {

            }
        });

        return null;
    }


    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
        // System conversations open the system message screen and return true so the SDK does not
        // open its own view.
        if (uiConversation.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.SYSTEM.getName())) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri.Builder uri = Uri.parse("rong://" + mContext.getPackageName()).buildUpon();
            uri.appendPath("system_message").appendQueryParameter("targetId", uiConversation.getConversationTargetId()); // 传递 targetId（也就是对方的ID），标识会话的唯一 ID
            intent.setData(uri.build());
            context.startActivity(intent);
            return true;
        } else if (uiConversation.getConversationType().getName().equalsIgnoreCase(Conversation.ConversationType.PRIVATE.getName())) {
            // Private chats require the user's real-name flag to equal "yes"; otherwise a prompt
            // offers to open the personal info screen and the click is consumed. The context is
            // cast to Activity for the dialog, so this relies on being called from an Activity.
            if (IBase.loginUser.getUser().getIsRealName() == null || !IBase.loginUser.getUser().getIsRealName().equals("yes")) {
                DialogUtils.promptDialog((Activity) context, R.string.RealNameNeeds, R.string.ToPerfect, new DialogButtonListener() {
                    @Override
                    public void confirm() {
                        context.startActivity(new Intent(context, PersonalActivity.class));
                    }
                });
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {

        return false;
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
        // Same routing as a click on a system conversation row: its portrait opens the system
        // message screen.
        if (conversationType.getName().equalsIgnoreCase(Conversation.ConversationType.SYSTEM.getName())) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri.Builder uri = Uri.parse("rong://" + mContext.getPackageName()).buildUpon();
            uri.appendPath("system_message").appendQueryParameter("targetId", targetId); // 传递 targetId（也就是对方的ID），标识会话的唯一 ID
            intent.setData(uri.build());
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    /**
     * Opens the tapped user's profile, yet returns false, so the SDK's own portrait handling still
     * runs afterwards.
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        //跳转到用户个人主页
        Intent intent = new Intent(context, CommunityPersonalActivity.class);
        intent.putExtra("userId", userInfo.getUserId());
        context.startActivity(intent);
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {

        return false;
    }

    public void setUser(BeanUser.UserBean user) {
        // Also called from the connect success path, so the current user's name and head image are
        // set as soon as a connection is made.
        UserInfo userInfo = new UserInfo(user.getUserId(), user.getNickName(), Uri.parse(user.getHeadImg()));
        RongIM.getInstance().setCurrentUserInfo(userInfo);
        // Makes outgoing messages carry this user info, which the receiving side reads in
        // privateMessage for notification titles.
        RongIM.getInstance().setMessageAttachedUserInfo(true);  // 传递用户信息
    }

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        // Only a kick by another client is handled; other status changes are ignored.
        if (connectionStatus == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {

            //清除未读信息
            IBase.messageNum=0;
            //在别的设备上登录，下线了
            //解绑的时候
            Common.deleteAlias(mContext, Integer.parseInt(IBase.loginUser.getUser().getId()));
            HttpApp.getInstance(mContext).UTDS();//退出登录时调用
            SPUtils.remove(mContext, "login_user_password");
            SPUtils.remove(mContext, "login_user_info");
            // Clearing the cached IM user id and token forces the next login to fetch a new token
            // in connectRongCloud.
            SPUtils.remove(mContext, "im_user_id");
            SPUtils.remove(mContext, "im_token");
            // All activities are finished first, so the login screen starts on its own with the
            // isOffLine extra telling it why.
            ActivityContainer.getInstance().finishAllActivity();
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("isOffLine", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // started from the Application context
            mContext.startActivity(intent);
        }
    }

    /**
     * Supplied by callers of connectRongCloud; onError receives the SDK's error code unchanged,
     * onSuccess the connected user id.
     */
    public interface ConnectCallback {
        void onError(RongIMClient.ErrorCode e);

        void onSuccess(String userId);
    }
}
