package com.torretia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.main.MessageActivity;
import com.torretia.app.frags.message.FragmentFriends;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** The contacts tab "通讯录" of the message screen (A6-24): the address book, its search for members only. */
public class ContactsTest extends AccountTestBase {

    @Before
    public void noMembership() {
        backend.store.table("vipMembers").clear();
    }

    private FragmentFriends openContacts() {
        signIn();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        settle();
        for (Fragment fragment : messages.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentFriends) {
                return (FragmentFriends) fragment;
            }
        }
        throw new AssertionError("no contacts tab");
    }

    private static int others() {
        return backend.store.table("users").size() - 1;
    }

    @Test
    public void a6_24_nonMemberCannotSearch() {
        FragmentFriends contacts = openContacts();
        ListView list = contacts.getView().findViewById(R.id.messageFriends);
        assertEquals(Math.min(30, others()), list.getAdapter().getCount() - list.getFooterViewsCount());
        EditText search = contacts.getView().findViewById(R.id.messageFriendsSearch);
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
        search.setText("李经理");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
        ListView list = contacts.getView().findViewById(R.id.messageFriends);
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertTrue(Screens.shows(list.getAdapter().getView(0, null, list), "李经理"));
    }
}
