/*
 * Opens ReportActivity after sign-in and checks its two tab fragments. One is the bought-videos
 * grid, filled from a videoOrders row that the test inserts for user 1001. The other is the
 * downloaded-reports list, filled from data already in the store. In each tab the first row's
 * texts are read from an adapter view, and a tap on that row is checked through the intent it
 * starts.
 */
package com.torretia.app.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torretia.app.R;
import com.torretia.app.activities.my.activity.ReportActivity;
import com.torretia.app.frags.purchase.FragmentBuyVideo;
import com.torretia.app.frags.purchase.FragmentPresentation;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** Purchased videos (A6-27) and downloaded reports (A6-28), the two tabs of ReportActivity (A3-27). */
public class ReportTest extends RecruitTestBase {

    /**
     * Signs in before building the screen, so both tabs load for user 1001. a6_27 calls it only
     * after inserting its order.
     */
    private static ReportActivity open() {
        signIn();
        ReportActivity screen = Robolectric.buildActivity(ReportActivity.class).setup().get();
        settle();
        return screen;
    }

    @Test
    public void a6_27_purchasedVideos() {
        // the order row as VIDEO_ORDER stores it for a bought lesson
        Map<String, Object> order = new LinkedHashMap<>();
        // The order holds only the user and video ids. The title and price asserted below are not
        // part of this row.
        order.put("userId", "1001");
        order.put("videoId", "202");
        backend.store.insert("videoOrders", order);
        ReportActivity screen = open();
        // The grid is read as a plain AdapterView, so row counting, view building and item clicks
        // work as they do on a list.
        AdapterView<?> grid = fragment(screen, FragmentBuyVideo.class).requireView().findViewById(R.id.groupChatLists);
        assertEquals(1, grid.getAdapter().getCount());
        String shown = texts(grid.getAdapter().getView(0, null, grid));
        assertTrue(shown, shown.contains("汽车金融入门第二课") && shown.contains("10.0K币"));
        shadowOf(grid).performItemClick(0);
        Intent video = shadowOf(screen).getNextStartedActivity();
        assertTrue(video.getComponent().getClassName().endsWith("VideoDetailsActivity"));
        // The video screen receives the video id under liveId, plus a name that differs from the
        // title shown in the grid row.
        assertEquals("202", video.getStringExtra("liveId"));
        assertEquals("汽车金融入门", video.getStringExtra("name"));
    }

    @Test
    public void a6_28_downloadedReports() {
        ReportActivity screen = open();
        ListView list = fragment(screen, FragmentPresentation.class).requireView().findViewById(R.id.DataList);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0), row(list, 0).contains("2026汽车金融报告"));
        shadowOf(list).performItemClick(0);
        Intent pdf = shadowOf(screen).getNextStartedActivity();
        assertTrue(pdf.getComponent().getClassName().endsWith("PDFActivity"));
        assertEquals("https://app.example/report/d1.pdf", pdf.getStringExtra("pdfUrl"));
        // The PDF screen gets the report's URL and "Report" as the page it was opened from.
        assertEquals("Report", pdf.getStringExtra("prePage"));
    }
}
