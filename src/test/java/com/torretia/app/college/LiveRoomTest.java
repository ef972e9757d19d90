package com.torretia.app.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.college.LiveDetailActivity;
import com.torretia.app.activities.main.CollegeActivity;
import com.torretia.app.activities.user.PersonalActivity;
import com.torretia.app.frags.FragmentLiveChat;
import com.torretia.app.frags.FragmentWeb;
import com.torretia.app.frags.college.FragmentLive;
import com.torretia.app.receiver.MyJPushMessageReceiver;
import com.torretia.library.adapter.base.RecyclerAdapter;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanJPushMessage;
import com.torretia.library.live.media.NEVideoView;
import com.torretia.library.utils.JumpEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A live room: its stream, intro and chat tabs, and sharing it (A4-4, A4-5, A4-11, A6-17, A6-18). */
public class LiveRoomTest extends CollegeTestBase {

    private static final String PULL_URL = "http://pull.live.example/live/room701.flv";
    private static final String INTRO_URL = "http://app.example/mobile/share/liveStreaming/intro.html";
    private static final String ALBUM_URL = "http://app.example/mobile/share/liveStreaming/album.html?id=701";

    @Before
    public void roomOnAir() {
        // the seeded room goes on air; chatting needs a real-name user
        Map<String, Object> room = backend.store.find("liveRooms", "id", "701");
        room.put("state", 1);
        room.put("httpPullUrl", PULL_URL);
        room.put("tuwenUrl", INTRO_URL);
        room.put("albumUrl", ALBUM_URL);
        backend.store.find("users", "id", "1001").put("isRealName", "yes");
        signIn();
    }

    /** The rooms of the College screen's 直播 tab, opened as the main screen does. */
    private static ListView rooms() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeActivity.class).putExtra("index", 3);
        CollegeActivity college = Robolectric.buildActivity(CollegeActivity.class, intent).setup().get();
        settle();
        return tab(college, FragmentLive.class).requireView().findViewById(R.id.college);
    }

    /** Opens the room from the College screen's 直播 tab, as a user does. */
    private static LiveDetailActivity openRoom() {
        ListView rooms = rooms();
        CollegeTabsTest.tap(rooms, 0);
        return follow((Activity) rooms.getContext());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(androidx.fragment.app.FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<BeanJPushMessage> chat(FragmentLiveChat chat) {
        RecyclerView list = chat.requireView().findViewById(R.id.liveChats);
        return ((RecyclerAdapter<BeanJPushMessage>) list.getAdapter()).getItems();
    }

    /**
     * A4-4: the room's row shows how many took part; entering counts the user in. A room on air hands its pull URL
     * to the player, buffering shows, and the intro/chat/album tabs are there.
     */
    @Test
    public void a4_04_watchLiveStream() {
        Map<String, Object> row = backend.store.find("liveRooms", "id", "701");
        int taking = Integer.parseInt(String.valueOf(row.get("chatRoom2Num")));
        assertEquals(taking + "人参与", ((TextView) rooms().getAdapter().getView(0, null, null).findViewById(R.id.itemNum)).getText().toString());
        ChatCount count = new ChatCount();
        EventBus.getDefault().register(count);
        LiveDetailActivity room;
        try {
            room = openRoom();
        } finally {
            EventBus.getDefault().unregister(count);
        }
        // joining the chat counts the user in, and the chat page is told the room's count
        assertEquals(String.valueOf(taking + 1), row.get("chatRoom2Num"));
        assertEquals(taking + 1, count.num);
        NEVideoView player = room.findViewById(R.id.videoView);
        assertEquals(PULL_URL, field(player, "mPath"));
        assertEquals(true, field(player, "mPlaying"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.bufferingPrompt).getVisibility());
        ViewPager pages = room.findViewById(com.torretia.library.R.id.tabLayoutContents);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("聊天", pages.getAdapter().getPageTitle(1));
        // back leaves the room
        room.findViewById(R.id.playerExit).performClick();
        assertTrue(room.isFinishing());
    }

    /** A4-5: the chat tab shows the room's history; a message typed and sent is shown as sent and reaches the room. */
    @Test
    public void a4_05_chatInLiveRoom() {
        int before = backend.store.table("chatMessages").size();
        FragmentLiveChat chat = tab(openRoom(), FragmentLiveChat.class);
        List<BeanJPushMessage> rows = chat(chat);
        assertEquals(before, rows.size());
        assertEquals("欢迎来到直播间", rows.get(0).getMsg());
        View page = chat.requireView();
        page.findViewById(R.id.liveChatCommentHint).performClick();
        ((EditText) page.findViewById(R.id.liveChatCommentContent)).setText("主播好");
        page.findViewById(R.id.liveChatCommentRelease).performClick();
        settle();
        assertEquals(before + 1, rows.size());
        assertEquals("主播好", rows.get(before).getMsg());
        assertEquals(257, rows.get(before).getStatus());
        Map<String, Object> sent = backend.store.table("chatMessages").get(before);
        assertEquals("主播好", sent.get("message"));
        assertEquals("room701", sent.get("chatRoomId"));
        assertEquals("1001", sent.get("createUserId"));
    }

    /** A6-18: a room message pushed through JPush is appended to the chat, unless it is the user's own. */
    @Test
    public void a6_18_receiveRoomMessages() {
        LiveDetailActivity room = openRoom();
        List<BeanJPushMessage> rows = chat(tab(room, FragmentLiveChat.class));
        int before = rows.size();
        push(room, "{\"type\":\"sendMsgToChatRoom\",\"msg\":\"大家好\",\"userId\":\"1002\",\"userName\":\"王五\",\"chat_online_num\":2}");
        assertEquals(before + 1, rows.size());
        assertEquals("大家好", rows.get(before).getMsg());
        assertEquals("王五", rows.get(before).getUserName());
        // the user's own message comes back from the room too; it was added when sent
        push(room, "{\"type\":\"sendMsgToChatRoom\",\"msg\":\"我的消息\",\"userId\":\"1001\",\"userName\":\"测试用户\"}");
        assertEquals(before + 1, rows.size());
    }

    /** Keeps the room's count that the room screen posts to its chat page. */
    public static class ChatCount {
        int num;

        @Subscribe
        public void onEvent(JumpEventBus event) {
            if ("LiveChatFragment".equals(event.getActivity()) && event.getStatus() == 257) {
                num = event.getLiveChatNum();
            }
        }
    }

    /** Delivers a JPush custom message, as the JPush SDK does. */
    private static void push(Context context, String extra) {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        new MyJPushMessageReceiver().onReceive(context, intent);
        settle();
    }

    /** A6-17: the intro tab loads the room's page with the session; its JS bridge opens a column; the album tab opens the album and comes back to the chat. */
    @Test
    public void a6_17_introTabAndBridge() throws Exception {
        LiveDetailActivity room = openRoom();
        FragmentWeb intro = tab(room, FragmentWeb.class);
        WebView web = intro.requireView().findViewById(R.id.web);
        assertEquals(INTRO_URL + "?s_id=" + IBase.loginUser.getLogin_s_id() + "&user_id=" + IBase.loginUser.getLogin_user_id(),
                shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("clicklistner");
        Method column = bridge.getClass().getMethod("goColumnDetails", String.class);
        column.setAccessible(true);
        column.invoke(bridge, "12");
        Intent opened = shadowOf(room).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://app.example/mobile/share/app1-6/specialDetail/index.html?id=12", opened.getStringExtra("url"));
        // the 图片直播 tab opens the album, and its return shows the chat
        ViewPager pages = room.findViewById(com.torretia.library.R.id.tabLayoutContents);
        pages.setCurrentItem(2);
        Intent album = shadowOf(room).getNextStartedActivity();
        assertEquals(ALBUM_URL, album.getStringExtra("url"));
        shadowOf(room).receiveResult(album, Activity.RESULT_OK, null);
        assertEquals(1, pages.getCurrentItem());
    }

    /** A4-11: sharing the room to WeChat Moments hands WeChat a web page with the room's link and title. */
    @Test
    public void a4_11_shareLiveRoom() {
        List<BaseReq> sent = new ArrayList<>();
        // WeChat itself isn't on the test device: the SDK's entry point records the request it is handed
        IBase.weixin_api = recordingWeChat(sent);
        LiveDetailActivity room = openRoom();
        room.findViewById(R.id.liveShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdapterView<?> targets = dialog.findViewById(com.torretia.library.R.id.dialogShares);
        CollegeTabsTest.tap(targets, 0);
        // the share image is read on a worker thread, then the request is sent from the main thread
        long end = System.currentTimeMillis() + 10_000;
        while (sent.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertEquals(1, sent.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertTrue(req.transaction.startsWith("KaopuWXShare"));
        assertEquals("汽车金融直播间", req.message.title);
        assertEquals("http://share.example/mobile/share/liveStreaming/index.html?onlineRoomId=701",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).getString("toFrom", null));
    }

    /** A4-4: a first page whose answer leaves the rows out shows an empty 直播 tab. */
    @Test
    public void a4_04_liveTabWithoutRows() throws Exception {
        backend.route("app.service.example/liveStream/allLiveHouse.do", call -> stub.backend.Store.success());
        try {
            assertEquals(0, rooms().getAdapter().getCount());
        } finally {
            stopBackend();
            startBackend();
        }
    }

    /** A4-4: a reply to a refresh that comes after the user left the 直播 tab (its view gone) is taken quietly. */
    @Test
    public void a4_04_refreshAnsweredAfterLeavingTheTab() {
        CollegeActivity college = (CollegeActivity) rooms().getContext();
        FragmentLive live = tab(college, FragmentLive.class);
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) live.requireView().findViewById(R.id.collegeRefresh)).startRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) college.findViewById(R.id.collegeContent)).setCurrentItem(0, false);
        assertEquals(null, live.getView());
        settle();
    }

    /** A4-4: a room not on air shows its cover; the player gets no address, and an intro without a page shows the error line. */
    @Test
    public void a4_04_roomNotOnAirShowsCover() {
        Map<String, Object> row = backend.store.find("liveRooms", "id", "701");
        row.put("state", 0);
        row.put("httpPullUrl", "");
        row.put("tuwenUrl", "");
        LiveDetailActivity room = openRoom();
        assertEquals(null, field(room.findViewById(R.id.videoView), "mPath"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.videoCover).getVisibility());
        assertEquals(View.VISIBLE, tab(room, FragmentWeb.class).requireView().findViewById(R.id.error).getVisibility());
    }

    /** A6-18: without real-name verification nothing is sent; the prompt leads to the personal details. */
    @Test
    public void a6_18_sendingNeedsRealName() {
        backend.store.find("users", "id", "1001").put("isRealName", "no");
        signIn();
        int stored = backend.store.table("chatMessages").size();
        LiveDetailActivity room = openRoom();
        FragmentLiveChat chat = tab(room, FragmentLiveChat.class);
        int shown = chat(chat).size();
        ((EditText) chat.requireView().findViewById(R.id.liveChatCommentContent)).setText("主播好");
        chat.requireView().findViewById(R.id.liveChatCommentRelease).performClick();
        settle();
        assertEquals(shown, chat(chat).size());
        assertEquals(stored, backend.store.table("chatMessages").size());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您还未完成实名认证，请先完善个人信息", ((TextView) prompt.findViewById(R.id.promptContent)).getText().toString());
        prompt.findViewById(R.id.promptOk).performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }
}
