/*
 * Pays a meeting order from its H5 page through the app's JavaScript bridge and then checks
 * WeChat's success answer against the backend. The test seeds an unpaid order, opens WebActivity
 * on the pay page and calls the bridge's wxPay by reflection, as the page's button would. It then
 * sends two success answers to WXPayEntryActivity, one before and one after the order is marked
 * paid. Only the second answer gives a success toast and opens the page's paySuccess screen.
 */
package com.torretia.app.account;

import com.torretia.app.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.purchase.PaymentOfCertificateActivity;
import com.torretia.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/** An activity order paid from its H5 page with WeChat Pay (A2-45), then WeChat's answer checked (A6-13). */
public class WebPaymentTest extends AppTestBase {

    @Test
    public void a2_45_a6_13_payActivityOrderWithWeChat() throws Exception {
        // The orderSn here must match the first argument given to wxPay, so the pay answer finds
        // this row.
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderSn", "MT903");
        order.put("userId", "1001");
        order.put("type", "meeting");
        order.put("goodsName", "汽车金融年会门票");
        order.put("orderAmount", "300");
        order.put("paid", "no");
        backend.store.insert("orders", order);
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://app.autolend.example/mobile/share/app1-6/activity/index.html#/pay");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        settle();
        // The page calls the app's bridge as the H5 pay button does.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface("clicklistner");
        Method wxPay = bridge.getClass().getMethod("wxPay", String[].class);
        wxPay.setAccessible(true);
        // Casting the array to Object passes it as the single String[] argument instead of
        // spreading it as varargs; the fourth element, the mobile number, ends up in the success
        // URL.
        wxPay.invoke(bridge, (Object) new String[]{"MT903", "300", "汽车金融年会", "13800138000", "1"});
        assertEquals("MT903", WebActivity.orderId);
        // WeChat is not on the device.
        assertEquals("未找到微信应用", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.promptContent));

        // WeChat's success answer counts only once the server has the payment.
        PaymentOfCertificateActivity.orderSn = null;
        PayResp success = new PayResp();
        success.errCode = 0;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(success);
        settle();
        assertEquals("支付失败", Screens.toast());
        // A failed check starts no further screen.
        assertEquals(null, shadowOf(entry).getNextStartedActivity());

        // order is the store's own row, so the backend now reports the order as paid.
        order.put("paid", "yes");
        entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(success);
        settle();
        assertEquals("支付成功", Screens.toast());
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith("#/paySuccess?userMobile=13800138000"));
        assertTrue(entry.isFinishing());
        // The static order number is cleared so later tests start without this order.
        WebActivity.orderId = null;
    }
}
