package com.torretia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torretia.app.R;
import com.torretia.app.activities.purchase.MyMemberPurchaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Buying membership with Alipay (A3-35): cancelled in the wallet, then confirmed only by the server. */
@Config(shadows = ShadowPayTask.class)
public class AlipayTest extends AccountTestBase {

    /** Settles until the wallet's answer (given on its own thread) has been handled, 5 s at most. */
    private static void settleUntil(BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            settle();
        }
    }

    private MyMemberPurchaseActivity openPurchase(Map<String, Object> order) {
        // As MyMemberActivity opens it after vip/createVipOrder.do.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMemberPurchaseActivity.class)
                .putExtra("orderSn", String.valueOf(order.get("orderSn"))).putExtra("orderAmount", "199")
                .putExtra("goodsName", "产品对接VIP").putExtra("price", "199");
        MyMemberPurchaseActivity purchase = Robolectric.buildActivity(MyMemberPurchaseActivity.class, intent).setup().get();
        purchase.findViewById(R.id.itemAlipay).performClick();
        purchase.findViewById(R.id.itemConfirmationPayment).performClick();
        return purchase;
    }

    @Test
    public void a3_35_buyMembershipWithAlipay() {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderSn", "VIP904");
        order.put("userId", "1001");
        order.put("type", "vip");
        order.put("vipId", "1");
        order.put("orderAmount", "199");
        order.put("paid", "no");
        backend.store.insert("orders", order);
        signIn();

        ShadowPayTask.answer = "6001";
        ShadowToast.reset();
        MyMemberPurchaseActivity purchase = openPurchase(order);
        settleUntil(() -> Screens.toast() != null);
        assertEquals("支付已取消", Screens.toast());
        assertFalse(purchase.isFinishing());

        // The wallet says paid, but the server has no payment: the purchase says so.
        ShadowPayTask.answer = "9000";
        ShadowDialog.reset();
        purchase = openPurchase(order);
        settleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.promptContent) != null);
        assertEquals("支付未完成", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.promptContent));
        assertFalse(purchase.isFinishing());

        // Paid (marked in the backend), the same answer is confirmed.
        order.put("paid", "yes");
        ShadowToast.reset();
        purchase = openPurchase(order);
        MyMemberPurchaseActivity last = purchase;
        settleUntil(last::isFinishing);
        assertEquals("支付成功", Screens.toast());
        assertTrue(purchase.isFinishing());
        ShadowPayTask.answer = "6001";
    }
}
