/*
 * Drives the group-chat screens under Robolectric against rows written directly into the backend
 * store. Each test then checks the store, the visible views, the latest toast and the next started
 * activity. The helpers group and member seed the imGroups and imGroupUsers tables, and settings
 * opens the settings screen for a group id. clickCell, tickAll and confirm act as the user's taps
 * on a grid cell, on picker rows and on a dialog's positive button. Each test signs in first,
 * seeds only what it needs, and calls settle after an action before reading any result.
 */
package com.torretia.app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.groupchat.AddToGroupChatActivity;
import com.torretia.app.activities.groupchat.ConcernUserListForImGroupActivity;
import com.torretia.app.activities.groupchat.GroupChatActivity;
import com.torretia.app.activities.groupchat.QRcodeActivity;
import com.torretia.app.activities.groupchat.QuiteImGroupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** The group-chat jobs: create, settings and members, mute, rename, leave, dismiss, add and remove members, QR card. */
public class GroupTest extends AppTestBase {

    /** A new group in the stand-in, owned by the first user, with the others as members; its id. */
    private static String group(String name, String owner, String... others) {
        // Returns the id the store assigned, taken from the row that insert hands back. The owner
        // is added as a member before the others, so the group's membership rows always include
        // the owner. For example, group("设置群", "1001", "1002") writes one group row and two
        // membership rows, which is why a4_35 expects a grid of 2 + 2 cells.
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("groupName", name);
        group.put("groupImg", "");
        group.put("createUserId", owner);
        group.put("isKp", "0");
        // String.valueOf gives a String whatever type the store keeps ids in, because intent
        // extras and isMember compare ids as Strings.
        String id = String.valueOf(backend.store.insert("imGroups", group).get("id"));
        member(id, owner);
        for (String other : others) {
            member(id, other);
        }
        return id;
    }

    /**
     * Every membership row gets groupRole "0", the owner's included. Here only the group row's
     * createUserId tells the owner apart from the members.
     */
    private static void member(String groupId, String userId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("groupId", groupId);
        row.put("groupUserId", userId);
        row.put("groupRole", "0");
        row.put("createUserId", userId);
        row.put("createTime", "2026-12-01 09:00:00");
        backend.store.insert("imGroupUsers", row);
    }

    /**
     * Scans every membership row and needs both ids to match with equals. It therefore finds only
     * rows whose ids are Strings, as member writes them.
     */
    private static boolean isMember(String groupId, String userId) {
        for (Map<String, Object> row : backend.store.table("imGroupUsers")) {
            if (groupId.equals(row.get("groupId")) && userId.equals(row.get("groupUserId"))) {
                return true;
            }
        }
        return false;
    }

    /** The settings screen as ConversationActivity's header button opens it. */
    private static AddToGroupChatActivity settings(String groupId, String title) {
        // Passes flag "1" together with targetId and title, the extras the header button sends.
        // The targetId need not name a stored group; a4_37_nameRowOfADismissedGroup passes "999".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddToGroupChatActivity.class)
                .putExtra("flag", "1").putExtra("targetId", groupId).putExtra("title", title);
        AddToGroupChatActivity screen = Robolectric.buildActivity(AddToGroupChatActivity.class, intent).setup().get();
        // settle runs after setup so the member list the screen loads is present before a test
        // reads the grid or the owner buttons.
        settle();
        return screen;
    }

    /** Ticks every selectable row of a picker list (the lists lay out their rows first). */
    private static void tickAll(View list) {
        // An adapter-backed list makes no row views until it is measured and laid out, so it is
        // given a fixed 1080x1920 frame first. Without this, selectable would find no boxes and
        // the assert below would fail.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<CheckBox> boxes = new ArrayList<>();
        selectable(list, boxes);
        // Fails the test outright rather than ticking nothing and letting a later count assertion
        // fail for a less clear reason.
        assertTrue("no selectable row", !boxes.isEmpty());
        for (CheckBox box : boxes) {
            // performClick toggles each box once, so a box that was already checked would end up
            // unticked.
            box.performClick();
        }
    }

    /**
     * Depth-first walk that collects, in view-tree order, only CheckBoxes with id itemSelect that
     * are enabled and visible. Disabled or hidden boxes are skipped, so they are never toggled.
     */
    private static void selectable(View view, List<CheckBox> found) {
        if (view instanceof CheckBox && view.isEnabled() && view.getVisibility() == View.VISIBLE && view.getId() == R.id.itemSelect) {
            found.add((CheckBox) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                selectable(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The user 1001 follows 1003 too (the seed has 1001 follow 1002 only); like 1002, 1003 has no avatar. */
    private static void follows1003() {
        // The guard keeps a second call from inserting a duplicate follow row. It checks friendId
        // alone, not the pair of user ids.
        if (backend.store.find("friends", "friendId", "1003") == null) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", "1001");
            row.put("friendId", "1003");
            backend.store.insert("friends", row);
        }
    }

    /** Clicks the avatar of a cell of the member grid. */
    private static void clickCell(AddToGroupChatActivity screen, int position) {
        // getView with a null convertView builds a fresh cell for that position instead of reading
        // an on-screen child, so it works whether or not the grid has been laid out.
        GridView grid = screen.findViewById(R.id.gridview);
        View cell = grid.getAdapter().getView(position, null, grid);
        cell.findViewById(R.id.iv_avatar).performClick();
    }

    private static void confirm() {
        // Assumes the newest dialog is an AlertDialog; any other dialog type throws
        // ClassCastException. settle runs after the tap so the confirmed action completes before
        // the asserts.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    // A3-16, A4-34: two followed users without avatars are both picked and both in the new group
    @Test
    public void a4_34_createGroupFromQuickAddMenu() {
        signIn();
        follows1003();
        GroupChatActivity groups = Robolectric.buildActivity(GroupChatActivity.class).setup().get();
        settle();
        groups.findViewById(R.id.addToButton).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.re_chatroom).performClick();
        // Choosing the chat-room entry must dismiss the quick-add popup before the picker opens.
        assertTrue(!menu.isShowing());
        // follow yields the picker activity that the groups screen started.
        ConcernUserListForImGroupActivity pick = follow(groups);
        tickAll(pick.findViewById(R.id.itemAddFriends));
        TextView done = pick.findViewById(R.id.baseButtonText);
        // With 1002 and 1003 both followed and both ticked, the done button's count reads 2.
        assertEquals("完成(2)", done.getText().toString());
        done.performClick();
        settle();

        // The group is looked up by the name the app generates for it. All three users, including
        // the creator 1001, must end up as members.
        Map<String, Object> created = backend.store.find("imGroups", "groupName", "测试用户的群");
        assertNotNull(created);
        String id = String.valueOf(created.get("id"));
        assertTrue(isMember(id, "1001") && isMember(id, "1002") && isMember(id, "1003"));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // The chat opens through a URI whose path is /conversation/group and whose targetId is the
        // new group's id.
        Intent chat = shadowOf(pick).getNextStartedActivity();
        assertEquals("/conversation/group", chat.getData().getPath());
        assertEquals(id, chat.getData().getQueryParameter("targetId"));
    }

    // A4-35
    @Test
    public void a4_35_groupSettingsShowMembersAndOwnerButtons() {
        signIn();
        String id = group("设置群", "1001", "1002");
        AddToGroupChatActivity screen = settings(id, "设置群");
        GridView grid = screen.findViewById(R.id.gridview);
        // The signed-in owner 1001 sees its two members plus the add and remove cells.
        assertEquals(2 + 2, grid.getAdapter().getCount()); // two members, the add and the remove cells
        assertEquals(View.VISIBLE, screen.findViewById(R.id.group_dismiss).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.group_quit).getVisibility());
        assertEquals("设置群", ((TextView) screen.findViewById(R.id.group_name)).getText().toString());
    }

    // A4-36
    @Test
    public void a4_36_muteAndUnmuteAGroup() {
        signIn();
        String id = group("免打扰群", "1001");
        AddToGroupChatActivity screen = settings(id, "免打扰群");
        // setChecked fires the switch's listener, which writes the status to the IM client.
        // Reading the status back checks that write.
        View sw = screen.findViewById(R.id.sw_group_notfaction);
        ((android.widget.CompoundButton) sw).setChecked(true);
        // The one-element array lets the anonymous callback hand back its result. The assert right
        // after each call relies on onSuccess having already run.
        final Conversation.ConversationNotificationStatus[] status = new Conversation.ConversationNotificationStatus[1];
        RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> read = new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus s) {
                status[0] = s;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        };
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, id, read);
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, status[0]);
        // shown again, the switch keeps the state
        AddToGroupChatActivity again = settings(id, "免打扰群");
        assertTrue(((android.widget.CompoundButton) again.findViewById(R.id.sw_group_notfaction)).isChecked());
        ((android.widget.CompoundButton) again.findViewById(R.id.sw_group_notfaction)).setChecked(false);
        RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, id, read);
        assertEquals(Conversation.ConversationNotificationStatus.NOTIFY, status[0]);
    }

    // A4-37
    @Test
    public void a4_37_ownerRenamesTheGroup() {
        signIn();
        String id = group("旧群名", "1001", "1002");
        AddToGroupChatActivity screen = settings(id, "旧群名");
        screen.findViewById(R.id.ll_group_name).performClick();
        // The name row opens a dialog holding the et_name field, and confirm submits what was
        // typed there.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("新群名");
        confirm();
        // The rename must reach both the group row in the store and the label on the still-open
        // screen.
        assertEquals("新群名", backend.store.find("imGroups", "id", id).get("groupName"));
        assertEquals("新群名", ((TextView) screen.findViewById(R.id.group_name)).getText().toString());
        assertEquals("修改群昵称成功", ShadowToast.getTextOfLatestToast());
    }

    // A4-37: a member who is not the owner may not rename
    @Test
    public void a4_37_memberCannotRename() {
        signIn();
        // 1002 owns this group and 1001 is only a member, so the name row must only show a toast
        // and leave the stored name unchanged.
        String id = group("别人的群", "1002", "1001");
        AddToGroupChatActivity screen = settings(id, "别人的群");
        screen.findViewById(R.id.ll_group_name).performClick();
        assertEquals("你不是群主,无法修改群名称", ShadowToast.getTextOfLatestToast());
        assertEquals("别人的群", backend.store.find("imGroups", "id", id).get("groupName"));
    }

    // A4-37: in a group dismissed meanwhile (no member list loads) the name row does nothing
    @Test
    public void a4_37_nameRowOfADismissedGroup() {
        signIn();
        // No group row has id "999", so no member list loads. Tapping the name row must not change
        // the title, and it must not throw.
        AddToGroupChatActivity screen = settings("999", "已解散的群");
        screen.findViewById(R.id.ll_group_name).performClick();
        assertEquals("已解散的群", ((TextView) screen.findViewById(R.id.group_name)).getText().toString());
    }

    // A4-38
    @Test
    public void a4_38_memberLeavesTheGroup() {
        signIn();
        String id = group("要退的群", "1002", "1001");
        AddToGroupChatActivity screen = settings(id, "要退的群");
        // A member who is not the owner sees quit. After confirming, only the member's own row
        // goes and the screen finishes.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.group_quit).getVisibility());
        screen.findViewById(R.id.group_quit).performClick();
        confirm();
        assertTrue(!isMember(id, "1001") && isMember(id, "1002"));
        assertTrue(screen.isFinishing());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
    }

    // A4-39
    @Test
    public void a4_39_ownerDismissesTheGroup() {
        signIn();
        String id = group("要散的群", "1001", "1002");
        AddToGroupChatActivity screen = settings(id, "要散的群");
        screen.findViewById(R.id.group_dismiss).performClick();
        confirm();
        // Dismissing deletes the group row itself, not only the membership rows.
        assertNull(backend.store.find("imGroups", "id", id));
        assertTrue(screen.isFinishing());
        assertEquals("解散成功", ShadowToast.getTextOfLatestToast());
    }

    // A4-40: two followed users without avatars are both added
    @Test
    public void a4_40_addAMemberFromTheGrid() {
        signIn();
        follows1003();
        String id = group("加人群", "1001");
        AddToGroupChatActivity screen = settings(id, "加人群");
        GridView grid = screen.findViewById(R.id.gridview);
        // The add cell is second to last in the grid; a4_41 taps the last cell, which is the
        // remove cell.
        clickCell(screen, grid.getAdapter().getCount() - 2);
        ConcernUserListForImGroupActivity pick = follow(screen);
        tickAll(pick.findViewById(R.id.itemAddFriends));
        pick.findViewById(R.id.baseButtonText).performClick();
        settle();
        assertTrue(isMember(id, "1002") && isMember(id, "1003"));
        // After the members are added, the picker starts a fresh settings screen for the same
        // group.
        Intent next = shadowOf(pick).getNextStartedActivity();
        assertEquals(AddToGroupChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("targetId"));
    }

    // A4-41: two ticked members of the same nickname are both removed
    @Test
    public void a4_41_ownerRemovesAMember() {
        signIn();
        // A second user shares 1002's nickname. Both namesakes are ticked and both must be
        // removed, while the owner stays.
        Map<String, Object> namesake = new LinkedHashMap<>();
        namesake.put("mobile", "13700000041");
        namesake.put("nickName", backend.store.find("users", "id", "1002").get("nickName"));
        namesake.put("headImg", "");
        String other = String.valueOf(backend.store.insert("users", namesake).get("id"));
        String id = group("删人群", "1001", "1002", other);
        AddToGroupChatActivity screen = settings(id, "删人群");
        GridView grid = screen.findViewById(R.id.gridview);
        clickCell(screen, grid.getAdapter().getCount() - 1);
        QuiteImGroupActivity pick = follow(screen);
        tickAll(pick.findViewById(R.id.itemAddFriends));
        pick.findViewById(R.id.baseButtonText).performClick();
        // Removing asks for confirmation, so the done tap alone changes nothing until the dialog's
        // positive button is pressed.
        confirm();
        assertTrue(!isMember(id, "1002") && !isMember(id, other) && isMember(id, "1001"));
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
    }

    // A4-42
    @Test
    public void a4_42_groupQrCard() {
        signIn();
        String id = group("二维码群", "1001");
        AddToGroupChatActivity screen = settings(id, "二维码群");
        screen.findViewById(R.id.group_code).performClick();
        QRcodeActivity card = follow(screen);
        assertEquals("二维码群", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        // A drawable set on invitationPortrait shows that a QR image was produced for the group.
        assertNotNull(((ImageView) card.findViewById(R.id.invitationPortrait)).getDrawable());
    }
}
