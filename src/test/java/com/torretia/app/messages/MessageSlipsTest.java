/*
 * Checks that the message screen's chat tab silences chat notifications. Selecting tab 0 sets
 * IBase.messageFlag to "ConversationList" and clears the notifications already posted. Selecting
 * tab 1 leaves the flag at "Notification", so an incoming private message posts one. The @Before
 * rebuilds the IM context, so that the notification manager read below comes from this test's
 * Application.
 */
package com.torretia.app.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.google.android.material.tabs.TabLayout;
import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.main.MessageActivity;
import com.torretia.app.application.RongAppContext;
import com.torretia.library.base.IBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** Slips checked against the message screens. */
public class MessageSlipsTest extends AppTestBase {

    /** As ImMoreTest: RongAppContext built again on this test's Application; Robolectric has no notification sound. */
    @Before
    public void freshImContext() {
        // The static instance is cleared before init, so the instance is created again on the
        // current Application.
        ReflectionHelpers.setStaticField(RongAppContext.class, "mRongCloudInstance", null);
        RongAppContext.init(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(RongAppContext.getInstance(), "mRingtoneUri", null);
        IBase.messageFlag = "Notification";
    }

    // A3-13 (with A6-5): the chat tab is index 0; while it shows, chat notifications are cleared and no new one is posted
    @Test
    public void a3_13_chatTabSilencesChatNotifications() {
        signIn();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        settle();
        TabLayout tabs = messages.findViewById(R.id.messageTitles);
        assertEquals("聊天", tabs.getTabAt(0).getText().toString());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) RongAppContext.getInstance().getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE));

        tabs.getTabAt(1).select();
        assertEquals("Notification", IBase.messageFlag);
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "1002", "1002",
                null, ImTest.text("你好", "1002", "李经理"), null);
        // Exactly one notification is posted while the other tab shows.
        assertEquals(1, notifications.size());

        tabs.getTabAt(0).select();
        assertEquals("ConversationList", IBase.messageFlag);
        // Selecting the chat tab removed the notification posted just before.
        assertEquals(0, notifications.size());
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "1002", "1002",
                null, ImTest.text("在吗", "1002", "李经理"), null);
        // Under "ConversationList" an incoming message posts nothing.
        assertEquals(0, notifications.size());
    }
}
