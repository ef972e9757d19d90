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
import com.torretia.app.activities.my.BrowseRecordsActivity;
import com.torretia.app.activities.my.MyCollectActivity;
import com.torretia.app.frags.collect.FragmentBrowseRecordsInformation;
import com.torretia.app.frags.collect.FragmentBrowseRecordsVideo;
import com.torretia.app.frags.collect.FragmentInformation;
import com.torretia.app.frags.collect.FragmentVideo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** My collections (A5-33..A5-36, A3-23) and browse history (A5-37, A5-38, A3-24). Removals take a row the test adds. */
public class CollectTest extends RecruitTestBase {

    private static <T extends FragmentActivity> T open(Class<T> host) {
        signIn();
        T screen = Robolectric.buildActivity(host).setup().get();
        settle();
        return screen;
    }

    private static ListView list(Fragment page) {
        return page.requireView().findViewById(R.id.collectInfos);
    }

    /** Adds a copy of the seeded row with the given id field to the table; returns the new row's id. */
    private static String addCopy(String table, String seededId) {
        Map<String, Object> copy = new LinkedHashMap<>(backend.store.find(table, "id", seededId));
        return (String) backend.store.insert(table, copy).get("id");
    }

    /** Edit mode from the host's button on the given tab, tick the last row, delete and confirm. */
    private static void removeLast(Activity host, int editButton, int tab, Fragment page, String prompt) {
        ((TabLayout) host.findViewById(R.id.tabLayoutTitles)).getTabAt(tab).select();
        host.findViewById(editButton).performClick();
        assertEquals("取消", ((TextView) host.findViewById(editButton)).getText().toString());
        ListView list = list(page);
        tick(list, list.getAdapter().getCount() - 1);
        page.requireView().findViewById(R.id.myCollectCheckDelete).performClick();
        assertTrue(dialog(), dialog().contains(prompt));
        press("确定");
    }

    private static Intent tap(Activity host, Fragment page) {
        shadowOf(list(page)).performItemClick(0);
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void a5_33_viewCollectedArticles() {
        MyCollectActivity screen = open(MyCollectActivity.class);
        FragmentInformation page = fragment(screen, FragmentInformation.class);
        assertEquals(1, list(page).getAdapter().getCount());
        assertTrue(row(list(page), 0).contains("汽车金融行业观察"));
        Intent detail = tap(screen, page);
        assertEquals(InformationDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("i1", detail.getStringExtra("informationId"));
    }

    @Test
    public void a5_34_removeCollectedArticles() {
        String added = addCopy("articleCollects", "i1");
        MyCollectActivity screen = open(MyCollectActivity.class);
        FragmentInformation page = fragment(screen, FragmentInformation.class);
        assertEquals(2, list(page).getAdapter().getCount());
        removeLast(screen, R.id.baseTextButton, 0, page, "确定删除1个资讯收藏吗？");
        assertNull(backend.store.find("articleCollects", "id", added));
        assertEquals("编辑", ((TextView) screen.findViewById(R.id.baseTextButton)).getText().toString());
        assertEquals(1, list(page).getAdapter().getCount());
    }

    @Test
    public void a5_35_viewCollectedVideos() {
        MyCollectActivity screen = open(MyCollectActivity.class);
        FragmentVideo page = fragment(screen, FragmentVideo.class);
        assertEquals(1, list(page).getAdapter().getCount());
        assertTrue(row(list(page), 0).contains("风控入门"));
        Intent detail = tap(screen, page);
        assertTrue(detail.getComponent().getClassName().endsWith("VideoDetailsActivity"));
        assertEquals("v1", detail.getStringExtra("liveId"));
    }

    @Test
    public void a5_36_removeCollectedVideos() {
        String added = addCopy("videoCollects", "v1");
        MyCollectActivity screen = open(MyCollectActivity.class);
        FragmentVideo page = fragment(screen, FragmentVideo.class);
        assertEquals(2, list(page).getAdapter().getCount());
        removeLast(screen, R.id.baseTextButton, 1, page, "确定删除1个视频收藏吗？");
        assertNull(backend.store.find("videoCollects", "id", added));
        assertEquals(1, list(page).getAdapter().getCount());
    }

    @Test
    public void a5_37_articleBrowseHistory() {
        String added = addCopy("browseRecords", "b1");
        BrowseRecordsActivity screen = open(BrowseRecordsActivity.class);
        FragmentBrowseRecordsInformation page = fragment(screen, FragmentBrowseRecordsInformation.class);
        assertEquals(2, list(page).getAdapter().getCount());
        assertTrue(row(list(page), 0).contains("汽车金融行业观察"));
        Intent detail = tap(screen, page);
        assertEquals(InformationDetailsActivity.class.getName(), detail.getComponent().getClassName());
        removeLast(screen, R.id.tabLayoutOperation, 0, page, "确定删除1个");
        assertNull(backend.store.find("browseRecords", "id", added));
        assertEquals(1, list(page).getAdapter().getCount());
    }

    @Test
    public void a5_38_videoBrowseHistory() {
        String added = addCopy("browseRecords", "b2");
        BrowseRecordsActivity screen = open(BrowseRecordsActivity.class);
        FragmentBrowseRecordsVideo page = fragment(screen, FragmentBrowseRecordsVideo.class);
        assertEquals(2, list(page).getAdapter().getCount());
        assertTrue(row(list(page), 0).contains("风控入门"));
        Intent detail = tap(screen, page);
        assertTrue(detail.getComponent().getClassName().endsWith("VideoDetailsActivity"));
        removeLast(screen, R.id.tabLayoutOperation, 1, page, "确定删除1个视频浏览吗？");
        assertNull(backend.store.find("browseRecords", "id", added));
        assertEquals(1, list(page).getAdapter().getCount());
    }
}
