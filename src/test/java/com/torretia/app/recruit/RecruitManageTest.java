/*
 * Works on the signed-in user's seeded post p3 in RecruitManageActivity. One test toggles its
 * hiring status. The other walks from the post's applicant count into the applicant list and then
 * into one applicant's detail. Each row click binds a fresh view for row 0 and settles afterwards,
 * and status changes are read back from the store.
 */
package com.torretia.app.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.recruit.RecruitAppliesActivity;
import com.torretia.app.activities.recruit.RecruitApplyDetailActivity;
import com.torretia.app.activities.recruit.RecruitManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Managing my post: stop and restart hiring (A5-10), its applicants (A5-12) and one applicant (A5-13). */
public class RecruitManageTest extends RecruitTestBase {

    private static RecruitManageActivity open() {
        signIn();
        RecruitManageActivity screen = Robolectric.buildActivity(RecruitManageActivity.class).setup().get();
        settle();
        return screen;
    }

    private static void click(ListView list, int button) {
        // Always row 0, which the tests expect to be post p3, the one checked in the store.
        list.getAdapter().getView(0, null, list).findViewById(button).performClick();
        settle();
    }

    @Test
    public void a5_10_stopAndRestartHiring() {
        ListView list = open().findViewById(R.id.DataList);
        click(list, R.id.itemStop);
        assertTrue(dialog(), dialog().contains("您确定停招？"));
        // Stopping asks for confirmation and sets status 2, shown as 已停止. On the second click no
        // dialog is pressed, and the status is already 1 (招聘中) right after it.
        press("确定");
        assertEquals("2", String.valueOf(backend.store.find("jobPositions", "id", "p3").get("status")));
        assertTrue(row(list, 0), row(list, 0).contains("已停止"));
        click(list, R.id.itemStop);
        assertEquals("1", String.valueOf(backend.store.find("jobPositions", "id", "p3").get("status")));
        assertTrue(row(list, 0), row(list, 0).contains("招聘中"));
    }

    @Test
    public void a5_12_a5_13_reviewAndHandleApplicant() {
        RecruitManageActivity screen = open();
        // The applicant-count button opens RecruitAppliesActivity for this post, which lists one
        // applicant.
        click((ListView) screen.findViewById(R.id.DataList), R.id.itemApplyNum);
        RecruitAppliesActivity applies = follow(screen);
        ListView list = applies.findViewById(R.id.myRecruitAppliesList);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0), row(list, 0).contains("李四"));

        // When the detail opens, application a1 has status 2 and the mobile is masked in the
        // middle. Clicking resumeIntentional raises the status to 3 and shows the full number.
        shadowOf(list).performItemClick(0);
        RecruitApplyDetailActivity detail = follow(applies);
        assertEquals("(139****9000)", ((TextView) detail.findViewById(R.id.resumeMobile)).getText().toString());
        assertEquals("2", String.valueOf(backend.store.find("jobApplies", "id", "a1").get("status")));
        detail.findViewById(R.id.resumeIntentional).performClick();
        settle();
        assertEquals("3", String.valueOf(backend.store.find("jobApplies", "id", "a1").get("status")));
        assertEquals("(13900139000)", ((TextView) detail.findViewById(R.id.resumeMobile)).getText().toString());
        // The detail sets result code 512 for its caller after the status change.
        assertEquals(512, shadowOf(detail).getResultCode());
    }
}
