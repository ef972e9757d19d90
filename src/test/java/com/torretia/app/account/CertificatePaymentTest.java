package com.torretia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.purchase.PaymentOfCertificateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Paying a certificate-check order (A3-37) with K-coins, as TrueInspectionActivity opens the payment. */
public class CertificatePaymentTest extends AppTestBase {

    @Test
    public void a3_37_payCertificateOrderWithKCoins() {
        signIn();
        // The extras are the ones the payment screen reads; the id has to match an order row,
        // since the test later reads that row back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentOfCertificateActivity.class)
                .putExtra("id", "901").putExtra("orderAmount", "10").putExtra("goodsName", "合格证查询").putExtra("price", "10");
        PaymentOfCertificateActivity pay = Robolectric.buildActivity(PaymentOfCertificateActivity.class, intent).setup().get();
        pay.findViewById(R.id.itemConfirmationPayment).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button of the confirm dialog sends the payment.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Map<String, Object> order = backend.store.find("orders", "id", "901");
        assertEquals("yes", order.get("paid"));
        // After paying the price of 10 the points stand at 90; String.valueOf compares them as
        // text whatever type the store keeps.
        assertEquals("90", String.valueOf(backend.store.find("kpPoints", "userId", "1001").get("points")));
        // The next screen must carry the same order id, so the details screen opens the order just
        // paid.
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals("com.torretia.app.activities.find.CertificateDetailsActivity", next.getComponent().getClassName());
        assertEquals("901", next.getStringExtra("id"));
        assertTrue(pay.isFinishing());
    }
}
