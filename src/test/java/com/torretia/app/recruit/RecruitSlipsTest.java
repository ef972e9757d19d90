package com.torretia.app.recruit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torretia.app.R;
import com.torretia.app.activities.recruit.RecruitActivity;
import com.torretia.app.activities.recruit.ReleaseRecruitmentActivity;
import com.torretia.app.frags.recruit.FragmentJobWanted;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** My resume opened from the job seekers' list (A5-17). */
public class RecruitSlipsTest extends RecruitTestBase {

    /** The test user's published resume (a copy of the seeded one of 李四). */
    private static Map<String, Object> myResume() {
        Map<String, Object> resume = backend.store.find("jobResumes", "userId", "1001");
        if (resume == null) {
            resume = new LinkedHashMap<>(backend.store.find("jobResumes", "id", "r1"));
            resume.put("userId", "1001");
            resume.put("baseName", "测试用户");
            backend.store.insert("jobResumes", resume);
        }
        return resume;
    }

    @Test
    public void a5_17_viewDetailsEditsWithMyOwnPhoto() {
        Map<String, Object> mine = myResume();
        mine.put("headImg", "portrait/mine.jpg");
        mine.put("refreshTime", "2099-01-01 00:00:00"); // first in the list, 李四's last
        backend.store.find("jobResumes", "id", "r1").put("headImg", "portrait/lisi.jpg");
        signIn();
        RecruitActivity screen = Robolectric.buildActivity(RecruitActivity.class).setup().get();
        settle();
        FragmentJobWanted page = fragment(screen, FragmentJobWanted.class);
        page.requireView().findViewById(R.id.ViewDetails).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(mine.get("id"), edit.getStringExtra("resumeId"));
        assertEquals("portrait/mine.jpg", edit.getStringExtra("head"));

        ReleaseRecruitmentActivity form = Robolectric.buildActivity(ReleaseRecruitmentActivity.class, edit).setup().get();
        settle();
        form.findViewById(R.id.EditRelease).performClick();
        settle();
        assertEquals("portrait/mine.jpg", mine.get("headImg"));
        assertEquals("portrait/lisi.jpg", backend.store.find("jobResumes", "id", "r1").get("headImg"));
    }
}
