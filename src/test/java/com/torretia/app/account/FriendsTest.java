/*
 * Robolectric tests that open the invitee, friends, fans and new-friends screens against the
 * in-memory backend store, tap them, and check both the drawn rows and the rows left in the
 * "friends" and "friendRequests" tables. seedRelations rebuilds both tables and marks user 1001 as
 * real-name before signing in, so every test starts from one two-way friendship (1001 and 1002)
 * and one open request from 1003 to 1001. Each action that reaches the backend is followed by
 * settle before its effects are checked. The helpers build rows, find a directed friendship and
 * draw the first row of a list.
 */
package com.torretia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.community.CommunityPersonalActivity;
import com.torretia.app.activities.user.FensActivity;
import com.torretia.app.activities.user.FollowActivity;
import com.torretia.app.activities.user.InvitationActivity;
import com.torretia.app.activities.user.NewFriendsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Invitees, friends and new friends (A2-22, A2-23, A2-25). */
public class FriendsTest extends AppTestBase {

    @Before
    public void seedRelations() {
        // As the seed has them: 1001 and 1002 are friends, 1003 (invited by 1001) asks to be one.
        backend.store.table("friends").clear();
        // A friendship is held as two directed rows, one per side; friendship() matches one
        // direction only, so both are seeded.
        backend.store.table("friends").add(row("id", "1", "userId", "1001", "friendId", "1002"));
        backend.store.table("friends").add(row("id", "2", "userId", "1002", "friendId", "1001"));
        backend.store.table("friendRequests").clear();
        // State "1" is the open request; a2_25 expects accepting it to turn this row into state
        // "2".
        backend.store.table("friendRequests").add(row("id", "1", "fromUserId", "1003", "toUserId", "1001", "state", "1"));
        // The stored user is edited before signIn, so the signed-in session starts with this flag
        // already set.
        backend.store.find("users", "id", "1001").put("isRealName", "yes");
        signIn();
    }

    /**
     * Builds a row from alternating key and value arguments, keeping their order: row("id", "1",
     * "userId", "1001") gives {id=1, userId=1001}. An odd count of arguments throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> row(String... fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            row.put(fields[i], fields[i + 1]);
        }
        return row;
    }

    /**
     * Scans the table for the first row going from userId to friendId and returns it, or null if
     * there is none; friendship("1003", "1001") does not match a row stored as 1001 to 1003.
     */
    private static Map<String, Object> friendship(String userId, String friendId) {
        for (Map<String, Object> row : backend.store.table("friends")) {
            if (userId.equals(row.get("userId")) && friendId.equals(row.get("friendId"))) {
                return row;
            }
        }
        return null;
    }

    private static View firstRow(ListView list) {
        // A null convertView makes the adapter build a fresh view, so each call shows the
        // adapter's data as it is now rather than a stale row.
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void a2_22_followAndUnfollowInvitee() {
        InvitationActivity invitees = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        settle();
        ListView list = invitees.findViewById(R.id.DataList);
        assertEquals(1, list.getAdapter().getCount());
        View row = firstRow(list);
        assertTrue(Screens.shows(row, "王顾问"));
        ImageView operation = row.findViewById(R.id.itemOperation);
        // The icon is checked by the drawable resource it was made from; follow_icon_jia marks an
        // invitee not yet followed.
        assertEquals(R.drawable.follow_icon_jia, shadowOf(operation.getDrawable()).getCreatedFromResId());
        operation.performClick();
        settle();
        // Following writes the 1001 to 1003 row; the reverse direction is not checked here.
        assertNotNull(friendship("1001", "1003"));
        assertEquals(R.drawable.follow_icon_yes, shadowOf(operation.getDrawable()).getCreatedFromResId());

        // Drawn again, the invitee shows as followed; a tap asks before unfollowing.
        operation = firstRow(list).findViewById(R.id.itemOperation);
        assertEquals(R.drawable.follow_icon_yes, shadowOf(operation.getDrawable()).getCreatedFromResId());
        operation.performClick();
        // Unlike following, unfollowing goes through a prompt dialog and changes nothing until
        // promptOk is tapped.
        assertEquals("确定不再关注此人？", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.promptContent));
        ShadowDialog.getLatestDialog().findViewById(R.id.promptOk).performClick();
        settle();
        assertNull(friendship("1001", "1003"));
        assertEquals(R.drawable.follow_icon_jia, shadowOf(((ImageView) firstRow(list).findViewById(R.id.itemOperation)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void a2_23_myFriends() {
        FollowActivity friends = Robolectric.buildActivity(FollowActivity.class).setup().get();
        settle();
        ListView list = friends.findViewById(R.id.DataList);
        assertEquals(1, list.getAdapter().getCount());
        // The expected name is read from stored user 1002 rather than written out, so it follows
        // the seed.
        assertEquals(backend.store.find("users", "id", "1002").get("nickName"), Screens.text(firstRow(list), R.id.itemName));
        shadowOf(list).performItemClick(0);
        // Tapping a friend opens that friend's community page with the friend's id in the "userId"
        // extra.
        Intent next = shadowOf(friends).getNextStartedActivity();
        assertEquals(CommunityPersonalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("userId"));
    }

    @Test
    public void a2_24_myFans() {
        // The fans list is a scaffold: it asks the server nothing and shows no one.
        FensActivity fans = Robolectric.buildActivity(FensActivity.class).setup().get();
        settle();
        assertEquals(0, ((ListView) fans.findViewById(R.id.DataList)).getAdapter().getCount());
        assertEquals(fans.getString(R.string.YouHaveNotFens), Screens.text(fans.getWindow().getDecorView(), R.id.DataNotTitle));
    }

    @Test
    public void a2_25_acceptNewFriend() {
        NewFriendsActivity requests = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        settle();
        ListView list = requests.findViewById(R.id.newFriends);
        assertEquals(1, list.getAdapter().getCount());
        View row = firstRow(list);
        assertTrue(Screens.shows(row, "王顾问"));
        row.findViewById(R.id.itemOperation).performClick();
        settle();
        // Accepting swaps the row's button for the "已添加" label and hides the tap target.
        assertEquals("已添加", Screens.text(row, R.id.itemOperationText));
        assertEquals(View.GONE, row.findViewById(R.id.itemOperation).getVisibility());
        // Accepting moves the request to state "2" and adds the friendship in both directions, the
        // same way the seed stores 1001 and 1002.
        assertEquals("2", backend.store.find("friendRequests", "id", "1").get("state"));
        assertNotNull(friendship("1001", "1003"));
        assertNotNull(friendship("1003", "1001"));
    }
}
