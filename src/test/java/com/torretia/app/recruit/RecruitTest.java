/*
 * Tests the recruitment tab's two pages, the manage screen, the resume details screen and the
 * customer-service button, each run after signIn() against the backend store. List contents are
 * read by building adapter views through row(), and city filters are changed through pick() on the
 * picker dialog. A tap that leaves the screen is checked through the next started intent without
 * running that screen, except in a5_15, which follows into the details screen to read its views.
 * a5_05 changes a user row and sets it back in a finally block, so tests run after it see the
 * value it had before.
 */
package com.torretia.app.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.recruit.JobSearchDetailsActivity;
import com.torretia.app.activities.recruit.RecruitActivity;
import com.torretia.app.activities.recruit.RecruitManageActivity;
import com.torretia.app.frags.recruit.FragmentJobWanted;
import com.torretia.app.frags.recruit.FragmentRecruit;
import com.torretia.library.utils.SPUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;


/** Job posts (A5-1, A5-2, A5-9), recruitment articles (A5-3), customer service (A5-5) and job seekers' resumes (A5-14, A5-15). */
public class RecruitTest extends RecruitTestBase {

    @Test
    public void a5_01_browseJobPostsByCity() {
        signIn();
        RecruitActivity screen = Robolectric.buildActivity(RecruitActivity.class).setup().get();
        settle();
        View page = fragment(screen, FragmentRecruit.class).requireView();
        ListView list = page.findViewById(R.id.recruitList);
        // The store yields three posts for this page, so the empty-list placeholder recruitNot
        // must be hidden.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.recruitNot).getVisibility());
        assertTrue(row(list, 0), row(list, 0).contains("汽车金融销售顾问"));

        // recruitIv opens the city picker. The chosen rows narrow the list to a single post.
        page.findViewById(R.id.recruitIv).performClick();
        pick(1, 0); // 浙江省, 杭州市
        assertEquals(1, list.getAdapter().getCount());
        // The chosen city and province are also saved in preferences under these keys, spelled as
        // the app spells them.
        assertEquals("杭州市", SPUtils.get(screen, "recruitLoaction", ""));
        assertEquals("浙江省", SPUtils.get(screen, "recruitLoactionProvince", ""));
    }

    @Test
    public void a5_02_openJobPostDetail() {
        signIn();
        RecruitActivity screen = Robolectric.buildActivity(RecruitActivity.class).setup().get();
        settle();
        ListView list = fragment(screen, FragmentRecruit.class).requireView().findViewById(R.id.recruitList);
        // Tapping row 0 must open WebActivity on the page for post p1, with the post bean passed
        // along, and leave p1's scanNum in the store at 6.
        shadowOf(list).performItemClick(0);
        settle();
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.recruit-portal.example/mobile/zhaopin/index.html#/?id=p1", web.getStringExtra("url"));
        assertNotNull(web.getSerializableExtra("recuirBean"));
        assertEquals("6", backend.store.find("jobPositions", "id", "p1").get("scanNum"));
    }

    @Test
    public void a5_09_listMyJobPosts() {
        signIn();
        RecruitManageActivity screen = Robolectric.buildActivity(RecruitManageActivity.class).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.DataList);
        // The signed-in user has one post here. Its row must show the post title, its status text
        // and the apply count together.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.DataNotLayout).getVisibility());
        String row = row(list, 0);
        assertTrue(row, row.contains("贷后催收专员") && row.contains("招聘中") && row.contains("申请：1"));
    }

    @Test
    public void a5_14_browseResumesByCity() {
        signIn();
        RecruitActivity screen = Robolectric.buildActivity(RecruitActivity.class).setup().get();
        settle();
        View page = fragment(screen, FragmentJobWanted.class).requireView();
        ListView list = page.findViewById(R.id.recruitList);
        // The resume page shows one resume and a visible itemPublishJob entry for this user.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0), row(list, 0).contains("风控专员"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.itemPublishJob).getVisibility());

        // After picking another city, the city label must show the new name and the list must
        // become empty.
        page.findViewById(R.id.recruitCity).performClick();
        pick(2, 0); // 江苏省, 南京市
        assertEquals("南京市", ((TextView) page.findViewById(R.id.recruitCity)).getText().toString());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void a5_15_viewResume() {
        // r1 gets two work entries stored as one JSON array string. With two entries, the details
        // screen's list has two rows for the view-reuse check at the end.
        backend.store.find("jobResumes", "id", "r1").put("workExperience", "[{\"companyName\":\"示例金融\",\"companyJob\":\"风控专员\",\"jobStTime\":\"2019.07\",\"jobEndTime\":\"2022.07\",\"jobDescribe\":\"贷前审核\"},"
                + "{\"companyName\":\"第二家公司\",\"companyJob\":\"风控经理\",\"jobStTime\":\"2022.08\",\"jobEndTime\":\"2026.11\",\"jobDescribe\":\"贷后管理\"}]");
        signIn();
        RecruitActivity screen = Robolectric.buildActivity(RecruitActivity.class).setup().get();
        settle();
        shadowOf((ListView) fragment(screen, FragmentJobWanted.class).requireView().findViewById(R.id.recruitList)).performItemClick(0);
        // follow() returns the screen that the tap started, which must be JobSearchDetailsActivity
        // opened for r1 in "see" mode.
        Activity details = follow(screen);
        assertEquals(JobSearchDetailsActivity.class, details.getClass());
        assertEquals("r1", details.getIntent().getStringExtra("resumeId"));
        assertEquals("see", details.getIntent().getStringExtra("seeType"));
        String shown = texts(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains("李四") && shown.contains("三年风控经验") && shown.contains("示例金融"));
        // a row view that the list hands back for another row shows that row's entry
        ListView work = details.findViewById(R.id.detailsWorkExperienceList);
        // Row 0's view is handed back as the reused view for row 1. Its title must then come from
        // entry 1, so an adapter that reuses the view without filling it again fails here.
        View recycled = work.getAdapter().getView(0, null, work);
        assertEquals("第二家公司/风控经理", ((TextView) work.getAdapter().getView(1, recycled, work).findViewById(R.id.itemTitle)).getText().toString());
    }

    @Test
    public void a5_03_recruitmentArticles() {
        // A copy of article 101 is retitled and typed 招聘, so it is the one article the recruitment
        // list should show. Its id is read from the inserted row to check the detail intent.
        Map<String, Object> article = new LinkedHashMap<>(backend.store.find("articles", "id", "101"));
        article.put("articleTitle", "汽车金融招聘季");
        article.put("articleType", "招聘");
        String id = (String) backend.store.insert("articles", article).get("id");
        signIn();
        RecruitActivity screen = Robolectric.buildActivity(RecruitActivity.class).setup().get();
        settle();
        View page = fragment(screen, FragmentRecruit.class).requireView();
        // recruitCompany switches the page to the article list held in collegeLayout.
        page.findViewById(R.id.recruitCompany).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.collegeLayout).getVisibility());
        ListView list = page.findViewById(R.id.collegeTypeList);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(row(list, 0), row(list, 0).contains("汽车金融招聘季"));
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertTrue(detail.getComponent().getClassName().endsWith("InformationDetailsActivity"));
        assertEquals(id, detail.getStringExtra("informationId"));
        // the end of the list adds the "no more" footer; a tap on it opens nothing
        ((TwinklingRefreshLayout) page.findViewById(R.id.collegeTypeRefresh)).startLoadMore();
        settle();
        assertEquals(1, list.getFooterViewsCount());
        // Position 1 is that footer, and tapping it must start no activity.
        shadowOf(list).performItemClick(1);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void a5_05_contactRecruitmentService() {
        // A customer-service row of type recruit is added to the table directly. Its mobile and
        // empty headImg are left unchecked; only the dialog text is asserted.
        Map<String, Object> service = new LinkedHashMap<>();
        service.put("type", "recruit");
        service.put("name", "招聘客服");
        service.put("headImg", "");
        service.put("mobile", "4000000001");
        backend.store.table("customerService").add(service);
        // Marks user 1001 as real-name verified for this test only. The finally block sets the
        // value back to "no" even when an assertion fails.
        backend.store.find("users", "id", "1001").put("isRealName", "yes");
        try {
            signIn();
            RecruitActivity screen = Robolectric.buildActivity(RecruitActivity.class).setup().get();
            settle();
            screen.findViewById(R.id.offlineActivityBtn).performClick();
            settle();
            assertTrue(dialog(), dialog().contains("如有疑问可联系招聘客服进行沟通"));
        } finally {
            backend.store.find("users", "id", "1001").put("isRealName", "no");
        }
    }
}
