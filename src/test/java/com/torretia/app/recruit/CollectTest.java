/*
 * Robolectric tests of the My collections and browse-history screens, run against the backend
 * store that RecruitTestBase provides. Each test opens its screen signed in and checks the list
 * rows and the details Intent a first-row tap starts. Where a test removes an entry, removeLast
 * drives the screen through edit mode, ticking, deleting and confirming, and the test then checks
 * both the store and the list count. Opened details screens are built from the tapped Intent, so
 * the extras they read are the ones the list put there.
 */
package com.torretia.app.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.torretia.app.R;
import com.torretia.app.activities.college.InformationDetailsActivity;
import com.torretia.app.activities.college.VideoDetailsActivity;
import com.torretia.app.activities.my.BrowseRecordsActivity;
import com.torretia.app.activities.my.MyCollectActivity;
import com.torretia.app.frags.collect.FragmentBrowseRecordsInformation;
import com.torretia.app.frags.collect.FragmentBrowseRecordsVideo;
import com.torretia.app.frags.collect.FragmentInformation;
import com.torretia.app.frags.collect.FragmentVideo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * My collections (A5-33..A5-36, A3-23) and browse history (A5-37, A5-38, A3-24). Removals take a row the test adds;
 * the history is what opening an article or a lesson records.
 */
public class CollectTest extends RecruitTestBase {

    private static <T extends FragmentActivity> T open(Class<T> host) {
        // Signing in comes before the screen is built, so the screen loads the signed-in user's
        // rows.
        signIn();
        T screen = Robolectric.buildActivity(host).setup().get();
        settle();
        return screen;
    }

    private static ListView list(Fragment page) {
        // All four list fragments use the same collectInfos list id.
        return page.requireView().findViewById(R.id.collectInfos);
    }

    /** Adds the user's collect row of an article or video, as ARTICLE_/VIDEO_COLLECT stores it. */
    private static void collect(String table, String targetId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("targetId", targetId);
        // "1001" is the user that signIn connects as, so the screen lists this row beside the
        // seeded one.
        row.put("userId", "1001");
        backend.store.insert(table, row);
    }

    /** Signs in and opens an article or a lesson as the college lists do, which records the visit. */
    private static void read(Class<? extends Activity> details, String extra, String id) {
        signIn();
        // The extra name differs by screen: informationId for articles and liveId for lessons, as
        // the tap checks confirm.
        Robolectric.buildActivity(details, new Intent(RuntimeEnvironment.getApplication(), details).putExtra(extra, id)).setup();
        settle();
    }

    /** Edit mode from the host's button on the given tab, tick the last row, delete and confirm. */
    private static void removeLast(Activity host, int editButton, int tab, Fragment page, String prompt) {
        ((TabLayout) host.findViewById(R.id.tabLayoutTitles)).getTabAt(tab).select();
        host.findViewById(editButton).performClick();
        // While in edit mode the button shows a different label. a5_34 checks that it returns to
        // the edit label after the deletion.
        assertEquals("取消", ((TextView) host.findViewById(editButton)).getText().toString());
        ListView list = list(page);
        // In the collection tests the added row is last. In the history tests the last row is the
        // older seeded visit, because the new visit is listed first.
        tick(list, list.getAdapter().getCount() - 1);
        page.requireView().findViewById(R.id.myCollectCheckDelete).performClick();
        // The dialog text doubles as the assertion message, so a failed match shows what the
        // dialog said.
        assertTrue(dialog(), dialog().contains(prompt));
        press("确定");
    }

    private static Intent tap(Activity host, Fragment page) {
        // The first row is clicked and the host's next started Intent is returned. It is explicit,
        // so its component names the details screen.
        shadowOf(list(page)).performItemClick(0);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void a5_33_viewCollectedArticles() {
        MyCollectActivity screen = open(MyCollectActivity.class);
        FragmentInformation page = fragment(screen, FragmentInformation.class);
        assertEquals(1, list(page).getAdapter().getCount());
        // The one seeded article's row shows both its title and its summary.
        assertTrue(row(list(page), 0), row(list(page), 0).contains("汽车金融行业观察") && row(list(page), 0).contains("行业资讯摘要"));
        Intent detail = tap(screen, page);
        assertEquals(InformationDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The seeded article has id 101, which the details screen loads below.
        assertEquals("101", detail.getStringExtra("informationId"));
        InformationDetailsActivity article = Robolectric.buildActivity(InformationDetailsActivity.class, detail).setup().get();
        settle();
        assertEquals("汽车金融行业观察", ((TextView) article.findViewById(R.id.informationDetailsTitle)).getText().toString());
    }

    @Test
    public void a5_34_removeCollectedArticles() {
        collect("articleCollects", "102");
        MyCollectActivity screen = open(MyCollectActivity.class);
        FragmentInformation page = fragment(screen, FragmentInformation.class);
        assertEquals(2, list(page).getAdapter().getCount());
        removeLast(screen, R.id.baseTextButton, 0, page, "确定删除1个资讯收藏吗？");
        // The row added for 102 is gone from the store, and the list is back to the one seeded
        // row.
        assertNull(backend.store.find("articleCollects", "targetId", "102"));
        assertEquals("编辑", ((TextView) screen.findViewById(R.id.baseTextButton)).getText().toString());
        assertEquals(1, list(page).getAdapter().getCount());
    }

    @Test
    public void a5_35_viewCollectedVideos() {
        MyCollectActivity screen = open(MyCollectActivity.class);
        FragmentVideo page = fragment(screen, FragmentVideo.class);
        assertEquals(1, list(page).getAdapter().getCount());
        assertTrue(row(list(page), 0), row(list(page), 0).contains("汽车金融入门第一课") && row(list(page), 0).contains("2026-12-01"));
        Intent detail = tap(screen, page);
        // Only the end of the class name is compared here.
        assertTrue(detail.getComponent().getClassName().endsWith("VideoDetailsActivity"));
        assertEquals("201", detail.getStringExtra("liveId"));
    }

    @Test
    public void a5_36_removeCollectedVideos() {
        collect("videoCollects", "202");
        MyCollectActivity screen = open(MyCollectActivity.class);
        FragmentVideo page = fragment(screen, FragmentVideo.class);
        assertEquals(2, list(page).getAdapter().getCount());
        removeLast(screen, R.id.baseTextButton, 1, page, "确定删除1个视频收藏吗？");
        assertNull(backend.store.find("videoCollects", "targetId", "202"));
        assertEquals(1, list(page).getAdapter().getCount());
    }

    @Test
    public void a5_37_articleBrowseHistory() {
        read(InformationDetailsActivity.class, "informationId", "102");
        BrowseRecordsActivity screen = open(BrowseRecordsActivity.class);
        FragmentBrowseRecordsInformation page = fragment(screen, FragmentBrowseRecordsInformation.class);
        // The article just read is listed first, above the seeded visit.
        assertEquals(2, list(page).getAdapter().getCount());
        assertTrue(row(list(page), 0), row(list(page), 0).contains("二手车贷款风险控制"));
        assertTrue(row(list(page), 1), row(list(page), 1).contains("汽车金融行业观察"));
        Intent detail = tap(screen, page);
        assertEquals(InformationDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("informationId"));
        // Only the start of the prompt is checked here, while the video history test checks its
        // prompt whole.
        removeLast(screen, R.id.tabLayoutOperation, 0, page, "确定删除1个");
        // The removed last row is the seeded visit, so the store is searched by its record id 101.
        assertNull(backend.store.find("browseRecords", "id", "101"));
        assertEquals(1, list(page).getAdapter().getCount());
    }

    @Test
    public void a5_38_videoBrowseHistory() {
        read(VideoDetailsActivity.class, "liveId", "202");
        BrowseRecordsActivity screen = open(BrowseRecordsActivity.class);
        FragmentBrowseRecordsVideo page = fragment(screen, FragmentBrowseRecordsVideo.class);
        assertEquals(2, list(page).getAdapter().getCount());
        // The lesson just read is listed first, above the seeded visit.
        assertTrue(row(list(page), 0), row(list(page), 0).contains("汽车金融入门第二课"));
        assertTrue(row(list(page), 1), row(list(page), 1).contains("汽车金融入门第一课"));
        Intent detail = tap(screen, page);
        assertTrue(detail.getComponent().getClassName().endsWith("VideoDetailsActivity"));
        assertEquals("202", detail.getStringExtra("liveId"));
        removeLast(screen, R.id.tabLayoutOperation, 1, page, "确定删除1个视频浏览吗？");
        // As with articles, the removed row is the seeded visit with record id 201.
        assertNull(backend.store.find("browseRecords", "id", "201"));
        assertEquals(1, list(page).getAdapter().getCount());
    }
}
