/*
 * Tests two article list screens against the test backend. The selected-articles screen lists rows
 * from the "articles" table and pages with load-more. The report screen lists all reports and then
 * filters them by a typed keyword. Each test signs in, builds the screen, settles, checks the
 * college ListView and then the intent a row tap starts.
 */
package com.torretia.app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.college.InformationDetailsActivity;
import com.torretia.app.activities.home.ArticleReportActivity;
import com.torretia.app.activities.home.SelectGoodArticlesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** Area home: the members' article screens (精选好文, 行业报告) that the home tool grid opens. */
public class ArticlesTest extends AppTestBase {

    // A3-7: one page of selected articles, an empty next page ends the list, a tap opens the article
    @Test
    public void a3_07_readSelectedGoodArticles() {
        signIn();
        // A LinkedHashMap row is inserted before the screen is built, so the screen's first load
        // returns it as the single list item.
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("articleTitle", "车贷风控十问");
        article.put("articleType", "精选好文");
        article.put("releaseTime", "2026-12-12 09:00:00");
        article.put("pdfFileUrl", "");
        article.put("pdfName", "");
        backend.store.insert("articles", article);
        SelectGoodArticlesActivity screen = Robolectric.buildActivity(SelectGoodArticlesActivity.class).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.college);
        assertEquals(1, list.getAdapter().getCount());
        ((TwinklingRefreshLayout) screen.findViewById(R.id.collegeRefresh)).startLoadMore();
        settle();
        assertEquals(1, list.getFooterViewsCount());
        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The informationId extra must equal the id entry held in the inserted map.
        assertEquals(article.get("id"), details.getStringExtra("informationId"));
    }

    // A3-8: all reports at first, then those matching the word; a tap opens the report's article
    @Test
    public void a3_08_searchAndReadReports() {
        signIn();
        ArticleReportActivity screen = Robolectric.buildActivity(ArticleReportActivity.class).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.college);
        // The seeded backend holds two reports before any search.
        assertEquals(2, list.getAdapter().getCount());
        EditText key = screen.findViewById(R.id.collegeSearchKey);
        key.setText("2026年");
        // A full Enter press, key down then key up, is sent to the search field; the reload it
        // triggers leaves one matching row.
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), details.getComponent().getClassName());
        // "103" is the id of the one seeded report that matches the keyword.
        assertEquals("103", details.getStringExtra("informationId"));
    }
}
