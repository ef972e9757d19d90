/*
 * Robolectric tests for user 1001's invoice titles: the list screen, and adding, editing and
 * deleting through the edit screen it opens. open() replaces 1001's titles with one plain title
 * (state "2"), signs in and opens the list; each test then follows the edit screen, acts, checks
 * the result code it sets, feeds that result back to the list and checks both the store and the
 * list. The result codes seen are 512 for add, 513 for edit and 514 for delete.
 */
package com.torretia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.invoice.TitleActivity;
import com.torretia.app.activities.invoice.TitleUpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Invoice titles (A3-31 … A3-34): the list, then add, edit and delete through TitleUpdateActivity. */
public class InvoiceTitleTest extends AppTestBase {

    private TitleActivity list;

    @Before
    public void open() {
        // Each test starts from the seed's one plain title of user 1001.
        backend.store.table("invoiceTitles").removeIf(row -> "1001".equals(row.get("userId")));
        Map<String, Object> row = new HashMap<>();
        row.put("id", "1");
        row.put("userId", "1001");
        row.put("title", "测试科技有限公司");
        row.put("taxNumber", "91110105MA00000001");
        // State "2" is a plain title; a3_32 shows a special title stored with state "3".
        row.put("state", "2");
        backend.store.table("invoiceTitles").add(row);
        signIn();
        list = Robolectric.buildActivity(TitleActivity.class).setup().get();
        settle();
    }

    private ListView rows() {
        // The titles list uses the address-list view ids (myAddressList, myAddressNot,
        // myAddressAdd).
        return list.findViewById(R.id.myAddressList);
    }

    private void returnResult(TitleUpdateActivity edit, Intent started) {
        // Routes the edit screen's result code and intent back to the list as on return, which is
        // what makes the list reload before the checks.
        shadowOf(list).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private static void type(TitleUpdateActivity edit, int id, String text) {
        ((EditText) edit.findViewById(id)).setText(text);
    }

    @Test
    public void a3_31_listTitles() {
        assertEquals(View.VISIBLE, rows().getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.myAddressNot).getVisibility());
        assertEquals(1, rows().getAdapter().getCount());
    }

    @Test
    public void a3_32_addSpecialTitle() {
        list.findViewById(R.id.myAddressAdd).performClick();
        // peek keeps the intent queued for follow while saving it for returnResult.
        Intent started = shadowOf(list).peekNextStartedActivity();
        TitleUpdateActivity edit = follow(list);
        View save = edit.findViewById(R.id.myTitleUpdate);
        ((RadioGroup) edit.findViewById(R.id.titleInvoiceSelect)).check(R.id.invoiceMajor);
        type(edit, R.id.myTitle, "示例贸易有限公司");
        type(edit, R.id.myTitleDutyParagraph, "91310000MA00000002");
        assertFalse(save.isEnabled()); // a special title needs all six fields
        type(edit, R.id.myTitleAddress, "上海市黄浦区南京东路3号");
        type(edit, R.id.myTitleMobile, "021-12345678");
        type(edit, R.id.myTitleBank, "示例银行上海分行");
        type(edit, R.id.myTitleBankNo, "6222000011112222");
        assertTrue(save.isEnabled());
        save.performClick();
        settle();
        // 512 marks an added title.
        assertEquals(512, shadowOf(edit).getResultCode());
        returnResult(edit, started);
        assertEquals(2, rows().getAdapter().getCount());
        Map<String, Object> stored = backend.store.find("invoiceTitles", "title", "示例贸易有限公司");
        // The special choice is stored as state "3" together with the bank fields.
        assertEquals("3", stored.get("state"));
        assertEquals("示例银行上海分行", stored.get("bank"));
    }

    @Test
    public void a3_33_editTitle() {
        // Tapping the only row opens the edit screen filled from it.
        shadowOf(rows()).performItemClick(0);
        Intent started = shadowOf(list).peekNextStartedActivity();
        TitleUpdateActivity edit = follow(list);
        assertEquals("测试科技有限公司", ((EditText) edit.findViewById(R.id.myTitle)).getText().toString());
        type(edit, R.id.myTitle, "测试科技(北京)有限公司");
        edit.findViewById(R.id.myTitleUpdate).performClick();
        settle();
        assertEquals(513, shadowOf(edit).getResultCode());
        returnResult(edit, started);
        assertEquals("测试科技(北京)有限公司", backend.store.find("invoiceTitles", "id", "1").get("title"));
        // Saving an edit changes the existing row with id "1" rather than adding one, so the count
        // stays 1.
        assertEquals(1, rows().getAdapter().getCount());
    }

    @Test
    public void a3_34_deleteTitle() {
        shadowOf(rows()).performItemClick(0);
        Intent started = shadowOf(list).peekNextStartedActivity();
        TitleUpdateActivity edit = follow(list);
        // Delete is the screen's header image button and goes through a confirm prompt.
        edit.findViewById(R.id.baseImageButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.promptOk).performClick();
        settle();
        assertEquals(514, shadowOf(edit).getResultCode());
        returnResult(edit, started);
        assertNull(backend.store.find("invoiceTitles", "id", "1"));
        // With no titles left the list is hidden and the empty placeholder shown.
        assertEquals(View.GONE, rows().getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.myAddressNot).getVisibility());
    }
}
