/*
 * Drives the job-seeker screen through Robolectric against the backend store from RecruitTestBase.
 * Each test signs in, builds JobWantedActivity, then checks the applications list or the resume
 * panel, and reads back the store rows that a click should have changed. The published-resume
 * helper inserts a resume only when user 1001 has none. Tests can therefore call it in any order,
 * and a lookup by userId still finds a single row.
 */
package com.torretia.app.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.recruit.JobWantedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** 我的求职: my applications (A5-24, A5-25) and my published resume's panel (A5-26, A5-27). */
public class JobWantedTest extends RecruitTestBase {

    /** The test user's published resume: a copy of the seeded one. */
    private static void publishedResume() {
        // A resume for user 1001 may already exist from an earlier call. In that case nothing is
        // inserted, and every later find by userId keeps returning that one row.
        if (backend.store.find("jobResumes", "userId", "1001") == null) {
            // Copies seeded resume r1 into a new map, so setting userId and jobType below changes
            // only the copy and leaves the seeded row as it was.
            Map<String, Object> resume = new LinkedHashMap<>(backend.store.find("jobResumes", "id", "r1"));
            resume.put("userId", "1001");
            resume.put("jobType", "汽车金融销售");
            backend.store.insert("jobResumes", resume);
        }
    }

    private static JobWantedActivity open() {
        signIn();
        // setup() takes the activity through create, start and resume. settle() runs afterwards,
        // so the assertions see the screen after its loading step rather than the empty layout.
        JobWantedActivity screen = Robolectric.buildActivity(JobWantedActivity.class).setup().get();
        settle();
        return screen;
    }

    private static String text(JobWantedActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void a5_24_trackMyApplications() {
        JobWantedActivity screen = open();
        ListView list = screen.findViewById(R.id.DataList);
        // The seeded data gives the signed-in user exactly one application, and its row shows both
        // the position title and the company.
        assertEquals(1, list.getAdapter().getCount());
        String row = row(list, 0);
        assertTrue(row, row.contains("汽车金融销售顾问") && row.contains("杭州示例汽车金融有限公司"));
    }

    @Test
    public void a5_26_stopAndRestartMyResume() {
        publishedResume();
        JobWantedActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.DataHaveRelease).getVisibility());
        assertEquals("停用", text(screen, R.id.DataDisableRelease));
        // One layout toggles the resume. With resumeStatus 2 the label reads 停用, and a click stops
        // the resume (status 3, label 发布). A second click restarts it, returning it to 2 and 停用.
        screen.findViewById(R.id.layoutClickEvents).performClick();
        settle();
        assertEquals("3", String.valueOf(backend.store.find("jobResumes", "userId", "1001").get("resumeStatus")));
        assertEquals("发布", text(screen, R.id.DataDisableRelease));
        screen.findViewById(R.id.layoutClickEvents).performClick();
        settle();
        assertEquals("2", String.valueOf(backend.store.find("jobResumes", "userId", "1001").get("resumeStatus")));
        assertEquals("停用", text(screen, R.id.DataDisableRelease));
    }

    @Test
    public void a5_27_deleteMyResume() {
        publishedResume();
        JobWantedActivity screen = open();
        screen.findViewById(R.id.DataDeleteRelease).performClick();
        // Delete asks for confirmation first. The row goes only after 确定 is pressed, and the panel
        // then swaps the published view for the empty one.
        assertTrue(dialog(), dialog().contains("是否删除求职信息"));
        press("确定");
        assertNull(backend.store.find("jobResumes", "userId", "1001"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.DataNoRelease).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.DataHaveRelease).getVisibility());
    }

    @Test
    public void a5_25_deleteRejectedApplication() {
        // Builds a rejected application (status 4) for position p2 from a copy of seeded a2.
        // insert returns the stored row, and its id is used to check the deletion.
        Map<String, Object> rejected = new LinkedHashMap<>(backend.store.find("jobApplies", "id", "a2"));
        rejected.put("positionId", "p2");
        rejected.put("status", "4");
        String id = (String) backend.store.insert("jobApplies", rejected).get("id");
        JobWantedActivity screen = open();
        ListView list = screen.findViewById(R.id.DataList);
        // The count before deletion is recorded so the last check compares against it. For
        // example, 2 rows shown must become 1.
        int shown = list.getAdapter().getCount();
        int row = 0;
        // Finds the row of the rejected application's position by its title, instead of assuming
        // that it comes first.
        while (!row(list, row).contains("风控专员")) {
            row++;
        }
        // getView with a null convertView binds a fresh row for that position. Clicking its
        // itemApply button on a rejected application deletes it, which the 删除成功 toast confirms.
        list.getAdapter().getView(row, null, list).findViewById(R.id.itemApply).performClick();
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(backend.store.find("jobApplies", "id", id));
        // the list is loaded again, without the deleted row
        assertEquals(shown - 1, list.getAdapter().getCount());
    }
}
