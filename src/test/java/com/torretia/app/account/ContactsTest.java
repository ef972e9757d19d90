/*
 * Opens MessageActivity as the signed-in user and checks two of its tabs, which openTab picks out
 * of the fragment manager by class. Membership depends only on the vipMembers table. It is emptied
 * before each test, so a test runs as a non-member unless it adds a member row before opening the
 * tab. Each list's rows, minus its footers, are compared with counts taken from the store.
 */
package com.torretia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.main.MessageActivity;
import com.torretia.app.frags.message.FragmentFriends;
import com.torretia.app.frags.user.FragmentFollow;
import com.torretia.app.activities.user.NewFriendsActivity;
import com.torretia.library.base.IBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** The message screen's tabs: contacts "通讯录" with its search for members only (A6-24), my friends with the new-friend badge (A6-25). */
public class ContactsTest extends AppTestBase {

    @Before
    public void noMembership() {
        // Empty membership is the default state. a6_24_memberSearches inserts its row after this
        // and before openTab signs in.
        backend.store.table("vipMembers").clear();
    }

    private FragmentFriends openContacts() {
        return openTab(FragmentFriends.class);
    }

    /**
     * Signs in, builds the activity and settles, so the tabs' first loads are done. It fails if no
     * fragment of the asked type is attached.
     */
    private <T extends Fragment> T openTab(Class<T> type) {
        signIn();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        settle();
        for (Fragment fragment : messages.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static int others() {
        // Every user except the one signed in, which has to be in the users table too.
        return backend.store.table("users").size() - 1;
    }

    @Test
    public void a6_24_nonMemberCannotSearch() {
        FragmentFriends contacts = openContacts();
        ListView list = contacts.getView().findViewById(R.id.messageFriends);
        // The first page shows at most 30 people: with 45 other users it shows 30, with 12 it
        // shows all 12. Footers are not counted.
        assertEquals(Math.min(30, others()), list.getAdapter().getCount() - list.getFooterViewsCount());
        EditText search = contacts.getView().findViewById(R.id.messageFriendsSearch);
        // For a non-member the search box takes no focus. A click opens the membership page,
        // tagged from=mailList, instead of searching.
        assertFalse(search.isFocusable());
        search.performClick();
        Intent next = shadowOf(contacts.getActivity()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith("vip/index.html#/?from=mailList"));
        // At the end of the list, the footer tells non-members why it ends.
        ((TwinklingRefreshLayout) contacts.getView().findViewById(R.id.messageFriendsRefresh)).startLoadMore();
        settle();
        assertEquals(1, list.getFooterViewsCount());
        assertTrue(Screens.shows(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "会员可查看全部用户"));
    }

    @Test
    public void a6_24_memberSearches() {
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("userId", "1001");
        member.put("vipName", "汽车金融大全会员");
        backend.store.insert("vipMembers", member);
        FragmentFriends contacts = openContacts();
        EditText search = contacts.getView().findViewById(R.id.messageFriendsSearch);
        assertTrue(search.isFocusable());
        search.setText("车贷小王");
        // Pressing Enter (key up) in the box starts the search; settle() waits for its result.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
        ListView list = contacts.getView().findViewById(R.id.messageFriends);
        // The search matches exactly one user, and row 0 shows that name.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertTrue(Screens.shows(list.getAdapter().getView(0, null, list), "车贷小王"));
    }

    @Test
    public void a6_25_myFriendsTabWithNewFriendBadge() {
        // A new-friend notice arrived (A6-9 keeps its text).
        IBase.NewFriendContent = "王顾问请求添加你为好友";
        FragmentFollow friends = openTab(FragmentFollow.class);
        View root = friends.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.messageCircular).getVisibility());
        assertEquals("王顾问请求添加你为好友", Screens.text(root, R.id.itemCompany));
        ListView list = root.findViewById(R.id.fragmentList);
        // The tab lists every friends row of user 1001.
        long mine = backend.store.table("friends").stream().filter(r -> "1001".equals(r.get("userId"))).count();
        assertEquals(mine, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Opening new friends clears the badge and starts NewFriendsActivity.
        root.findViewById(R.id.addFriends).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.messageCircular).getVisibility());
        Intent next = shadowOf(friends.getActivity()).getNextStartedActivity();
        assertEquals(NewFriendsActivity.class.getName(), next.getComponent().getClassName());
        // The notice is static, so it is cleared to keep it from showing in later tests.
        IBase.NewFriendContent = null;
    }
}
