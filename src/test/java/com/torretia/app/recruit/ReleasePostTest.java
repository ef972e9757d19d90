package com.torretia.app.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.recruit.RecruitReleaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Publishing a job post (A5-7): the form is prefilled from my company and my last post, and its button opens when all is filled. */
public class ReleasePostTest extends RecruitTestBase {

    private static String text(RecruitReleaseActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void a5_07_publishJobPost() {
        signIn();
        RecruitReleaseActivity screen = Robolectric.buildActivity(RecruitReleaseActivity.class).setup().get();
        settle();
        assertEquals("测试公司", text(screen, R.id.CorporateName));
        assertEquals("江苏省南京市鼓楼区", text(screen, R.id.recruitReleaseWorkArea));
        assertEquals("中山路3号", text(screen, R.id.recruitReleaseAddr));
        assertFalse(screen.findViewById(R.id.recruitRelease).isEnabled());

        ((TextView) screen.findViewById(R.id.recruitResleasePosition)).setText("二手车评估师");
        screen.findViewById(R.id.recruitReleaseNum).performClick();
        pick(20); // 20以上
        assertEquals("20以上", text(screen, R.id.recruitReleaseNum));
        ((TextView) screen.findViewById(R.id.recruitReleaseSalary)).setText("5000-8000");
        ((TextView) screen.findViewById(R.id.recruitReleaseDes)).setText("车辆评估");
        assertFalse(screen.findViewById(R.id.recruitRelease).isEnabled());
        ((TextView) screen.findViewById(R.id.tenureRequirements)).setText("两年经验");
        assertTrue(screen.findViewById(R.id.recruitRelease).isEnabled());

        // The submit itself geocodes the address with the AMap search SDK first, which needs its service.
    }
}
