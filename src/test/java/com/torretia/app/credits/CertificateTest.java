/*
 * Tests certificate checking: scanning a code from the inspection screen creates an order and
 * opens its payment screen, and the history screen lists the user's orders and opens the details
 * of one. Scans are fed straight to the capture fragment's analyze callback, so no camera frames
 * are used, and after each step the results are checked both on screen and in the store's orders
 * table.
 */
package com.torretia.app.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.find.CertificateDetailsActivity;
import com.torretia.app.activities.find.CertificateInquiryActivity;
import com.torretia.app.activities.find.TrueInspectionActivity;
import com.torretia.app.activities.groupchat.ScanActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs A4-28 (verify a certificate by its QR code) and A4-29 (the verification history and one result). */
public class CertificateTest extends AppTestBase {

    /**
     * A scan result made of three pipe-separated fields; the test expects it to be stored
     * unchanged as the order's code.
     */
    private static final String CODE = "HGZ|WCB0123456789|LSVAU2180N2183721";

    // A4-28: the scanned certificate code makes an order at the listed price and opens its payment.
    @Test
    public void a4_28_scanCertificateMakesOrder() {
        signIn("13900139000", "123456");
        TrueInspectionActivity inspection = Robolectric.buildActivity(TrueInspectionActivity.class).setup().get();
        settle();
        inspection.findViewById(R.id.saoMaLayout).performClick();
        ScanActivity scan = follow(inspection);
        CaptureFragment capture = (CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A scan that is not a certificate code is shown only as a toast with the parsed text
        // behind a prefix.
        capture.getAnalyzeCallback().onAnalyzeSuccess(null, "车辆二维码");
        assertEquals("解析数据为:车辆二维码", ShadowToast.getTextOfLatestToast());

        // A certificate code instead creates an order, and settle() lets that finish before the
        // payment intent is read.
        capture.getAnalyzeCallback().onAnalyzeSuccess(null, CODE);
        settle();
        Intent payment = shadowOf(scan).getNextStartedActivity();
        assertEquals("com.torretia.app.activities.purchase.PaymentOfCertificateActivity", payment.getComponent().getClassName());
        // The price extra is the listed price as a string.
        assertEquals("5", payment.getStringExtra("price"));
        Map<String, Object> order = backend.store.find("orders", "orderSn", payment.getStringExtra("orderSn"));
        assertNotNull(order);
        assertEquals(CODE, order.get("code"));
        // Both ids are compared through String.valueOf, since the extra's type is taken as it
        // comes from the extras bundle.
        assertEquals(String.valueOf(order.get("id")), String.valueOf(payment.getExtras().get("id")));
        assertTrue(scan.isFinishing());
    }

    // A4-29: the history lists the user's orders; a tap shows the certificate's data.
    @Test
    public void a4_29_certificateHistoryAndResult() {
        signIn();
        TrueInspectionActivity inspection = Robolectric.buildActivity(TrueInspectionActivity.class).setup().get();
        settle();
        inspection.findViewById(R.id.baseTextButton).performClick();
        CertificateInquiryActivity history = follow(inspection);
        ListView list = history.findViewById(R.id.lvHistory);
        // Header and footer views are subtracted so that only order rows are counted.
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount()); // 501 paid, 901 not
        // The first order row sits right after the header views, so its list position equals the
        // header count.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        CertificateDetailsActivity details = follow(history);
        assertEquals("WCB0123456789", ((TextView) details.findViewById(R.id.certificateNumber)).getText().toString());
        assertEquals("LSVAU2180N2183721", ((TextView) details.findViewById(R.id.frameNumber)).getText().toString());
        // After the details are shown, order 501's isResult is expected to be "2" in the store.
        assertEquals("2", backend.store.find("orders", "id", "501").get("isResult"));
    }
}
