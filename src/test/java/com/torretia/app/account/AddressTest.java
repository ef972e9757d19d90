package com.torretia.app.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.setting.address.AddressActivity;
import com.torretia.app.activities.setting.address.AddressUpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Delivery addresses (A2-14 … A2-17): the list, then add, edit and delete through AddressUpdateActivity. */
public class AddressTest extends AppTestBase {

    /**
     * The list screen that open() builds; rows() and returnResult read it, so open() has to run
     * before any test step.
     */
    private AddressActivity list;

    @Before
    public void open() {
        // Each test starts from the seed's one address of user 1001.
        backend.store.table("userAddresses").removeIf(row -> "1001".equals(row.get("userId")));
        // The fixed id "1" lets the edit and delete tests find this row with find("userAddresses",
        // "id", "1").
        Map<String, Object> row = new HashMap<>();
        row.put("id", "1");
        row.put("userId", "1001");
        row.put("receivePerson", "测试用户");
        row.put("receivePhone", "13800138000");
        row.put("address", "北京市朝阳区建国路1号");
        // The row is added after the removal, so user 1001 has exactly one address: the count of 1
        // in a2_14 and the starting point of 1 → 2 in a2_15.
        backend.store.table("userAddresses").add(row);
        // Signing in comes before the list is built, so the list's request goes out as the seed's
        // test user; the assertions take that user to be 1001.
        signIn();
        list = Robolectric.buildActivity(AddressActivity.class).setup().get();
        // Waits for the list's HTTP call to return, so the adapter is filled before any test reads
        // it.
        settle();
    }

    /** Hands the result the edit screen set back to the list, as the system does. */
    private void returnResult(AddressUpdateActivity edit, Intent started) {
        // Passes the edit screen's own result code and Intent together with the Intent the list
        // started, so the list handles the answer to the request it sent.
        shadowOf(list).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private ListView rows() {
        // Looked up on each call rather than kept, so it reads the list as it stands after a
        // result has come back.
        return list.findViewById(R.id.myAddressList);
    }

    @Test
    public void a2_14_listAddresses() {
        assertEquals(View.VISIBLE, rows().getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.myAddressNot).getVisibility());
        assertEquals(1, rows().getAdapter().getCount());
    }

    @Test
    public void a2_15_addAddress() {
        list.findViewById(R.id.myAddressAdd).performClick();
        // Peeked before follow(), because follow() takes the next started Intent off the queue;
        // returnResult needs this Intent later.
        Intent started = shadowOf(list).peekNextStartedActivity();
        AddressUpdateActivity edit = follow(list);
        ((EditText) edit.findViewById(R.id.myAddressName)).setText("张三");
        ((EditText) edit.findViewById(R.id.myAddressMobile)).setText("13900000000");
        ((EditText) edit.findViewById(R.id.myAddress)).setText("上海市浦东新区世纪大道2号");
        edit.findViewById(R.id.myAddressUpdate).performClick();
        settle();
        // An add sets 512, while a2_16 expects 513 and a2_17 expects 514, so each action hands
        // back its own code.
        assertEquals(512, shadowOf(edit).getResultCode());
        returnResult(edit, started);
        // After the result the list reloads: 1 seeded row plus 1 added makes 2, the same count as
        // the store.
        assertEquals(2, rows().getAdapter().getCount());
        assertEquals(2, backend.store.table("userAddresses").stream().filter(r -> "1001".equals(r.get("userId"))).count());
        // The new row is found by its address text, because the test does not know the id it was
        // given.
        assertEquals("张三", backend.store.find("userAddresses", "address", "上海市浦东新区世纪大道2号").get("receivePerson"));
    }

    @Test
    public void a2_16_editAddress() {
        // Position 0 is the seeded row; its receiver name shows up in the edit form, as the next
        // assertion checks.
        shadowOf(rows()).performItemClick(0);
        Intent started = shadowOf(list).peekNextStartedActivity();
        AddressUpdateActivity edit = follow(list);
        assertEquals("测试用户", ((EditText) edit.findViewById(R.id.myAddressName)).getText().toString());
        ((EditText) edit.findViewById(R.id.myAddress)).setText("北京市海淀区中关村大街5号");
        edit.findViewById(R.id.myAddressUpdate).performClick();
        settle();
        assertEquals(513, shadowOf(edit).getResultCode());
        returnResult(edit, started);
        // The row with id "1" changes in place and the count stays at 1, so an edit adds no row.
        assertEquals("北京市海淀区中关村大街5号", backend.store.find("userAddresses", "id", "1").get("address"));
        assertEquals(1, rows().getAdapter().getCount());
    }

    @Test
    public void a2_17_deleteAddress() {
        shadowOf(rows()).performItemClick(0);
        Intent started = shadowOf(list).peekNextStartedActivity();
        AddressUpdateActivity edit = follow(list);
        // Deleting goes through a confirm dialog instead of acting at once; only promptOk sends
        // the delete.
        edit.findViewById(R.id.baseImageButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除吗？", ((TextView) confirm.findViewById(R.id.promptContent)).getText().toString());
        confirm.findViewById(R.id.promptOk).performClick();
        settle();
        assertEquals(514, shadowOf(edit).getResultCode());
        returnResult(edit, started);
        Map<String, Object> gone = backend.store.find("userAddresses", "id", "1");
        // find returns null once no row with that id is left.
        assertEquals(null, gone);
        // With no rows the list hides and the empty-state view shows, the reverse of a2_14.
        assertEquals(View.GONE, rows().getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.myAddressNot).getVisibility());
    }
}
