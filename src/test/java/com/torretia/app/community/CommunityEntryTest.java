/*
 * Checks that the Find tab's friends-circle entry depends on membership: tapFriendsCircle builds
 * FindActivity, has the adapters create the first section row and its first group, and clicks that
 * group. The first tap starts the membership web page; once a vipMembers row with the circle's
 * membership name exists for user 1001, the same tap opens CommunityActivity with its posts.
 */
package com.torretia.app.community;

import com.torretia.app.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.community.CommunityActivity;
import com.torretia.app.activities.main.FindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** Entering the friends circle from the Find tab (area community). */
public class CommunityEntryTest extends AppTestBase {

    /** Taps the Find tab's "汽车金融朋友圈" group (the first group of the first section). */
    private static FindActivity tapFriendsCircle() {
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        settle();
        ListView sections = find.findViewById(R.id.finds);
        // Views come from the adapters directly with no recycled view, so the test does not depend
        // on the list having been laid out.
        View row = sections.getAdapter().getView(0, null, sections);
        ExpandableListView groups = row.findViewById(R.id.itemExpandableList);
        View group = groups.getExpandableListAdapter().getGroupView(0, false, null, groups);
        groups.performItemClick(group, 0, 0);
        settle();
        return find;
    }

    // A3-12 Enter the car-finance friends circle: a member enters, a non-member gets the membership page
    @Test
    public void a3_12_enterFriendsCircle() {
        signIn();
        Intent page = shadowOf(tapFriendsCircle()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("showWhatVip=friend"));

        Map<String, Object> member = new HashMap<>();
        member.put("userId", "1001");
        member.put("vipName", "汽车金融朋友圈会员");
        backend.store.insert("vipMembers", member);
        // This second tap runs after the membership row is inserted, so the same entry now leads
        // to CommunityActivity.
        CommunityActivity community = follow(tapFriendsCircle());
        RecyclerView posts = community.findViewById(R.id.communityLists);
        // One item precedes the three posts the list is expected to hold.
        assertEquals(1 + 3, posts.getAdapter().getItemCount());
    }
}
