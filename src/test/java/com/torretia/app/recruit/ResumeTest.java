/*
 * Tests the job seeker's flows: applying to a post from ResumeActivity, publishing a resume from
 * ReleaseRecruitmentActivity, and the entry screens that the form opens for work, education and
 * project entries and for a self-description. Child screens are reached with follow() on the form,
 * and their results are read from the shadow's result code and result intent. a5_16 and a5_22 pass
 * results back to the form with receiveResult. addEntry holds the steps shared by the education
 * and project tests. Date pickers there are confirmed without turning a wheel, so each entry gets
 * the wheels' starting date.
 */
package com.torretia.app.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.recruit.ReleaseRecruitmentActivity;
import com.torretia.app.activities.recruit.ResumeActivity;
import com.torretia.app.activities.resume.AddWorkExperienceActivity;
import com.torretia.app.activities.resume.ProjectExperienceActivity;
import com.torretia.library.bean.BeanRecruit;
import com.torretia.library.bean.jobresumedetail.ItemsBeanList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

/** Job seeker: apply to a post with my resume (A5-4), publish my resume (A5-16), add work, education and project entries (A5-19..A5-21), write a self-description (A5-22). */
public class ResumeTest extends RecruitTestBase {

    /**
     * Sets the text directly on the view, with no key events, as every field in these tests is
     * filled.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads toastContent inside the latest toast's own view. a5_16 instead reads the toast text
     * through ShadowToast.
     */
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
        // Name and mobile come prefilled for the signed-in user.
        assertEquals("测试用户", ((TextView) screen.findViewById(R.id.resumeApplyName)).getText().toString());
        assertEquals("13800138000", ((TextView) screen.findViewById(R.id.resumeApplyMobile)).getText().toString());

        // With the name cleared, applying must show the missing-fields toast. The name is typed
        // again before the second try.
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
        // Scans every jobApplies row. userId goes through String.valueOf, so a stored number 1001
        // and the text "1001" both match.
        for (Map<String, Object> row : backend.store.table("jobApplies")) {
            applied |= "p2".equals(row.get("positionId")) && "1001".equals(String.valueOf(row.get("userId")));
        }
        assertTrue(applied);
    }

    @Test
    public void a5_16_publishMyResume() {
        signIn();
        // The form is built without an intent, so it starts as a new resume rather than an edit.
        ReleaseRecruitmentActivity screen = Robolectric.buildActivity(ReleaseRecruitmentActivity.class).setup().get();
        settle();
        type(screen, R.id.editPositionType, "汽车金融销售");
        type(screen, R.id.editNatureWork, "全职");
        type(screen, R.id.editExpectedSalary, "9000");
        // The city is typed as province-city, and the stored jobCity must hold only the city part.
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
        // An education entry without its school fails the form's check: the toast shows and nothing is published.
        ArrayList<ItemsBeanList> school = new ArrayList<>();
        school.add(new ItemsBeanList("", "金融学", "2012.6毕业", "2008.9入学"));
        screen.findViewById(R.id.resumeEducationalExperienceClick).performClick();
        // receiveResult gives the form the intent it started with RESULT_OK and the entries under
        // arrayList, the key the entry screens return them under.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("arrayList", school));
        screen.findViewById(R.id.EditRelease).performClick();
        settle();
        assertEquals("数据不可为空，请检查!!!", ShadowToast.getTextOfLatestToast());
        // The failed check must leave user 1001 without a stored resume.
        assertNull(backend.store.find("jobResumes", "userId", "1001"));
        // The entry deleted again on its list screen.
        screen.findViewById(R.id.resumeEducationalExperienceClick).performClick();
        // An empty list under the same key replaces the earlier entries, after which the same
        // publish succeeds.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("arrayList", new ArrayList<ItemsBeanList>()));
        screen.findViewById(R.id.EditRelease).performClick();
        settle();
        Map<String, Object> resume = backend.store.find("jobResumes", "userId", "1001");
        assertNotNull(resume);
        assertEquals("汽车金融销售", resume.get("jobType"));
        assertEquals("杭州市", resume.get("jobCity"));
        // The status and timing texts typed above are stored as these values.
        assertEquals("1", resume.get("jobNowStatus"));
        assertEquals("1", resume.get("jobTimeJob"));
        assertEquals("test@example.com", resume.get("baseEmail"));
        assertTrue(screen.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void a5_19_addWorkExperience() {
        signIn();
        ReleaseRecruitmentActivity release = Robolectric.buildActivity(ReleaseRecruitmentActivity.class).setup().get();
        settle();
        release.findViewById(R.id.resumeWorkExperienceClick).performClick();
        // follow() returns the work-entry screen that the click started.
        AddWorkExperienceActivity screen = follow(release);
        type(screen, R.id.corporateName, "示例汽车金融");
        type(screen, R.id.yourPosition, "销售顾问");
        type(screen, R.id.jobContent, "门店金融方案");
        screen.findViewById(R.id.entryTime).performClick();
        pick(); // the wheels start at July 2015
        // The picked date is shown as "2015." followed by the month, ending in 入职.
        String entered = ((TextView) screen.findViewById(R.id.entryTime)).getText().toString();
        assertTrue(entered, entered.startsWith("2015.") && entered.endsWith("入职"));
        screen.findViewById(R.id.departureTime).performClick();
        pick();
        // Leaving by the back button returns RESULT_OK with the one new entry under arrayList.
        screen.findViewById(R.id.tabLayoutBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<ItemsBeanList> entries = (ArrayList<ItemsBeanList>) shadowOf(screen).getResultIntent().getSerializableExtra("arrayList");
        assertEquals(1, entries.size());
        assertEquals("示例汽车金融", entries.get(0).getCompanyName());
        // The entry's start time must equal the text shown on the screen.
        assertEquals(entered, entries.get(0).getJobStTime());
    }

    @Test
    public void a5_19_departureTimeFirst() {
        signIn();
        ReleaseRecruitmentActivity release = Robolectric.buildActivity(ReleaseRecruitmentActivity.class).setup().get();
        settle();
        release.findViewById(R.id.resumeWorkExperienceClick).performClick();
        AddWorkExperienceActivity screen = follow(release);
        // The departure time picked before any entry time: its wheels open at July 2015.
        screen.findViewById(R.id.departureTime).performClick();
        pick();
        String left = ((TextView) screen.findViewById(R.id.departureTime)).getText().toString();
        // Picking the departure time alone must still produce a 2015 date marked 离职.
        assertTrue(left, left.startsWith("2015.") && left.endsWith("离职"));
    }

    /** Opens an entry screen from the resume form, fills its two texts and picks both dates at the wheels' start, then leaves by back. */
    @SuppressWarnings("unchecked")
    private static ItemsBeanList addEntry(int opener, String name, String role) {
        // The result is returned as an Activity because the education and project screens are
        // different classes, while both use the same field ids as the work screen.
        signIn();
        ReleaseRecruitmentActivity release = Robolectric.buildActivity(ReleaseRecruitmentActivity.class).setup().get();
        settle();
        release.findViewById(opener).performClick();
        Activity screen = follow(release);
        type(screen, R.id.corporateName, name);
        type(screen, R.id.yourPosition, role);
        screen.findViewById(R.id.entryTime).performClick();
        pick();
        screen.findViewById(R.id.departureTime).performClick();
        pick();
        screen.findViewById(R.id.tabLayoutBack).performClick();
        // Each entry screen must return RESULT_OK and exactly one entry after back, or the calling
        // test fails here.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<ItemsBeanList> entries = (ArrayList<ItemsBeanList>) shadowOf(screen).getResultIntent().getSerializableExtra("arrayList");
        assertEquals(1, entries.size());
        return entries.get(0);
    }

    @Test
    public void a5_20_addEducationEntry() {
        ItemsBeanList entry = addEntry(R.id.resumeEducationalExperienceClick, "示例大学", "金融学");
        // On the education screen the first text becomes the school name and the start date ends
        // in 入学.
        assertEquals("示例大学", entry.getSchoolName());
        assertTrue(entry.getSchoolStTime(), entry.getSchoolStTime().endsWith("入学"));
    }

    @Test
    public void a5_21_addProjectEntry() {
        ItemsBeanList entry = addEntry(R.id.resumeProjectExperienceClick, "风控系统上线", "项目经理");
        // On the project screen the first text becomes the project name and the start date
        // contains 开始.
        assertEquals("风控系统上线", entry.getPrjName());
        assertTrue(entry.getPrjStTime(), entry.getPrjStTime().contains("开始"));
        // the project list, as the form opens it with two entries: a row view handed back for another row shows that row's entry
        ArrayList<ItemsBeanList> entries = new ArrayList<>();
        entries.add(entry);
        // A second entry is built directly with five texts, so the list has two rows.
        entries.add(new ItemsBeanList("审批流程改造", "流程优化", "2026.06结束", "2025.01开始", "产品经理"));
        // The project list screen reads its entries from the arrayList2 extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectExperienceActivity.class).putExtra("arrayList2", entries);
        android.widget.ListView rows = Robolectric.buildActivity(ProjectExperienceActivity.class, intent).setup().get().findViewById(R.id.experienceList);
        android.view.View recycled = rows.getAdapter().getView(0, null, rows);
        // Row 0's view is reused for row 1, and its title must show row 1's texts, not row 0's.
        assertEquals("流程优化/产品经理", ((TextView) rows.getAdapter().getView(1, recycled, rows).findViewById(R.id.itemTitle)).getText().toString());
    }

    @Test
    public void a5_22_writeSelfDescription() {
        signIn();
        ReleaseRecruitmentActivity release = Robolectric.buildActivity(ReleaseRecruitmentActivity.class).setup().get();
        settle();
        release.findViewById(R.id.resumeSelfDescriptionClick).performClick();
        Activity screen = follow(release);
        // The text has spaces at both ends. The form must show it without them once the result
        // comes back.
        type(screen, R.id.selfDescriptionText, "  熟悉汽车金融产品  ");
        screen.findViewById(R.id.baseTextButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The child's own intent is passed as the request, and its result intent is handed back to
        // the form.
        shadowOf(release).receiveResult(screen.getIntent(), Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals("熟悉汽车金融产品", ((TextView) release.findViewById(R.id.resumeSelfDescription)).getText().toString());
    }
}
