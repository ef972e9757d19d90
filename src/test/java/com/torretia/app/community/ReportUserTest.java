/*
 * Opens the report screen with the extras a web page's report button sends, signed in as user
 * 1002, types a reason and submits. The test then checks that the stored report links the reported
 * user 1001 to the reporter 1002, that the reported user's profile opens next, and that the report
 * screen closes.
 */
package com.torretia.app.community;

import com.torretia.app.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torretia.app.R;
import com.torretia.app.activities.ReportActivity;
import com.torretia.app.activities.community.CommunityPersonalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Reporting a user (area community). */
public class ReportUserTest extends AppTestBase {

    // A2-38 Report a user: started as WebActivity's report button starts it (real-name user 1002)
    @Test
    public void a2_38_reportUser() {
        signIn("13900139000", "123456");
        // reportType "1" and type "h5" are passed as the web page sends them; the report layout
        // being visible is the first thing checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("name", "新人").putExtra("userId", "1001").putExtra("reportType", "1").putExtra("type", "h5");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        settle();
        assertEquals(View.VISIBLE, report.findViewById(R.id.reportLayout).getVisibility());
        ((EditText) report.findViewById(R.id.reportText)).setText("发布虚假广告");
        report.findViewById(R.id.reportButton).performClick();
        settle();
        Map<String, Object> row = backend.store.find("reports", "reportContent", "发布虚假广告");
        assertNotNull(row);
        // toReportNameId comes from the userId extra, while reportUserId comes from the signed-in
        // account.
        assertEquals("1001", row.get("toReportNameId"));
        assertEquals("1002", row.get("reportUserId"));
        // After submitting, the next screen is the reported user's profile, started with the same
        // userId extra.
        Intent next = shadowOf(report).getNextStartedActivity();
        assertEquals(CommunityPersonalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("userId"));
        assertTrue(report.isFinishing());
    }
}
