/*
 * Drives the membership screen against the stub backend and checks what it shows for a non-member,
 * a member and a missing offer. Each test opens MyMemberActivity, calls settle() so the backend's
 * replies are applied, and then reads view texts. The purchase tests follow the started purchase
 * screen and find its order in the store through the static MyMemberPurchaseActivity.orderSn. The
 * WeChat test sends the same success answer to WXPayEntryActivity twice, once before and once
 * after the order is marked paid in the store. The second answer alone counts, so the result comes
 * from the server and not from errCode.
 */
package com.torretia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.purchase.JobWantedPaymentActivity;
import com.torretia.app.activities.purchase.MyMemberPurchaseActivity;
import com.torretia.app.activities.purchase.PaymentOfCertificateActivity;
import com.torretia.app.activities.user.MyMemberActivity;
import com.torretia.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Membership (A2-28, A6-29, A3-35) and WeChat Pay's answer (A6-13); payment itself never pays. */
public class VipTest extends AppTestBase {

    @Before
    public void noMembership() {
        // Clearing vipMembers and only the orders that carry a vipId means no membership from an
        // earlier test can make user 1001 a member, while the other seeded orders stay.
        backend.store.table("vipMembers").clear();
        backend.store.table("orders").removeIf(order -> order.get("vipId") != null);
        signIn();
    }

    private MyMemberActivity openMembership() {
        // setup() runs create, start and resume; settle() then lets the screen's backend requests
        // finish before any assertion reads a view.
        MyMemberActivity member = Robolectric.buildActivity(MyMemberActivity.class).setup().get();
        settle();
        return member;
    }

    private static String text(MyMemberActivity member, int id) {
        // Screens.text casts the found view to TextView, so an id that names another kind of view
        // throws ClassCastException.
        return Screens.text(member.getWindow().getDecorView(), id);
    }

    @Test
    public void a2_28_a6_29_membershipTabs() {
        MyMemberActivity member = openMembership();
        assertEquals("未开通产品对接VIP", text(member, R.id.vipTips));
        assertEquals("立即开通", text(member, R.id.vipConfirm));
        assertEquals("￥19912", text(member, R.id.vipConfirmMoney));
        ((TabLayout) member.findViewById(R.id.myMemberTitles)).getTabAt(1).select();
        // With the second tab selected, the same views show the second offer's tips and price.
        assertEquals("未开通学院视频VIP", text(member, R.id.vipTips));
        assertEquals("￥9912", text(member, R.id.vipConfirmMoney));
    }

    @Test
    public void a2_28_memberCanRenew() {
        // A vipMembers row for user 1001 puts the screen in its member state; the date part of
        // vipStopTime appears in the expiry line below.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", "1001");
        row.put("vipName", "产品对接VIP");
        row.put("vipStopTime", "2027-06-30 00:00:00");
        backend.store.insert("vipMembers", row);
        MyMemberActivity member = openMembership();
        assertEquals("已开通会员", text(member, R.id.vipTips));
        assertEquals("将于2027-06-30到期", text(member, R.id.vipTipsDate));
        assertEquals(View.VISIBLE, member.findViewById(R.id.vipTipsDate).getVisibility());
        assertEquals("立即续费", text(member, R.id.vipConfirm));
    }

    @Test
    public void a2_28_oneMembershipOnOffer() {
        // remove(1) returns the second offer's row, so the finally block can put it back at the
        // same index and leave the shared store as it was.
        Map<String, Object> video = backend.store.table("vipConfigs").remove(1);
        try {
            // Opened on the second tab while the server offers only the first membership.
            MyMemberActivity member = Robolectric.buildActivity(MyMemberActivity.class, new Intent().putExtra("index", 1)).setup().get();
            // The screen asks for the second tab, but the server now lists a single offer;
            // selecting tab 0 must still show the first offer.
            settle();
            ((TabLayout) member.findViewById(R.id.myMemberTitles)).getTabAt(0).select();
            assertEquals("未开通产品对接VIP", text(member, R.id.vipTips));
        } finally {
            backend.store.table("vipConfigs").add(1, video);
        }
    }

    @Test
    public void a3_35_buyMembershipStaysUnpaid() {
        MyMemberActivity member = openMembership();
        member.findViewById(R.id.vipConfirmButtom).performClick();
        settle();
        MyMemberPurchaseActivity purchase = follow(member);
        // The order is looked up by the number the purchase screen keeps in its static field, and
        // vipId "1" ties it to the first offer.
        Map<String, Object> order = backend.store.find("orders", "orderSn", MyMemberPurchaseActivity.orderSn);
        assertEquals("1", String.valueOf(order.get("vipId")));
        assertEquals("￥199", Screens.text(purchase.getWindow().getDecorView(), R.id.itemPrice));
        // WeChat is not on the device: the purchase says so and nothing is paid.
        purchase.findViewById(R.id.itemWeChat).performClick();
        purchase.findViewById(R.id.itemConfirmationPayment).performClick();
        assertEquals("未找到微信应用", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.promptContent));
        // order is the store's own row, so any payment the click made would show here; it must
        // still read "no".
        assertEquals("no", order.get("paid"));
    }

    @Test
    public void a6_13_weChatPayResultIsCheckedWithTheServer() {
        MyMemberActivity member = openMembership();
        member.findViewById(R.id.vipConfirmButtom).performClick();
        settle();
        follow(member);
        Map<String, Object> order = backend.store.find("orders", "orderSn", MyMemberPurchaseActivity.orderSn);
        // The static order numbers of other payment screens are cleared, so the answer below can
        // only be matched to the membership order.
        WebActivity.orderId = null;
        JobWantedPaymentActivity.orderSn = null;
        // a certificate payment screen left before this payment takes its order number with it
        Robolectric.buildActivity(PaymentOfCertificateActivity.class, new Intent().putExtra("id", "901").putExtra("orderSn", "CO901")
                .putExtra("orderAmount", "10").putExtra("goodsName", "合格证查询").putExtra("price", "10")).setup().destroy();
        PayResp paid = new PayResp();
        // errCode 0 is WeChat's success code, sent both times; only the server's record changes
        // between the two answers.
        paid.errCode = 0;

        // WeChat answers success, but the server has no payment: not paid.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(paid);
        settle();
        assertEquals("支付失败", Screens.toast());
        // Even a failed check ends the pay-answer screen.
        assertTrue(entry.isFinishing());

        // Once the order is paid (marked in the backend), the answer confirms it and the membership shows.
        order.put("paid", "yes");
        // A new entry screen is built because the first one is already finishing.
        entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(paid);
        settle();
        // showedCustomToast checks the toast text inside the app's own layout with toastContent.
        assertTrue(ShadowToast.showedCustomToast("支付成功", R.id.toastContent));
        // The membership screen then finds the paid order by the member order's number and shows the server's word.
        assertTrue(ShadowToast.showedToast("会员已开通"));
        // The member screen built at the start of the test is read again: the success path
        // refreshed it without reopening it.
        assertEquals("已开通会员", text(member, R.id.vipTips));
        assertEquals("立即续费", text(member, R.id.vipConfirm));
    }
}
