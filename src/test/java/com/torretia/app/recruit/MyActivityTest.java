/*
 * Seeds two activity orders for user 1001 before the class runs: one unpaid, and one paid that
 * carries a stored detail. The tests then open MyActivityActivity and read its two tab fragments,
 * FragmentActivity for the pending order and FragmentZfActivity for the paid one. Row buttons are
 * clicked on views freshly bound by the adapter. The intents they start are checked for target
 * screen and extras, or followed into the details screen. Each tab is expected to hold exactly one
 * of these orders.
 */
package com.torretia.app.recruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.my.activity.MyActivityActivity;
import com.torretia.app.activities.my.activity.MyActivityDetailsActivity;
import com.torretia.app.frags.FragmentActivity;
import com.torretia.app.frags.FragmentZfActivity;
import com.torretia.library.base.IBaseUrl;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/** My activity orders: the pending and paid tabs and their row actions (A3-25, A6-15), an order's details, paid or not (A3-26). */
public class MyActivityTest extends RecruitTestBase {

    @BeforeClass
    public static void seedOrders() {
        // One person record is shared by both orders, so either order's details screen shows the
        // same company.
        Map<String, Object> orderPerson = new LinkedHashMap<>();
        orderPerson.put("userName", "测试用户");
        orderPerson.put("userMobile", "13800138000");
        orderPerson.put("userCompany", "测试公司");
        orderPerson.put("userTitle", "经理");
        // an unpaid order: no detail stored yet
        Map<String, Object> unpaid = order("m1", "车贷风控论坛", "SN10", "200", "10");
        unpaid.put("orderPerson", orderPerson);
        backend.store.insert("meetingOrders", unpaid);
        // Only the paid order carries a detail, made of orderMeeting (comment, num, meetingPrice)
        // and orderPerson. The details test looks for its comment 需要发票.
        Map<String, Object> paid = order("m2", "汽车金融年会", "SN20", "300", "20");
        Map<String, Object> orderMeeting = new LinkedHashMap<>();
        orderMeeting.put("comment", "需要发票");
        orderMeeting.put("num", "2");
        orderMeeting.put("meetingPrice", "150");
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("orderMeeting", orderMeeting);
        detail.put("orderPerson", orderPerson);
        paid.put("detail", detail);
        backend.store.insert("meetingOrders", paid);
    }

    /**
     * Builds a stored order row: a meeting map, an order_info map holding serial, amount, bill
     * state 0 and order state, plus userId 1001 and num 2. num is an Integer, while the nested
     * values are strings.
     */
    private static Map<String, Object> order(String meetingId, String name, String orderSn, String amount, String state) {
        Map<String, Object> meeting = new LinkedHashMap<>();
        meeting.put("id", meetingId);
        meeting.put("name", name);
        meeting.put("place", "杭州");
        meeting.put("price", "100");
        meeting.put("fromTime", "2026-12-20 09:00:00");
        meeting.put("toTime", "2026-12-21 18:00:00");
        meeting.put("image", "");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("orderSn", orderSn);
        info.put("orderAmount", amount);
        info.put("billState", "0");
        info.put("orderState", state);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", "1001");
        row.put("num", 2);
        row.put("meeting", meeting);
        row.put("order_info", info);
        return row;
    }

    private static ListView list(Fragment page) {
        // Both tab fragments hold their list under the same id, so the fragment passed in decides
        // which tab is read.
        return page.requireView().findViewById(R.id.allActivities);
    }

    /** Clicks a button of a list row as bound by the adapter. */
    private static void click(ListView list, int position, int button) {
        // A null convertView makes the adapter bind a new row, so the click reaches the listener
        // set for that position and not one left on a recycled view.
        list.getAdapter().getView(position, null, list).findViewById(button).performClick();
    }

    @Test
    public void a3_25_a6_15_pendingAndPaidActivities() {
        signIn();
        MyActivityActivity screen = Robolectric.buildActivity(MyActivityActivity.class).setup().get();
        settle();
        // fragment() looks the tab up by its class. The pending list must hold only the unpaid
        // order, showing its amount as 需支付：200.
        ListView pending = list(fragment(screen, FragmentActivity.class));
        assertEquals(1, pending.getAdapter().getCount());
        String row = row(pending, 0);
        assertTrue(row, row.contains("车贷风控论坛") && row.contains("需支付：200"));
        click(pending, 0, R.id.activityPay);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), pay.getComponent().getClassName());
        // The pay URL is the base pay URL with the order amount appended, so amount 200 gives
        // URL_PAY followed by 200.
        assertEquals(IBaseUrl.URL_PAY + "200", pay.getStringExtra("url"));

        ListView paid = list(fragment(screen, FragmentZfActivity.class));
        assertEquals(1, paid.getAdapter().getCount());
        assertTrue(row(paid, 0), row(paid, 0).contains("已支付：300"));
        click(paid, 0, R.id.activityInvoice);
        Intent invoice = shadowOf(screen).getNextStartedActivity();
        assertTrue(invoice.getComponent().getClassName().endsWith("InvoiceAddActivity"));
        // The description joins meeting name, the order's num of 2 and 人费用. For the paid order
        // that gives 汽车金融年会2人费用.
        assertEquals("汽车金融年会2人费用", invoice.getStringExtra("des"));
        assertEquals("SN20", invoice.getStringExtra("orderSn"));
        // The default passed here is false, so this passes only when the extra is set to true.
        assertTrue(invoice.getBooleanExtra("isSigUp", false));
    }

    @Test
    public void a3_26_activityOrderDetails() {
        signIn();
        MyActivityActivity screen = Robolectric.buildActivity(MyActivityActivity.class).setup().get();
        settle();
        click(list(fragment(screen, FragmentZfActivity.class)), 0, R.id.activityInfo);
        // follow() yields the details screen that the click started. Its intent carries the order
        // serial SN20.
        MyActivityDetailsActivity details = follow(screen);
        assertEquals("SN20", details.getIntent().getStringExtra("orderSn"));
        String shown = texts(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains("汽车金融年会") && shown.contains("需要发票") && shown.contains("测试公司"));
        // The expected 300.0 matches both the order amount 300 and meetingPrice 150 times num 2,
        // shown as a double.
        assertEquals("300.0", ((TextView) details.findViewById(R.id.myActivityDetailsPrice)).getText().toString());

        // the unpaid order's details come from the order itself
        click(list(fragment(screen, FragmentActivity.class)), 0, R.id.activityInfo);
        MyActivityDetailsActivity unpaid = follow(screen);
        assertEquals("SN10", unpaid.getIntent().getStringExtra("orderSn"));
        shown = texts(unpaid.getWindow().getDecorView());
        assertTrue(shown, shown.contains("车贷风控论坛") && shown.contains("测试公司"));
        // The person count 2 matches the row's num, and 200.0 matches orderAmount 200 shown as a
        // double. The unpaid order stores no detail to take them from.
        assertEquals("2", ((TextView) unpaid.findViewById(R.id.myActivityDetailsPersonSize)).getText().toString());
        assertEquals("200.0", ((TextView) unpaid.findViewById(R.id.myActivityDetailsPrice)).getText().toString());
    }
}
