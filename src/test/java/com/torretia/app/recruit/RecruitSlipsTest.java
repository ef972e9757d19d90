/*
 * Two tests drive the recruitment screens through Robolectric against the backend store, with
 * settle() after each action before anything is read. The first opens the signed-in user's own
 * resume from the job seekers' tab and saves it. It then checks that the save kept that resume's
 * photo and left another resume's photo alone. The second asks the manage screen to refresh a post
 * and closes that screen. It then posts a paid-order event on the default EventBus while the
 * job-wanted screen is open, and checks which rows changed and which screens stay registered. Both
 * tests get user 1001's resume from myResume() before signIn().
 */
package com.torretia.app.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.torretia.app.R;
import com.torretia.app.activities.recruit.JobWantedActivity;
import com.torretia.app.activities.recruit.RecruitActivity;
import com.torretia.app.activities.recruit.RecruitManageActivity;
import com.torretia.app.activities.recruit.ReleaseRecruitmentActivity;
import com.torretia.app.frags.recruit.FragmentJobWanted;
import com.torretia.library.bean.groupchat.BeanSimpleGroupInfoNum;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

/** My resume opened from the job seekers' list (A5-17), and refresh payments reaching only the screen that is open (A5-11, A5-28). */
public class RecruitSlipsTest extends RecruitTestBase {

    /** The test user's published resume (a copy of the seeded one of 李四). */
    private static Map<String, Object> myResume() {
        // Looks the resume up by owner first, so a second call in the same test finds the row
        // instead of adding another. The tests write into the returned map and read the app's
        // changes back from it.
        Map<String, Object> resume = backend.store.find("jobResumes", "userId", "1001");
        if (resume == null) {
            // The map is built from r1's fields with the owner and name replaced, so r1 itself is
            // left as seeded. a5_17 relies on that when it checks r1's photo at the end.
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
        // r1 gets a photo that differs from the user's own. If the editor took its photo from the
        // wrong resume, the two checks after saving fail.
        backend.store.find("jobResumes", "id", "r1").put("headImg", "portrait/lisi.jpg");
        signIn();
        RecruitActivity screen = Robolectric.buildActivity(RecruitActivity.class).setup().get();
        settle();
        FragmentJobWanted page = fragment(screen, FragmentJobWanted.class);
        // ViewDetails must start the editor for the user's own resume, and the intent must carry
        // that resume's id and photo, even though r1 is in the same list.
        page.requireView().findViewById(R.id.ViewDetails).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(mine.get("id"), edit.getStringExtra("resumeId"));
        assertEquals("portrait/mine.jpg", edit.getStringExtra("head"));

        // The editor is built from the captured intent, so it receives exactly the extras checked
        // above.
        ReleaseRecruitmentActivity form = Robolectric.buildActivity(ReleaseRecruitmentActivity.class, edit).setup().get();
        settle();
        // Saving must leave the edited resume with its own photo and r1 with the photo set at the
        // start.
        form.findViewById(R.id.EditRelease).performClick();
        settle();
        assertEquals("portrait/mine.jpg", mine.get("headImg"));
        assertEquals("portrait/lisi.jpg", backend.store.find("jobResumes", "id", "r1").get("headImg"));
    }

    @Test
    public void a5_11_a5_28_paymentReachesOnlyTheOpenScreen() {
        Map<String, Object> resume = myResume();
        // This copy of p3 gets a far-future refresh time so it sorts first, which makes row 0 of
        // the manage list this post.
        Map<String, Object> post = new LinkedHashMap<>(backend.store.find("jobPositions", "id", "p3"));
        post.put("lastRefreshTime", "2099-01-01 00:00:00"); // first in 招聘管理
        backend.store.insert("jobPositions", post);
        signIn();
        // 招聘管理: refresh is asked for the post, then the screen is left.
        ActivityController<RecruitManageActivity> manage = Robolectric.buildActivity(RecruitManageActivity.class).setup();
        settle();
        ListView list = manage.get().findViewById(R.id.DataList);
        // Row 0's view is built straight from the adapter and its refresh button clicked;
        // press("确定") then confirms the dialog that opens.
        list.getAdapter().getView(0, null, list).findViewById(R.id.itemRefresh).performClick();
        press("确定");
        // The manage screen is destroyed before any payment event exists. The last checks show
        // that it neither refreshed its post nor stays registered on the EventBus.
        manage.pause().stop().destroy();

        // 我的求职: my resume's refresh order is paid, and the payment screen posts its result.
        ActivityController<JobWantedActivity> wanted = Robolectric.buildActivity(JobWantedActivity.class).setup();
        settle();
        // An order row for user 1001, of type resume, pointing at this resume and marked paid; the
        // event below refers to it only by its id.
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("userId", "1001");
        order.put("type", "resume");
        order.put("targetId", resume.get("id"));
        order.put("amount", "20");
        order.put("paid", "yes");
        backend.store.insert("orders", order);
        // The resume's refresh time is set to an old value, so a refresh made by the open screen
        // shows up as a changed value.
        resume.put("refreshTime", "2000-01-01 00:00:00");
        // The event carries nothing but the order id that the store gave the inserted order.
        BeanSimpleGroupInfoNum paid = new BeanSimpleGroupInfoNum();
        paid.setOrder_sn((String) order.get("id"));
        EventBus.getDefault().post(paid);
        settle();
        assertNotEquals("2000-01-01 00:00:00", resume.get("refreshTime"));
        // The closed 招聘管理 does not spend the resume's payment on its post.
        assertEquals("2099-01-01 00:00:00", post.get("lastRefreshTime"));
        assertFalse(EventBus.getDefault().isRegistered(manage.get()));
        // Destroying the job-wanted screen must unregister it as well. Otherwise the default
        // EventBus keeps holding it as a subscriber.
        wanted.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(wanted.get()));
    }
}
