/*
 * Robolectric tests for WeChat Pay answers on two payment screens: a certificate check reached by
 * scanning, and a paid resume refresh. Each test reaches its payment screen through the app's own
 * flow, marks the order paid in the store, then builds WXPayEntryActivity and hands it a
 * successful PayResp; the checks are the "支付成功" toast and the effect that follows. noOtherPayment
 * clears the static order numbers of the three screens before each test, because the answer is
 * routed by the first order number that is set.
 */
package com.torretia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.find.CertificateDetailsActivity;
import com.torretia.app.activities.find.TrueInspectionActivity;
import com.torretia.app.activities.groupchat.ScanActivity;
import com.torretia.app.activities.purchase.JobWantedPaymentActivity;
import com.torretia.app.activities.purchase.PaymentOfCertificateActivity;
import com.torretia.app.activities.recruit.JobWantedActivity;
import com.torretia.app.wxapi.WXPayEntryActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** WeChat Pay answers for the certificate (A3-37) and resume-refresh (A5-28 / A3-36) payment screens (A6-13). */
public class PaymentSlipsTest extends AppTestBase {

    @Before
    public void noOtherPayment() {
        // Orders of screens opened by earlier tests (the routing takes the first order number set).
        WebActivity.orderId = null;
        PaymentOfCertificateActivity.orderSn = null;
        JobWantedPaymentActivity.orderSn = null;
    }

    /** Whether one of the app's toasts showed this text. */
    private static boolean shown(String text) {
        // Searches every toast the app showed for one whose custom view has a toastContent
        // TextView with exactly this text; toasts without a view are skipped.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View content = toast.getView() == null ? null : toast.getView().findViewById(R.id.toastContent);
            if (content instanceof TextView && text.contentEquals(((TextView) content).getText())) {
                return true;
            }
        }
        return false;
    }

    private static WXPayEntryActivity weChatAnswersPaid() {
        PayResp paid = new PayResp();
        // errCode 0 is WeChat's success code.
        paid.errCode = 0;
        // A fresh entry activity gets the answer, as when WeChat returns to the app; settle runs
        // before it is returned so the follow-up is done.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(paid);
        settle();
        return entry;
    }

    // A3-37 / A6-13: a certificate order paid with WeChat is confirmed by its order number and opens its result.
    @Test
    public void a3_37_certificateOrderPaidWithWeChatOpensResult() {
        // The second seeded user places these orders.
        signIn("13900139000", "123456");
        TrueInspectionActivity inspection = Robolectric.buildActivity(TrueInspectionActivity.class).setup().get();
        settle();
        inspection.findViewById(R.id.saoMaLayout).performClick();
        ScanActivity scan = follow(inspection);
        CaptureFragment capture = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The scanned text is handed straight to the capture callback in place of a camera read;
        // its middle field is the certificate number checked at the end.
        capture.getAnalyzeCallback().onAnalyzeSuccess(null, "HGZ|WCB0123456789|LSVAU2180N2183721");
        settle();
        PaymentOfCertificateActivity payment = follow(scan);
        // The order named in the payment screen's extras is marked paid, so confirming it by order
        // number succeeds.
        backend.store.find("orders", "orderSn", payment.getIntent().getStringExtra("orderSn")).put("paid", "yes");
        payment.findViewById(R.id.itemWeChat).performClick();
        payment.findViewById(R.id.itemConfirmationPayment).performClick();
        // WeChat is not installed, so the prompt shows; the test then answers as WeChat would.
        assertEquals("未找到微信应用", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.promptContent));

        WXPayEntryActivity entry = weChatAnswersPaid();
        assertTrue(shown("支付成功"));
        // After success the entry screen opens the certificate result for that order.
        CertificateDetailsActivity details = follow(entry);
        assertEquals("WCB0123456789", ((TextView) details.findViewById(R.id.certificateNumber)).getText().toString());
    }

    // A5-28 / A6-13: a resume refresh paid with WeChat is confirmed by its order number and refreshes the resume.
    @Test
    public void a5_28_resumeRefreshPaidWithWeChatRefreshes() {
        // User 1002 needs a resume to refresh; if none is stored, a copy of resume r1 is stored
        // for that user.
        Map<String, Object> resume = backend.store.find("jobResumes", "userId", "1002");
        if (resume == null) {
            resume = new LinkedHashMap<>(backend.store.find("jobResumes", "id", "r1"));
            resume.put("userId", "1002");
            backend.store.insert("jobResumes", resume);
        }
        // The refresh time before paying, compared at the end.
        Object refreshedBefore = resume.get("refreshTime");
        signIn("13900139000", "123456");
        JobWantedActivity screen = Robolectric.buildActivity(JobWantedActivity.class).setup().get();
        settle();
        screen.findViewById(R.id.DataRefreshRelease).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        JobWantedPaymentActivity payment = follow(screen);
        String id = payment.getIntent().getStringExtra("id");
        // This order is found by the "id" extra, not by an order number, and marked paid.
        backend.store.find("orders", "id", id).put("paid", "yes");

        weChatAnswersPaid();
        assertTrue(shown("支付成功"));
        // A changed refreshTime on the resume map shows the refresh went through after the payment
        // answer.
        assertNotEquals(refreshedBefore, resume.get("refreshTime"));
    }
}
