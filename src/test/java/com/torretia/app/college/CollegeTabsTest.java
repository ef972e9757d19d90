package com.torretia.app.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torretia.app.R;
import com.torretia.app.activities.college.CollegeSearchActivity;
import com.torretia.app.activities.college.InformationDetailsActivity;
import com.torretia.app.activities.college.VideoCollectionActivity;
import com.torretia.app.activities.college.VideoDetailsActivity;
import com.torretia.app.activities.main.CollegeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The College screen's tabs and the screens their lists open. */
public class CollegeTabsTest extends CollegeTestBase {

    private CollegeActivity openCollege() {
        signIn();
        CollegeActivity college = Robolectric.buildActivity(CollegeActivity.class).setup().get();
        settle();
        return college;
    }

    private static AdapterView<?> list(Fragment tab) {
        return tab.requireView().findViewById(R.id.college);
    }

    /** Taps the row at position, as AdapterView does for a touch. */
    static void tap(AdapterView<?> list, int position) {
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    /** A6-19: the 文章 tab lists all the articles, newest first; tapping one opens it (A4-6). */
    @Test
    public void a6_19_articlesTab() {
        CollegeActivity college = openCollege();
        AdapterView<?> articles = list(college.getSupportFragmentManager().getFragments().get(0));
        assertEquals(backend.store.table("articles").size(), articles.getAdapter().getCount() - ((android.widget.ListView) articles).getFooterViewsCount());
        tap(articles, 0);
        InformationDetailsActivity details = follow(college);
        assertEquals("2026汽车金融行业报告", ((TextView) details.findViewById(R.id.informationDetailsTitle)).getText().toString());
    }

    /** A6-20 and A4-3: the 视频 tab shows the collection of both seeded videos; it opens the collection, which lists them. */
    @Test
    public void a6_20_videosTabOpensCollection() {
        CollegeActivity college = openCollege();
        AdapterView<?> videos = list(college.getSupportFragmentManager().getFragments().get(1));
        assertEquals(1, videos.getAdapter().getCount());
        tap(videos, 0);
        VideoCollectionActivity collection = follow(college);
        AdapterView<?> lessons = collection.findViewById(R.id.college);
        assertEquals(2, lessons.getAdapter().getCount());
        tap(lessons, 0);
        VideoDetailsActivity video = follow(collection);
        assertEquals("汽车金融入门第一课", ((TextView) video.findViewById(R.id.liveDetailsVideoTitle)).getText().toString());
    }

    /**
     * A4-2: a tag chip opens the search with its tag, which lists the articles and videos that match (an article with its
     * author, time and read count); the key is reported as a hot search. A key typed into the box and sent with Enter is
     * searched as typed (the box is one line).
     */
    @Test
    public void a4_02_searchCollege() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeSearchActivity.class);
        intent.putExtra("searchTag", "汽车金融");
        CollegeSearchActivity search = Robolectric.buildActivity(CollegeSearchActivity.class, intent).setup().get();
        settle();
        RecyclerView results = search.findViewById(R.id.collegeSearch);
        assertEquals(5, results.getAdapter().getItemCount());
        assertEquals(2, backend.store.table("hotSearches").size());
        // an article's row: its author and time, and how often it was read
        android.view.View row = null;
        for (int i = 0; i < results.getChildCount(); i++) {
            TextView title = results.getChildAt(i).findViewById(R.id.itemTitle);
            if (title != null && "汽车金融行业观察".contentEquals(title.getText())) {
                row = results.getChildAt(i);
            }
        }
        assertEquals("编辑部 · 2026-12-01 10:00:00", ((TextView) row.findViewById(R.id.itemDate)).getText().toString());
        assertEquals(backend.store.find("articles", "id", "101").get("readNumber") + " 阅读", ((TextView) row.findViewById(R.id.itemNum)).getText().toString());

        EditText key = search.findViewById(R.id.collegeSearchKey);
        key.setText("风险");
        key.requestFocus();
        shadowOf(search).setCurrentFocus(key);
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
        assertEquals("风险", key.getText().toString());
        assertEquals(1, results.getAdapter().getItemCount());
        assertNotNull(backend.store.find("hotSearches", "selectName", "风险"));
    }
}
