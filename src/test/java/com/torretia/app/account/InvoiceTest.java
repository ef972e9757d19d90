/*
 * Robolectric tests for the invoices of user 1001: listing them and opening details, requesting
 * one from the list, and requesting one for an order passed in by intent extras, both paid and
 * unpaid. Each request fills the form, chooses the detail through the picker, submits, and checks
 * the row written into the backend's "invoices" table. When the request screen is started from the
 * list, its result is fed back into the list by hand so the list reloads and its count can be
 * compared with the store.
 */
package com.torretia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.invoice.InvoiceActivity;
import com.torretia.app.activities.invoice.InvoiceAddActivity;
import com.torretia.app.activities.invoice.InvoiceDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** My invoices (A3-29), requesting one from the list (A3-30) and after paying an order (A2-47). */
public class InvoiceTest extends AppTestBase {

    @Before
    public void signInWithDictionary() {
        signIn();
        Screens.storeDictionary(backend);
    }

    private static String text(View root, int id) {
        return Screens.text(root, id);
    }

    /**
     * Opens the detail picker and confirms it as it stands; the tests expect this to choose "个人".
     */
    private static void pickDetail(InvoiceAddActivity add) {
        add.findViewById(R.id.myInvoiceDetail).performClick();
        Screens.confirmPicker();
    }

    @Test
    public void a3_29_listInvoicesAndDetails() {
        InvoiceActivity list = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        settle();
        ListView rows = list.findViewById(R.id.myInvoiceList);
        // The expected count is taken from the store, counting only rows of user 1001, so added
        // seed invoices do not break it.
        long mine = backend.store.table("invoices").stream().filter(r -> "1001".equals(r.get("userId"))).count();
        assertEquals(mine, rows.getAdapter().getCount());
        // Newest first: the seed's passed invoice is the last row.
        shadowOf(rows).performItemClick(rows.getAdapter().getCount() - 1);
        InvoiceDetailsActivity details = follow(list);
        View root = details.getWindow().getDecorView();
        assertEquals("增值普通发票", text(root, R.id.invoiceDetailsType));
        assertEquals("￥199", text(root, R.id.invoiceDetailsRequestAmount));
        assertEquals("￥199", text(root, R.id.invoiceDetailsRealAmount));
        assertEquals("2026-11-03 09:00:00", text(root, R.id.invoiceDetailsPassTime));
        assertEquals("测试科技有限公司", text(root, R.id.invoiceDetailsTitle));
    }

    @Test
    public void a3_30_requestInvoice() {
        InvoiceActivity list = Robolectric.buildActivity(InvoiceActivity.class).setup().get();
        settle();
        list.findViewById(R.id.myInvoiceAdd).performClick();
        // peek leaves the intent queued for follow to start, and keeps it so the result can be
        // routed back at the end.
        Intent started = shadowOf(list).peekNextStartedActivity();
        InvoiceAddActivity add = follow(list);
        // The one plain title and the one address are filled in.
        assertEquals("测试科技有限公司", text(add.getWindow().getDecorView(), R.id.myInvoiceTitle));
        assertEquals("北京市朝阳区建国路1号", text(add.getWindow().getDecorView(), R.id.myInvoiceAddress));
        ((EditText) add.findViewById(R.id.myInvoiceMoney)).setText("500");
        ((EditText) add.findViewById(R.id.myInvoiceDes)).setText("年会会务费");
        View submit = add.findViewById(R.id.myInvoiceAdd);
        assertFalse(submit.isEnabled()); // the detail is still missing
        pickDetail(add);
        assertEquals("个人", text(add.getWindow().getDecorView(), R.id.myInvoiceDetail));
        assertTrue(submit.isEnabled());
        submit.performClick();
        settle();
        assertTrue(add.isFinishing());
        // The new invoice is found by its amount, which the store holds as the string that was
        // typed.
        Map<String, Object> stored = backend.store.find("invoices", "requestAmount", "500");
        assertNotNull(stored);
        assertEquals("测试科技有限公司", stored.get("title"));
        assertEquals("个人", stored.get("detail"));
        assertEquals("年会会务费", stored.get("introduce"));
        // Hands the finished screen's result code and intent back to the list as Android does on
        // return, so the list handles the return and reloads before the count check below.
        shadowOf(list).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        settle();
        long mine = backend.store.table("invoices").stream().filter(r -> "1001".equals(r.get("userId"))).count();
        assertEquals(mine, ((ListView) list.findViewById(R.id.myInvoiceList)).getAdapter().getCount());
    }

    @Test
    public void a2_47_requestInvoiceAfterPaying() {
        // As the paid-activities list (FragmentZfActivity.goInvoiceActivity) opens it for a paid order.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceAddActivity.class)
                .putExtra("money", "300").putExtra("des", "汽车金融年会门票").putExtra("orderSn", "MT902").putExtra("isSigUp", true);
        InvoiceAddActivity add = Robolectric.buildActivity(InvoiceAddActivity.class, intent).setup().get();
        settle();
        // With the amount taken from the order, the money field is disabled.
        assertFalse(add.findViewById(R.id.myInvoiceMoney).isEnabled());
        pickDetail(add);
        add.findViewById(R.id.myInvoiceAdd).performClick();
        settle();
        // 0x200 is 512, the result code the request screen sets on success here.
        assertEquals(0x200, shadowOf(add).getResultCode());
        Map<String, Object> stored = backend.store.find("invoices", "orderSn", "MT902");
        assertEquals("300", stored.get("requestAmount"));
        // The address comes from the user's stored address, since this test types none.
        assertEquals("北京市朝阳区建国路1号", stored.get("address"));
    }

    @Test
    public void a2_47_unpaidOrderIsRefused() {
        // Same extras as above, but order CO901 is not marked paid in the store, so the request is
        // turned down.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvoiceAddActivity.class)
                .putExtra("money", "10").putExtra("des", "合格证查询").putExtra("orderSn", "CO901").putExtra("isSigUp", true);
        InvoiceAddActivity add = Robolectric.buildActivity(InvoiceAddActivity.class, intent).setup().get();
        settle();
        pickDetail(add);
        add.findViewById(R.id.myInvoiceAdd).performClick();
        settle();
        // On refusal the screen stays open, shows the prompt, and writes no invoice row.
        assertFalse(add.isFinishing());
        assertEquals("订单未支付，不能申请发票", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.promptContent));
        assertEquals(null, backend.store.find("invoices", "orderSn", "CO901"));
    }
}
