/*
 * Hosts each super-search tab fragment in a bare FragmentActivity and checks the text that
 * fragment puts into its tv label. Each fragment replaces the previous one in
 * android.R.id.content, so one host serves all four checks.
 */
package com.torretia.app.home;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.frags.supersearch.FragmentArticles;
import com.torretia.app.frags.supersearch.FragmentCircleFriends;
import com.torretia.app.frags.supersearch.FragmentMailList;
import com.torretia.app.frags.supersearch.FragmentRhubarbPage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Area home: the super-search tab fragments, which no screen hosts yet. */
public class SuperSearchTabsTest extends AppTestBase {

    private static String label(FragmentActivity host, Fragment tab) {
        // commitNow attaches the fragment at once, so getView() is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, tab).commitNow();
        return ((TextView) tab.getView().findViewById(R.id.tv)).getText().toString();
    }

    // A6-34
    @Test
    public void a6_34_superSearchTabPlaceholders() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertEquals("通讯录", label(host, FragmentMailList.newInstance("mail")));
        assertEquals("大黄页", label(host, FragmentCircleFriends.newInstance("circle")));
        assertEquals("朋友圈", label(host, FragmentRhubarbPage.newInstance("rhubarb")));
        // FragmentArticles is built through its constructor and leaves the label empty.
        assertEquals("", label(host, new FragmentArticles()));
    }
}
