package com.torretia.app.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.recruit.ReleaseRecruitmentActivity;
import com.torretia.app.activities.recruit.ResumeActivity;
import com.torretia.library.bean.BeanRecruit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Job seeker: apply to a post with my resume (A5-4) and publish my resume (A5-16). */
public class ResumeTest extends RecruitTestBase {

    private static void type(android.app.Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastContent)).getText().toString();
    }

    @Test
    public void a5_04_applyWithMyResume() {
        signIn();
        // The job page's JS goResume() resends the post it was opened with.
        BeanRecruit.RowsBean post = new BeanRecruit.RowsBean();
        post.setId("p2");
        post.setPosition("风控专员");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResumeActivity.class).putExtra("recuirBean", post);
        ResumeActivity screen = Robolectric.buildActivity(ResumeActivity.class, intent).setup().get();
        settle();
        assertEquals("测试用户", ((TextView) screen.findViewById(R.id.resumeApplyName)).getText().toString());
        assertEquals("13800138000", ((TextView) screen.findViewById(R.id.resumeApplyMobile)).getText().toString());

        type(screen, R.id.resumeApplyName, "");
        screen.findViewById(R.id.resumeApply).performClick();
        settle();
        assertEquals("请填写姓名和手机号", toast());

        type(screen, R.id.resumeApplyName, "测试用户");
        screen.findViewById(R.id.resumeApply).performClick();
        settle();
        assertEquals("投递成功", toast());
        assertTrue(screen.isFinishing());
        boolean applied = false;
        for (Map<String, Object> row : backend.store.table("jobApplies")) {
            applied |= "p2".equals(row.get("positionId")) && "1001".equals(String.valueOf(row.get("userId")));
        }
        assertTrue(applied);
    }

    @Test
    public void a5_16_publishMyResume() {
        signIn();
        ReleaseRecruitmentActivity screen = Robolectric.buildActivity(ReleaseRecruitmentActivity.class).setup().get();
        settle();
        type(screen, R.id.editPositionType, "汽车金融销售");
        type(screen, R.id.editNatureWork, "全职");
        type(screen, R.id.editExpectedSalary, "9000");
        type(screen, R.id.editExpectedCity, "浙江省-杭州市");
        type(screen, R.id.editCurrentState, "随便看看");
        type(screen, R.id.editTimePost, "随时");
        type(screen, R.id.editName, "测试用户");
        type(screen, R.id.editSex, "男");
        type(screen, R.id.editWorkingLife, "2012-07");
        type(screen, R.id.editBirthday, "1990-05");
        type(screen, R.id.editCity, "浙江省-杭州市");
        type(screen, R.id.editTelephone, "13800138000");
        type(screen, R.id.editMailbox, "test@example.com");
        screen.findViewById(R.id.EditRelease).performClick();
        settle();
        Map<String, Object> resume = backend.store.find("jobResumes", "userId", "1001");
        assertNotNull(resume);
        assertEquals("汽车金融销售", resume.get("jobType"));
        assertEquals("杭州市", resume.get("jobCity"));
        assertEquals("1", resume.get("jobNowStatus"));
        assertEquals("1", resume.get("jobTimeJob"));
        assertEquals("test@example.com", resume.get("baseEmail"));
        assertTrue(screen.isFinishing());
    }
}
