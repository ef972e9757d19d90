package com.torretia.app.community;

import com.torretia.app.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torretia.app.R;
import com.torretia.app.activities.community.CommunityPersonalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A user's profile and its tabs: posts, followed, invitees, good friends (area community). */
public class ProfileTabsTest extends AppTestBase {

    private static CommunityPersonalActivity profile(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityPersonalActivity.class).putExtra("userId", userId);
        CommunityPersonalActivity screen = Robolectric.buildActivity(CommunityPersonalActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    private static View tab(CommunityPersonalActivity screen, int index) {
        List<Fragment> tabs = screen.getSupportFragmentManager().getFragments();
        return tabs.get(index).getView();
    }

    private static int rows(View tab) {
        return ((RecyclerView) tab.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private static String counts(CommunityPersonalActivity screen) {
        return ((TextView) screen.findViewById(R.id.personalCounts)).getText().toString();
    }

    /** Taps the button of a row of a list tab (follow, add as friend or chat). */
    private static void tapRowButton(View tab, int row) {
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.itemOperation).performClick();
        settle();
    }

    // A6-30, A6-31, A6-32, A6-33 The profile of user 1002 seen by user 1001: header, posts (two days), followed list, invitees, good friends;
    // a follow made on the invitees tab shows on the followed list; a row's button on another user's followed list acts on that row's user
    @Test
    public void a6_30_profileTabs() {
        signIn();
        CommunityPersonalActivity screen = profile("1002");
        assertEquals("车贷小王", ((TextView) screen.findViewById(R.id.personalName)).getText().toString());
        assertEquals("关注 1   粉丝 1   好友 1", counts(screen));
        assertEquals(2 + 1, rows(tab(screen, 0)));
        assertEquals(1 + 1, rows(tab(screen, 1)));
        assertEquals(0, rows(tab(screen, 2)));
        assertEquals(View.VISIBLE, tab(screen, 2).findViewById(R.id.fragmentNot).getVisibility());
        CommunityPersonalActivity own = profile("1001");
        assertEquals(1 + 1, rows(tab(own, 0)));
        assertEquals(1 + 1, rows(tab(own, 1)));
        assertEquals(1 + 1, rows(tab(own, 2)));
        assertEquals(0, rows(tab(own, 3)));

        // following the invitee 1003 on the invitees tab: the followed list and the header count him
        tapRowButton(tab(own, 2), 0);
        own = profile("1001");
        assertEquals(2 + 1, rows(tab(own, 1)));
        assertEquals("关注 2   粉丝 1   好友 1", counts(own));

        // 1002 follows 1003 too; on 1002's followed list the add button of 1003's row (who asked 1001 to be friends) accepts 1003
        Map<String, Object> follow = new LinkedHashMap<>();
        follow.put("userId", "1002");
        follow.put("friendId", "1003");
        backend.store.insert("friends", follow);
        screen = profile("1002");
        assertEquals(2 + 1, rows(tab(screen, 1)));
        tapRowButton(tab(screen, 1), 1);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(backend.store.find("friendRequests", "state", "2"));
    }
}
