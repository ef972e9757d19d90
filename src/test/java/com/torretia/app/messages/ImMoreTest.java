/*
 * Covers IM features beyond plain chats. These are a private partner's settings screen, the user
 * and group names and portraits in the conversation list, RongCloud and JPush broadcasts, read
 * receipts in the message list, and starting a chat from a web page's JavaScript bridge.
 * freshImContext runs before each test and rebuilds the RongAppContext singleton on the current
 * Application. Tests seed backend.store tables or insert incoming messages into RongIMClient. They
 * then read views, notifications from the NotificationManager shadow, shared preferences and
 * started intents. openChat, row, chatTitle, push, jpush and js wrap the steps that repeat.
 */
package com.torretia.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tencent.open.utils.Global;
import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.college.InformationDetailsActivity;
import com.torretia.app.activities.community.CommunityPersonalActivity;
import com.torretia.app.activities.groupchat.AddInformationActivity;
import com.torretia.app.activities.groupchat.PersonalChatInformationActivity;
import com.torretia.app.activities.message.ConversationActivity;
import com.torretia.app.application.RongAppContext;
import com.torretia.library.adapter.main.ConversationAdapter;
import com.torretia.library.base.IBase;
import com.torretia.library.view.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.push.notification.PushNotificationMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.TextMessage;

/** More IM jobs: a chat partner's settings, IM profiles, pushes (RongCloud and JPush), the message list, a chat from H5. */
public class ImMoreTest extends AppTestBase {

    /**
     * RongAppContext keeps the first test's Application; it is built again on this test's one, as the app's start does.
     * Robolectric has no notification sound (see ImTest).
     */
    @Before
    public void freshImContext() {
        // The static field is cleared before init; otherwise init could leave the earlier instance
        // in place.
        ReflectionHelpers.setStaticField(RongAppContext.class, "mRongCloudInstance", null);
        RongAppContext.init(RuntimeEnvironment.getApplication());
        // Runs after init so the field cleared is the new instance's one.
        ReflectionHelpers.setField(RongAppContext.getInstance(), "mRingtoneUri", null);
        // messageFlag is static, so it is set again here and a value left by an earlier test does
        // not carry over.
        IBase.messageFlag = "Notification";
    }

    private static Activity openChat(String type, String targetId, String title) {
        return ImTest.open(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/conversation/" + type).buildUpon().appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build()));
    }

    /**
     * Reads the arguments as alternating key and value. row("id", "4401", "nickName", "赵总") gives
     * {id=4401, nickName=赵总} in that order. An odd count throws ArrayIndexOutOfBoundsException on
     * the last key.
     */
    private static Map<String, Object> row(String... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    // A4-43
    @Test
    public void a4_43_privateChatPartnerSettings() {
        signIn();
        // The status is stored before the chat opens, so the partner screen's switch must start
        // checked.
        RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, "1003",
                Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, null);
        Activity chat = openChat("private", "1003", "王顾问");
        chat.findViewById(com.torretia.library.R.id.baseImageButton).performClick();
        PersonalChatInformationActivity info = follow(chat);
        assertEquals("聊天管理", ((TextView) info.findViewById(com.torretia.library.R.id.baseTitle)).getText().toString());
        assertEquals("王顾问", ((TextView) info.findViewById(R.id.tv_username)).getText().toString());
        assertTrue(((SwitchButton) info.findViewById(R.id.sw_group_notfaction)).isChecked());

        info.findViewById(R.id.iv_avatar).performClick();
        Intent personal = shadowOf(info).getNextStartedActivity();
        assertEquals(CommunityPersonalActivity.class.getName(), personal.getComponent().getClassName());
        assertEquals("1003", personal.getStringExtra("userId"));

        // The add button passes the partner's id and image to AddInformationActivity and finishes
        // the settings screen.
        info.findViewById(R.id.iv_add).performClick();
        Intent add = shadowOf(info).getNextStartedActivity();
        assertEquals(AddInformationActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1003", add.getStringExtra("targetId"));
        assertNotNull(add.getStringExtra("img"));
        assertTrue(info.isFinishing());
    }

    /** The chat tab's list (private and group chats) as MessageActivity builds it, and the title of one chat in it. */
    private static String chatTitle(ListView chats, String targetId) {
        // Looks through the adapter's positions for the target id and returns the text of the
        // matching row's first child. It throws AssertionError when no row matches.
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            if (targetId.equals(((Conversation) chats.getAdapter().getItem(i)).getTargetId())) {
                View row = chats.getAdapter().getView(i, null, chats);
                return ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
            }
        }
        throw new AssertionError("no chat with " + targetId);
    }

    // A6-4
    @Test
    public void a6_04_imUserAndGroupProfiles() {
        // These rows are added straight to the table lists, so the given ids 4401 and 4402 are
        // kept as written.
        backend.store.table("users").add(row("id", "4401", "nickName", "赵总", "headImg", "http://img.example/zhao.png"));
        backend.store.table("imGroups").add(row("id", "4402", "groupName", "二手车商群", "groupImg", "http://img.example/g.png", "createUserId", "1002"));
        signIn();
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "4401", "4401", null, TextMessage.obtain("在吗"), null);
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP, "4402", "4401", null, TextMessage.obtain("大家好"), null);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationListFragment fragment = new ConversationListFragment();
        // private=false and group=false make the kit's list show one row per conversation rather
        // than folding each type into a single row.
        fragment.setUri(Uri.parse("rong://" + host.getPackageName() + "/conversationlist?private=false&group=false"));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        ListView chats = (ListView) fragment.getView();
        // The name shown comes from the seeded user and group rows. The number after it rises from
        // 1 to 2 once the rename notice arrives in the group.
        assertEquals("赵总 (1)", chatTitle(chats, "4401"));
        assertEquals("二手车商群 (1)", chatTitle(chats, "4402"));
        assertEquals(Uri.parse("http://img.example/zhao.png"), RongUserInfoManager.getInstance().getUserInfo("4401").getPortraitUri());

        // a rename notice of the group renames it and keeps its portrait
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP, "4402", "1002", null,
                GroupNotificationMessage.obtain("Rename", "{\"operatorNickname\":\"李经理\",\"targetGroupName\":\"二手车商联盟\"}"), null);
        settle();
        // The rename notice changes the cached group name but keeps the portrait from the group
        // row.
        assertEquals("二手车商联盟", RongUserInfoManager.getInstance().getGroupInfo("4402").getName());
        assertEquals(Uri.parse("http://img.example/g.png"), RongUserInfoManager.getInstance().getGroupInfo("4402").getPortraitUri());
        assertEquals("二手车商联盟 (2)", chatTitle(chats, "4402"));
    }

    private static void push(String action, Conversation.ConversationType type, String targetId) {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's package and carries a PushNotificationMessage.
        // Idling the main looper runs the receiver before the caller asserts.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra("message", new PushNotificationMessage(type, targetId, "新消息", "你有一条新消息")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A6-8
    @Test
    public void a6_08_rongPushSuppressedForPrivateAndSystemChats() {
        Application app = RuntimeEnvironment.getApplication();
        // Checks that some receiver is registered for the arrived action, so the zero count below
        // is not just the absence of a listener.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("io.rong.push.intent.MESSAGE_ARRIVED")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        push("io.rong.push.intent.MESSAGE_ARRIVED", Conversation.ConversationType.PRIVATE, "1002");
        push("io.rong.push.intent.MESSAGE_ARRIVED", Conversation.ConversationType.SYSTEM, "sys8");
        // Private and system pushes must post no notification, and clicking one must start
        // nothing.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        push("io.rong.push.intent.MESSAGE_CLICKED", Conversation.ConversationType.PRIVATE, "1002");
        assertNull(shadowOf(app).getNextStartedActivity());

        // a group chat's push is left to the kit: its notification shows and a click opens the chat
        push("io.rong.push.intent.MESSAGE_ARRIVED", Conversation.ConversationType.GROUP, "1");
        // A group push must post exactly one notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        push("io.rong.push.intent.MESSAGE_CLICKED", Conversation.ConversationType.GROUP, "1");
        assertEquals("1", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }

    private static void jpush(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // The category and package are both set to the app's package. The extras carry
        // notification id 7 and a JSON payload.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra("cn.jpush.android.EXTRA", extra));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A6-10
    @Test
    public void a6_10_jpushNotificationReceivedOrOpened() {
        Application app = RuntimeEnvironment.getApplication();
        // The stored id is reset to 0 first, so reading 7 afterwards proves the receiver wrote it.
        Global.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putInt("notifactionId", 0).commit();
        jpush("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\":\"article\",\"id\":\"12\"}");
        assertEquals(7, Global.getSharedPreferences("User", Context.MODE_PRIVATE).getInt("notifactionId", -1));
        // Receiving a notification must only record its id and start no screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        jpush("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"article\",\"id\":\"12\"}");
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("12", article.getStringExtra("informationId"));
        // The activity is started from a non-activity context, so FLAG_ACTIVITY_NEW_TASK must be
        // set.
        assertTrue((article.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A payload of type h5 opens WebActivity with the payload's url.
        jpush("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"type\":\"h5\",\"url\":\"http://app.service.example/mobile/news.html\"}");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.service.example/mobile/news.html", web.getStringExtra("url"));
    }

    // A6-26
    @Test
    public void a6_26_messageListHidesReadReceiptOfOthers() {
        signIn();
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "4601", "4601", null,
                ImTest.text("报价发你了", "4601", "孙经理"), null);
        Activity chat = openChat("private", "4601", "孙经理");
        assertTrue(chat instanceof ConversationActivity);
        View root = chat.getWindow().getDecorView();
        // The reply is typed into the chat's first EditText and sent with its first Button.
        ImTest.find(root, EditText.class).setText("收到，谢谢");
        ImTest.find(root, Button.class).performClick();
        settle();
        ListView list = ImTest.find(root, ListView.class);
        assertTrue(list.getAdapter() instanceof ConversationAdapter);
        // The list holds the received message at position 0 and the sent reply at position 1.
        assertEquals(2, list.getAdapter().getCount());
        MessageListAdapter.ViewHolder received = (MessageListAdapter.ViewHolder) list.getAdapter().getView(0, null, list).getTag();
        assertEquals("孙经理", received.nameView.getText().toString());
        // The read receipt is hidden on the other side's message and shown on the user's own sent
        // one.
        assertEquals(View.GONE, received.readReceipt.getVisibility());
        MessageListAdapter.ViewHolder sent = (MessageListAdapter.ViewHolder) list.getAdapter().getView(1, null, list).getTag();
        assertEquals("收到，谢谢", sent.contentView.getText().toString());
        assertEquals(View.VISIBLE, sent.readReceipt.getVisibility());
    }

    /** Calls a method of the page's JS bridge `clicklistner`, as the page's script does. */
    private static void js(WebActivity page, String method, Object... args) throws Exception {
        // Fetches the object registered under the bridge name. The first public method matching by
        // name and argument count alone is invoked. setAccessible allows the call even when the
        // bridge class is not public.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface("clicklistner");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                settle();
                return;
            }
        }
        throw new AssertionError("no bridge method " + method);
    }

    // A2-50
    @Test
    public void a2_50_startPrivateChatFromH5() throws Exception {
        // The store row is changed before signIn so the logged-in user carries the real-name flag.
        backend.store.find("users", "id", "1001").put("isRealName", "yes");
        signIn();
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://app.service.example/mobile/flyAlone/index.html")).setup().get();
        settle();
        js(page, "conversation", "王顾问", "1003", "易分单");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("1003", next.getData().getQueryParameter("targetId"));
        Activity chat = ImTest.open(next);
        assertTrue(chat instanceof ConversationActivity);
        assertEquals("王顾问", ((TextView) chat.findViewById(com.torretia.library.R.id.baseTitle)).getText().toString());
        // The chat input must already hold a greeting that contains the third argument's text.
        assertEquals("您好，我从易分单联系到您，希望和您沟通一下",
                ImTest.find(chat.getWindow().getDecorView(), EditText.class).getText().toString());

        // without real-name the page asks for it and opens no chat
        IBase.loginUser.getUser().setIsRealName("no");
        js(page, "conversation", "王顾问", "1003", " ");
        // A dialog asking for real-name verification must show, and no activity may start.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
