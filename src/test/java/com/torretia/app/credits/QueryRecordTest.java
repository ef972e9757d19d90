/*
 * Robolectric tests of the query-records screen: each test signs in, builds the activity, lets
 * pending work finish with settle(), then drives the tabs. The first test expects three tabs: the
 * first shows a native list whose row opens the result screen, the second a certificate list, and
 * the third a web view whose JavaScript bridge opens a web page for the URL it is handed. The
 * second test checks that loading more rows on the first list does not change what the certificate
 * tab shows.
 */
package com.torretia.app.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.credits.CreditsResultActivity;
import com.torretia.app.activities.credits.QueryRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

/** Job A4-26: browse all my query records by category. */
public class QueryRecordTest extends AppTestBase {

    // A4-26: a tab per enabled category; Suanhua and certificate records are native lists, others a web page.
    @Test
    public void a4_26_queryRecordsByCategory() throws Exception {
        signIn();
        QueryRecordActivity records = Robolectric.buildActivity(QueryRecordActivity.class).setup().get();
        settle();
        TabLayout tabs = records.findViewById(R.id.collegeTypes);
        assertEquals(3, tabs.getTabCount());
        assertEquals("算话征信", tabs.getTabAt(0).getText().toString());
        ListView suanhua = records.findViewById(R.id.college);
        assertEquals(View.VISIBLE, suanhua.getVisibility());
        assertTrue(suanhua.getAdapter().getCount() >= 1);
        // Tapping row 0 is enough here; the assertion only checks which screen starts, not which
        // record it shows.
        shadowOf(suanhua).performItemClick(0);
        assertEquals(CreditsResultActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());

        tabs.getTabAt(1).select();
        settle();
        ListView certificates = records.findViewById(R.id.lvHistory);
        assertEquals(View.VISIBLE, certificates.getVisibility());
        assertTrue(certificates.getAdapter().getCount() >= 1);

        tabs.getTabAt(2).select();
        settle();
        WebView web = records.findViewById(R.id.web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://app.service.example/mobile/weizhang/index.html#/history?s_id="));
        // The bridge is looked up by the name it was registered under on the WebView. Its method
        // is found and called by reflection, and setAccessible lets invoke reach it even when the
        // bridge class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("clicklistner");
        Method queryRecord = bridge.getClass().getMethod("queryRecord", String.class);
        queryRecord.setAccessible(true);
        // This call stands in for the page's script: the URL passed here must come back unchanged
        // as the "url" extra of the next started screen.
        queryRecord.invoke(bridge, "http://app.service.example/mobile/weizhang/index.html#/detail?id=1");
        Intent next = shadowOf(records).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.service.example/mobile/weizhang/index.html#/detail?id=1", next.getStringExtra("url"));
    }

    // A4-26: after a load-more on the Suanhua list, the certificate tab lists its own first page.
    @Test
    public void a4_26_certificatesAfterLoadMore() {
        signIn();
        QueryRecordActivity records = Robolectric.buildActivity(QueryRecordActivity.class).setup().get();
        settle();
        ((TwinklingRefreshLayout) records.findViewById(R.id.collegeRefresh)).startLoadMore();
        settle();
        ((TabLayout) records.findViewById(R.id.collegeTypes)).getTabAt(1).select();
        settle();
        ListView certificates = records.findViewById(R.id.lvHistory);
        // ListView.getCount includes footer views, so a count of 2 means exactly the two rows and
        // no footer.
        assertEquals(2, certificates.getCount()); // the two seeded orders, no "no more" footer
    }
}
