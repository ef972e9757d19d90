package com.torretia.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.community.CommunityPersonalActivity;
import com.torretia.app.activities.groupchat.AddInformationActivity;
import com.torretia.app.activities.groupchat.AddToGroupChatActivity;
import com.torretia.app.activities.groupchat.AllembersActivity;
import com.torretia.app.activities.groupchat.ConcernUserListForImGroupActivity;
import com.torretia.app.activities.groupchat.GroupChatActivity;
import com.torretia.app.activities.groupchat.PersonalChatInformationActivity;
import com.torretia.app.activities.groupchat.QuiteImGroupActivity;
import com.torretia.app.activities.groupchat.ScanActivity;
import com.torretia.app.activities.main.MessageActivity;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.groupchat.BeanKpGroupList;

import io.rong.imkit.fragment.ConversationListFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** More group and message jobs: the message tabs, the group lists, joining by list or QR card, the member grid and the pickers. */
public class GroupMoreTest extends AppTestBase {

    /** A new group in the stand-in, owned by the first user, with the others as members; its id. */
    private static String group(String name, String isKp, String owner, String... others) {
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("groupName", name);
        group.put("groupImg", "");
        group.put("createUserId", owner);
        group.put("isKp", isKp);
        String id = String.valueOf(backend.store.insert("imGroups", group).get("id"));
        member(id, owner);
        for (String other : others) {
            member(id, other);
        }
        return id;
    }

    private static void member(String groupId, String userId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("groupId", groupId);
        row.put("groupUserId", userId);
        row.put("groupRole", "0");
        row.put("createUserId", userId);
        row.put("createTime", "2026-12-01 09:00:00");
        backend.store.insert("imGroupUsers", row);
    }

    private static boolean isMember(String groupId, String userId) {
        for (Map<String, Object> row : backend.store.table("imGroupUsers")) {
            if (groupId.equals(String.valueOf(row.get("groupId"))) && userId.equals(String.valueOf(row.get("groupUserId")))) {
                return true;
            }
        }
        return false;
    }

    /** The group list screen as FragmentFriends' "groupChatList" row opens it. */
    private static GroupChatActivity groupList() {
        GroupChatActivity screen = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
        settle();
        return screen;
    }

    /** The row of the recommended list for the named group (a fresh row view, bound by the app's adapter). */
    private static View kpRow(GroupChatActivity screen, String name) {
        ListView list = screen.findViewById(R.id.RecommendGroupChat);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(((BeanKpGroupList.RowsBean) adapter.getItem(i)).getName())) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no recommended group " + name);
    }

    /** The settings screen as ConversationActivity's header button opens it. */
    private static AddToGroupChatActivity settings(String groupId, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddToGroupChatActivity.class)
                .putExtra("flag", "1").putExtra("targetId", groupId).putExtra("title", title);
        AddToGroupChatActivity screen = Robolectric.buildActivity(AddToGroupChatActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    /** Clicks the avatar of a cell of the settings' member grid (the add and delete cells answer there). */
    private static void clickCell(AddToGroupChatActivity screen, int fromEnd) {
        GridView grid = screen.findViewById(R.id.gridview);
        View cell = grid.getAdapter().getView(grid.getAdapter().getCount() - fromEnd, null, grid);
        cell.findViewById(R.id.iv_avatar).performClick();
    }

    /** The user 1001 follows the other user too (the seed has 1001 follow 1002 only). */
    private static void follows(String otherId) {
        for (Map<String, Object> row : backend.store.table("friends")) {
            if ("1001".equals(String.valueOf(row.get("userId"))) && otherId.equals(String.valueOf(row.get("friendId")))) {
                return;
            }
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", "1001");
        row.put("friendId", otherId);
        backend.store.insert("friends", row);
    }

    /** Lays out a picker list and returns the pick box of each row by the name the row shows. */
    private static Map<String, CheckBox> boxes(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        Map<String, CheckBox> found = new LinkedHashMap<>();
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            if (row.findViewById(R.id.itemSelect) != null) {
                found.put(text(row, R.id.itemName), (CheckBox) row.findViewById(R.id.itemSelect));
            }
        }
        return found;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String nickName(String userId) {
        return String.valueOf(backend.store.find("users", "id", userId).get("nickName"));
    }

    /** The names shown by the rows of a list (its header and footer rows left out). */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && row.findViewById(R.id.itemName) != null) {
                names.add(text(row, R.id.itemName));
            }
        }
        return names;
    }

    // A3-13
    @Test
    public void a3_13_browseMessageTabs() {
        signIn();
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity screen = controller.get();
        settle();
        TabLayout tabs = screen.findViewById(R.id.messageTitles);
        assertEquals(3, tabs.getTabCount());
        assertEquals("聊天", tabs.getTabAt(0).getText().toString());
        assertEquals("我的好友", tabs.getTabAt(1).getText().toString());
        assertEquals("通讯录", tabs.getTabAt(2).getText().toString());

        ViewPager pages = screen.findViewById(R.id.messageContents);
        pages.setCurrentItem(1);
        settle();
        assertEquals("Notification", IBase.messageFlag); // only the chat tab (0) silences chat notifications
        ListView friends = screen.findViewById(R.id.fragmentList);
        assertTrue(names(friends).contains(nickName("1002"))); // the seeded friend of 1001

        pages.setCurrentItem(2);
        settle();
        assertEquals("Notification", IBase.messageFlag);
        ListView contacts = screen.findViewById(R.id.messageFriends);
        assertTrue(names(contacts).contains(nickName("1003"))); // the address book: the other users
        assertEquals("测试用户", ((TextView) screen.findViewById(R.id.messageFriendsIName)).getText().toString());

        // a pending message count sends the user back to the chats on the next resume
        IBase.messageNum = 1;
        controller.pause().resume();
        assertEquals(0, pages.getCurrentItem());
        IBase.messageNum = 0;
    }

    private static ConversationListFragment chats(MessageActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationListFragment) {
                return (ConversationListFragment) fragment;
            }
        }
        return null;
    }

    // A3-13: a chat list marked for refresh is built again on the next resume
    @Test
    public void a3_13_resumeRebuildsTheChatList() {
        signIn();
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        settle();
        ConversationListFragment before = chats(controller.get());
        assertTrue(before.isAdded());
        IBase.isRefreshConversation = true;
        controller.pause().resume();
        settle();
        assertFalse(IBase.isRefreshConversation);
        ConversationListFragment after = chats(controller.get());
        assertTrue(after != before && after.isAdded());
        assertEquals(before.getUri(), after.getUri());
    }

    // A4-32
    @Test
    public void a4_32_joinARecommendedGroup() {
        signIn();
        String id = group("推荐同行群", "1", "1002", "1003");
        GroupChatActivity screen = groupList();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recommend_group_chat).getVisibility());
        View row = kpRow(screen, "推荐同行群");
        assertEquals("共2人", text(row, R.id.itemNameNum));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_add).getVisibility());
        row.findViewById(R.id.btn_add).performClick();
        settle();
        assertEquals("已加入此群", ShadowToast.getTextOfLatestToast());
        assertTrue(isMember(id, "1001"));
        assertEquals(View.GONE, row.findViewById(R.id.btn_add).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_add).getVisibility());
        // bound again, as when the list scrolls, the row stays joined
        assertEquals(View.GONE, kpRow(screen, "推荐同行群").findViewById(R.id.btn_add).getVisibility());
        // the joined row now opens the group chat
        row.findViewById(com.torretia.library.R.id.lLayout).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals("/conversation/group", chat.getData().getPath());
        assertEquals(id, chat.getData().getQueryParameter("targetId"));
    }

    /** A file holding the QR card of the text (a blank picture for null), drawn from a zxing core matrix as a PNG picture. */
    private static File qrPicture(String content) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = content == null ? null : new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400, hints);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                bitmap.setPixel(x, y, matrix != null && matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("group-card", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // A4-33: no camera under Robolectric; the card is read from a picture through the gallery button, as the screen offers
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void a4_33_joinAGroupByScanningItsQrCard() throws Exception {
        signIn();
        String id = group("扫码加入群", "0", "1002");
        GroupChatActivity groups = groupList();
        groups.findViewById(R.id.addToButton).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.re_addfriends).performClick();
        ScanActivity scan = follow(groups);

        scan.findViewById(R.id.addToButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File card = qrPicture("scavengingGroup," + id + ",扫码加入群");
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(card)));
        settle();

        assertTrue(isMember(id, "1001"));
        Intent chat = shadowOf(scan).getNextStartedActivity();
        assertEquals("/conversation/group", chat.getData().getPath());
        assertEquals(id, chat.getData().getQueryParameter("targetId"));
        assertTrue(scan.isFinishing());
        // the group list heard "finish" and now shows the new group
        ListView mine = groups.findViewById(R.id.groupChatLists);
        assertEquals(2, mine.getAdapter().getCount());
    }

    /** Gives the scan screen the picture as the gallery's answer to its request. */
    private static void pickPicture(ScanActivity scan, File picture) {
        scan.findViewById(R.id.addToButton).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
    }

    // A4-33: a picture with no code is refused and the screen stays; a card of a group the user is in already is refused
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void a4_33_unreadablePictureAndCardOfMyOwnGroup() throws Exception {
        signIn();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        settle();
        pickPicture(scan, qrPicture(null));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());

        pickPicture(scan, qrPicture("scavengingGroup,1,汽车金融交流群"));
        assertEquals("你已在群中", ShadowToast.getTextOfLatestToast());
        for (Intent next; (next = shadowOf(scan).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_GET_CONTENT, next.getAction()); // only the gallery requests, no chat
        }
    }

    // A6-41
    @Test
    public void a6_41_groupListsShowMyGroupsAndOpenJoinedOnes() {
        signIn();
        String gone = group("已解散推荐群", "1", "1002");
        GroupChatActivity screen = groupList();
        ListView mine = screen.findViewById(R.id.groupChatLists);
        assertTrue(names(mine).contains("汽车金融交流群"));
        assertEquals(View.GONE, screen.findViewById(R.id.rl).getVisibility());
        // a recommended group the user is in shows as joined and a tap opens its chat
        View joined = kpRow(screen, "汽车金融交流群");
        assertEquals(View.GONE, joined.findViewById(R.id.btn_add).getVisibility());
        assertEquals(View.VISIBLE, joined.findViewById(R.id.text_add).getVisibility());
        joined.findViewById(com.torretia.library.R.id.lLayout).performClick();
        assertEquals("1", shadowOf(screen).getNextStartedActivity().getData().getQueryParameter("targetId"));
        // a refused join (the group was dismissed meanwhile) shows the server's message and keeps the button
        View row = kpRow(screen, "已解散推荐群");
        backend.store.table("imGroups").removeIf(g -> gone.equals(String.valueOf(g.get("id"))));
        row.findViewById(R.id.btn_add).performClick();
        settle();
        assertEquals("群不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_add).getVisibility());
        assertFalse(isMember(gone, "1001"));
    }

    // A6-41: a load-more adds the second page of my groups below the first
    @Test
    public void a6_41_loadMoreKeepsTheFirstPage() {
        signIn();
        for (int i = 1; i <= 15; i++) {
            group("分页群" + i, "0", "1001");
        }
        GroupChatActivity screen = groupList();
        ((TwinklingRefreshLayout) screen.findViewById(R.id.lv_collegeRefresh)).startLoadMore();
        settle();
        List<String> shown = names((ListView) screen.findViewById(R.id.groupChatLists));
        assertTrue(shown.contains("汽车金融交流群") && shown.contains("分页群15"));
        // a group created meanwhile reloads the list from its first page, not the second page twice
        EventBus.getDefault().post("finishCreate");
        settle();
        assertEquals(15, names((ListView) screen.findViewById(R.id.groupChatLists)).size());
    }

    // A6-42
    @Test
    public void a6_42_memberGridIsCappedAndAllMembersShowsEveryone() {
        signIn();
        String[] others = new String[25];
        for (int i = 0; i < others.length; i++) {
            others[i] = String.valueOf(3001 + i);
        }
        String id = group("二十六人群", "0", "1001", others);
        AddToGroupChatActivity screen = settings(id, "二十六人群");
        GridView grid = screen.findViewById(R.id.gridview);
        assertEquals(23 + 2, grid.getAdapter().getCount()); // the owner's grid keeps 23 members, then add and delete
        View all = screen.findViewById(R.id.group_member_size_item);
        assertEquals(View.VISIBLE, all.getVisibility());
        all.performClick();
        AllembersActivity members = follow(screen);
        GridView every = members.findViewById(R.id.college);
        assertEquals(26 + 2, every.getAdapter().getCount());
        View cell = every.getAdapter().getView(25, null, every);
        cell.findViewById(R.id.itemRelativeLayout).performClick();
        Intent profile = shadowOf(members).getNextStartedActivity();
        assertEquals(CommunityPersonalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3025", profile.getStringExtra("userId"));
    }

    // A6-42: a member who is not the owner gets the add cell but no delete cell
    @Test
    public void a6_42_memberGetsNoDeleteCell() {
        signIn();
        String id = group("成员视角群", "0", "1002", "1001");
        AddToGroupChatActivity screen = settings(id, "成员视角群");
        GridView grid = screen.findViewById(R.id.gridview);
        assertEquals(2 + 1, grid.getAdapter().getCount());
        clickCell(screen, 1);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConcernUserListForImGroupActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("2", add.getStringExtra("flags"));
        assertEquals(id, add.getStringExtra("toGroupId"));
    }

    // A6-43: from a private chat's settings, pick users for a new group; the chat partner is in it already. Two
    // picked users without avatars are both in it.
    @Test
    public void a6_43_pickUsersForANewGroupFromAPrivateChat() {
        signIn();
        follows("1003");
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("mobile", "13700000043");
        user.put("nickName", "赵专员");
        user.put("headImg", "");
        String other = String.valueOf(backend.store.insert("users", user).get("id"));
        follows(other);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalChatInformationActivity.class)
                .putExtra("targetId", "1002").putExtra("title", nickName("1002"));
        PersonalChatInformationActivity info = Robolectric.buildActivity(PersonalChatInformationActivity.class, intent).setup().get();
        settle();
        info.findViewById(R.id.iv_add).performClick();
        AddInformationActivity pick = follow(info);
        Map<String, CheckBox> rows = boxes(pick.findViewById(R.id.itemAddFriends));
        assertFalse(rows.get(nickName("1002")).isEnabled());
        rows.get(nickName("1003")).performClick();
        rows.get("赵专员").performClick();
        TextView done = pick.findViewById(R.id.baseButtonText);
        assertEquals("完成(2)", done.getText().toString());
        done.performClick();
        settle();

        String id = String.valueOf(backend.store.find("imGroups", "groupName", "测试用户的群").get("id"));
        assertTrue(isMember(id, "1001") && isMember(id, "1003") && isMember(id, "1002") && isMember(id, other));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(id, shadowOf(pick).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }

    // A6-43: members already in the group can't be picked to add; the owner can't pick himself to remove
    @Test
    public void a6_43_pickersLeaveOutMembersAndMe() {
        signIn();
        follows("1003");
        String id = group("挑人群", "0", "1001", "1002");
        AddToGroupChatActivity screen = settings(id, "挑人群");
        clickCell(screen, 2);
        ConcernUserListForImGroupActivity add = follow(screen);
        Map<String, CheckBox> friends = boxes(add.findViewById(R.id.itemAddFriends));
        assertFalse(friends.get(nickName("1002")).isEnabled());
        assertTrue(friends.get(nickName("1003")).isEnabled());

        clickCell(screen, 1);
        QuiteImGroupActivity remove = follow(screen);
        Map<String, CheckBox> members = boxes(remove.findViewById(R.id.itemAddFriends));
        assertEquals(View.GONE, members.get(nickName("1001")).getVisibility());
        assertEquals(View.VISIBLE, members.get(nickName("1002")).getVisibility());
    }
}
