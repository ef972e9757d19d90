/*
 * Tests the 20 K币 refresh flow. Each test sets the user's K币 balance in the store, starts a
 * refresh from the job post list or from the resume panel, and confirms the dialog. It then
 * follows into JobWantedPaymentActivity and pays with the default K币 method. Balances are chosen
 * so the deduction can be checked exactly: 100 becomes 80 and 20 becomes 0. The second resume
 * refresh therefore meets an empty balance and is refused.
 */
package com.torretia.app.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.app.activities.purchase.JobWantedPaymentActivity;
import com.torretia.app.activities.recruit.JobWantedActivity;
import com.torretia.app.activities.recruit.RecruitManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Paying 20 K币 to refresh a job post (A5-11) or my resume (A5-28) on the payment screen (A3-36). */
public class PaymentTest extends RecruitTestBase {

    private static void balance(String kb) {
        // The store takes the balance as a double, so the string is parsed first. Points are read
        // back later as strings such as 80.
        backend.store.setKpPoints("1001", Double.parseDouble(kb));
    }

    private static String toast() {
        // This toast uses a custom view, so its text is read from the toastContent TextView inside
        // it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastContent)).getText().toString();
    }

    /** On the payment screen: K币 is the default, confirm and accept "确定支付20K币？". */
    private static void payWithKb(JobWantedPaymentActivity payment) {
        // K币 is preselected, so clicking confirm alone raises the 20 K币 confirmation, and 确定 sends
        // the payment.
        payment.findViewById(R.id.itemConfirmationPayment).performClick();
        assertTrue(dialog(), dialog().contains("确定支付20K币？"));
        press("确定");
    }

    @Test
    public void a5_11_a3_36_refreshJobPostWithKb() {
        balance("100");
        signIn();
        RecruitManageActivity screen = Robolectric.buildActivity(RecruitManageActivity.class).setup().get();
        settle();
        ListView list = screen.findViewById(R.id.DataList);
        list.getAdapter().getView(0, null, list).findViewById(R.id.itemRefresh).performClick();
        assertTrue(dialog(), dialog().contains("是否刷新此招聘信息，如刷新需支付20K币"));
        press("确定");
        JobWantedPaymentActivity payment = follow(screen);
        // type tells the payment screen where the refresh came from. For a post refresh, resumeId
        // carries the post id p3.
        assertEquals("RecruitManage", payment.getIntent().getStringExtra("type"));
        assertEquals("p3", payment.getIntent().getStringExtra("resumeId"));
        payWithKb(payment);
        assertEquals("刷新成功", toast());
        assertTrue(payment.isFinishing());
        // 100 minus the 20 K币 fee leaves 80, and the payment screen finishes after 刷新成功.
        assertEquals("80", backend.store.kpAccount("1001").get("points"));
    }

    @Test
    public void a5_28_refreshMyResumeWithKb() {
        balance("20");
        // A resume for user 1001 is inserted only when none exists, so the panel has a published
        // resume to refresh.
        if (backend.store.find("jobResumes", "userId", "1001") == null) {
            Map<String, Object> resume = new LinkedHashMap<>(backend.store.find("jobResumes", "id", "r1"));
            resume.put("userId", "1001");
            backend.store.insert("jobResumes", resume);
        }
        signIn();
        JobWantedActivity screen = Robolectric.buildActivity(JobWantedActivity.class).setup().get();
        settle();
        screen.findViewById(R.id.DataRefreshRelease).performClick();
        assertTrue(dialog(), dialog().contains("是否刷新此求职信息，如刷新需支付20元"));
        press("确定");
        JobWantedPaymentActivity payment = follow(screen);
        assertEquals("JobWanted", payment.getIntent().getStringExtra("type"));
        payWithKb(payment);
        assertEquals("刷新成功", toast());
        // A balance of exactly 20 is spent in full, leaving 0.
        assertEquals("0", backend.store.kpAccount("1001").get("points"));

        // A second refresh finds no K币 left: the server's refusal is shown and the screen stays.
        screen.findViewById(R.id.DataRefreshRelease).performClick();
        press("确定");
        JobWantedPaymentActivity again = follow(screen);
        payWithKb(again);
        // With 0 K币 the refusal shows as a dialog with 余额不足, and the payment screen stays open.
        assertTrue(dialog(), dialog().contains("K币余额不足"));
        assertTrue(!again.isFinishing());
    }
}
