/*
 * Robolectric tests of the instant-messaging flows after sign-in: the IM connection and its saved
 * token, a group chat from the group list through sending to group info, notifications for
 * incoming messages, clicks in the conversation list, and the system message screen. Each test
 * signs in, injects messages with insertIncomingMessage or sends them, and drives real screens.
 * open turns the implicit Intents that the IM kit and app context start into built screens, find
 * reaches views by type, and text makes messages that carry a sender. Several tests set
 * IBase.messageFlag to "Notification" before messages arrive, the value under which
 * MessageSlipsTest shows chat notifications being posted.
 */
package com.torretia.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.groupchat.AddToGroupChatActivity;
import com.torretia.app.activities.groupchat.GroupChatActivity;
import com.torretia.app.activities.message.ConversationActivity;
import com.torretia.app.activities.message.SystemMessageActivity;
import com.torretia.app.application.RongAppContext;
import com.torretia.library.base.IBase;
import com.torretia.library.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/** The IM jobs: connecting, the conversation list, chatting, incoming messages and conversation clicks. */
public class ImTest extends AppTestBase {

    /** Opens the screen that an implicit Intent (as RongIM and RongAppContext build them) resolves to in the manifest. */
    static Activity open(Intent intent) {
        // resolveActivity with flags 0 matches the Intent's action, data and categories against
        // the manifest. A null result becomes a test failure that names the Intent.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new AssertionError("no screen for " + intent);
        }
        try {
            // The class is loaded by the resolved name and built with the same Intent, so the
            // screen sees its data and extras. setup runs it from create through resume.
            Activity screen = (Activity) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
            // Settling before returning lets work the screen starts while it is created finish
            // before callers read its views.
            settle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Robolectric has no notification sound (RingtoneManager.getRingtone answers null): the app's check for no sound applies. */
    @Before
    public void noSound() throws Exception {
        // The field is private on the shared singleton, so it is reached by reflection. Clearing
        // it in @Before means each test starts without a sound, whatever an earlier test left on
        // that instance.
        java.lang.reflect.Field sound = RongAppContext.class.getDeclaredField("mRingtoneUri");
        sound.setAccessible(true);
        sound.set(RongAppContext.getInstance(), null);
    }

    /**
     * Depth-first search in layout order that tests the root itself first and then each child
     * subtree from left to right, so the first match wins. It returns null when no view in the
     * tree has the type.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The sender UserInfo has no portrait. The notification test reads this sender name back as
     * the notification title.
     */
    static TextMessage text(String content, String fromId, String fromName) {
        TextMessage message = TextMessage.obtain(content);
        message.setUserInfo(new UserInfo(fromId, fromName, null));
        return message;
    }

    // A6-3
    @Test
    public void a6_03_connectToImAfterSignIn() {
        signIn();
        // Signing in also connects the IM client as user 1001.
        assertEquals("1001", RongIMClient.getInstance().getCurrentUserId());
        Context app = RuntimeEnvironment.getApplication();
        // The saved token starts with the user id followed by "@", and the user id is stored
        // beside it.
        assertTrue(SPUtils.get(app, "im_token", "").toString().startsWith("1001@"));
        assertEquals("1001", SPUtils.get(app, "im_user_id", "").toString());
    }

    // A4-31, A3-14
    @Test
    public void a3_14_chatInAGroupAndOpenItsInfo() {
        signIn();
        GroupChatActivity groups = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
        settle();
        ListView list = groups.findViewById(R.id.groupChatLists);
        // The signed-in user belongs to exactly one group.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // The row click starts an implicit Intent, so open resolves it rather than the test
        // reading a component name.
        Activity chat = open(shadowOf(groups).getNextStartedActivity());
        assertTrue(chat instanceof ConversationActivity);
        assertEquals("汽车金融交流群(1)", ((TextView) chat.findViewById(com.torretia.library.R.id.baseTitle)).getText().toString());

        View root = chat.getWindow().getDecorView();
        // The first EditText and the first Button in the window's tree order have to be the input
        // box and the send button. A layout that put another of either earlier would make the test
        // type into or press the wrong view.
        find(root, EditText.class).setText("大家好");
        find(root, Button.class).performClick();
        settle();
        // The message just sent is the last one stored for group "1".
        List<Message> sent = RongIMClient.getInstance().getMessages(Conversation.ConversationType.GROUP, "1");
        assertEquals("大家好", ((TextMessage) sent.get(sent.size() - 1).getContent()).getContent());

        // The title bar's image button starts group info for target "1" and finishes the chat, so
        // the chat is already finishing once the Intent is recorded.
        chat.findViewById(com.torretia.library.R.id.baseImageButton).performClick();
        Intent info = shadowOf(chat).getNextStartedActivity();
        assertEquals(AddToGroupChatActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("1", info.getStringExtra("targetId"));
        assertTrue(chat.isFinishing());
    }

    // A6-5: a message the user sends posts no notification; one that comes in does
    @Test
    public void a6_05_incomingPrivateMessagePostsANotification() {
        signIn();
        IBase.messageFlag = "Notification";
        NotificationManager manager = (NotificationManager) RongAppContext.getInstance().getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The count is taken first because notifications may already be posted, so the later
        // checks compare against this baseline and not against zero.
        int before = shadowOf(manager).getAllNotifications().size();
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "1002", TextMessage.obtain("我先说一句"), null);
        assertEquals(before, shadowOf(manager).getAllNotifications().size());
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "1002", "1002",
                null, text("你好", "1002", "李经理"), null);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // The newest notification is last in the list. Its title is the sender name set by text(),
        // and its body is the message text.
        Notification last = posted.get(posted.size() - 1);
        assertEquals("李经理", shadowOf(last).getContentTitle().toString());
        assertEquals("你好", shadowOf(last).getContentText().toString());

    }

    /** The chat tab's list as MessageActivity builds it (private, group and system chats), hosted on its own. */
    private static ListView chatList() {
        // A plain FragmentActivity hosts the fragment, so the list is tested without
        // MessageActivity's tabs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConversationListFragment fragment = new ConversationListFragment();
        // The uri names the conversation list and gives the private, group and system types, each
        // as "false".
        fragment.setUri(Uri.parse("rong://" + host.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false").build());
        // commitNow attaches the fragment synchronously, so it has a view when the call returns.
        // The cast below assumes that root view is the ListView.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return (ListView) fragment.getView();
    }

    /**
     * Clicks the first row whose Conversation has the given target id. If no row matches, for
     * example because an inserted message made no conversation, it fails with the id.
     */
    private static void clickChat(ListView chats, String targetId) {
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            if (targetId.equals(((Conversation) chats.getAdapter().getItem(i)).getTargetId())) {
                shadowOf(chats).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no chat with " + targetId);
    }

    // A6-6
    @Test
    public void a6_06_systemConversationOpensSystemMessages() {
        signIn();
        IBase.messageFlag = "Notification";
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.SYSTEM, "sys1", "sys1",
                null, TextMessage.obtain("欢迎使用"), null);
        clickChat(chatList(), "sys1");
        // The started Intent is read from the application's shadow, not from the host activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The Intent is implicit and carries the target id as a query parameter. open resolves it
        // to the system message screen.
        assertEquals("sys1", next.getData().getQueryParameter("targetId"));
        assertTrue(open(next) instanceof SystemMessageActivity);
    }

    // A6-6: a private chat needs a real-name user (the seeded user 1001 is not)
    @Test
    public void a6_06_privateConversationNeedsRealName() {
        signIn();
        IBase.messageFlag = "Notification";
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "1003", "1003",
                null, text("你好", "1003", "王顾问"), null);
        clickChat(chatList(), "1003");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A dialog shows and nothing is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // A3-15
    @Test
    public void a3_15_systemMessagesAndTheirLinks() {
        signIn();
        IBase.messageFlag = "Notification";
        TextMessage link = TextMessage.obtain("新功能上线");
        // The extra is what the row click passes on as the "url" extra.
        link.setExtra("http://example.com/news");
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.SYSTEM, "sys2", "sys2", null, link, null);
        Activity screen = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("rong://" + RuntimeEnvironment.getApplication().getPackageName() + "/system_message?targetId=sys2")));
        // Moves the main looper clock on three seconds, so that delayed work the screen posts
        // within that time runs before the list is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        settle();
        ListView list = screen.findViewById(R.id.systemMsg);
        assertEquals(1, list.getAdapter().getCount());
        // getView with no convertView builds a new row from the adapter's current data, including
        // its click listener.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("新功能上线", ((TextView) row.findViewById(R.id.itemTitle)).getText().toString());
        row.findViewById(R.id.itemLayout).performClick();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals("http://example.com/news", web.getStringExtra("url"));

        // a message arriving while the screen shows goes on top; a link that is no JSON shows the error dialog
        TextMessage bad = TextMessage.obtain("坏链接");
        bad.setExtra("{not json");
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.SYSTEM, "sys2", "sys2", null, bad, null);
        settle();
        // The message that arrived while the screen was open raises the count to two and is listed
        // at index 0.
        assertEquals(2, list.getAdapter().getCount());
        View top = list.getAdapter().getView(0, null, list);
        top.findViewById(R.id.itemLayout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
