package com.torretia.app.account;

import com.torretia.app.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * An activity order paid from its H5 page with Alipay (A2-46), up to the hand-off to the Alipay SDK: the tests' PayTask
 * (src/test/java/com/alipay/sdk/app) records the order string and answers "cancelled".
 */
public class AlipayTest extends AppTestBase {

    /** Calls a method of the page's JS bridge as the H5 page does; returns the order string PayTask got, with its answer handled. */
    private static String payFromPage(WebActivity page, String method, Class<?> type, Object argument) throws Exception {
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface("clicklistner");
        Method call = bridge.getClass().getMethod(method, type);
        call.setAccessible(true);
        int before = PayTask.orders.size();
        call.invoke(bridge, argument);
        settle();
        // PayTask runs on a thread of the app's own: wait for the hand-off, then for the answer to reach the main looper.
        assertTrue(PayTask.calls.tryAcquire(10, TimeUnit.SECONDS));
        PayTask.caller.join(10_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, PayTask.orders.size());
        return PayTask.orders.get(before);
    }

    @Test
    public void a2_46_payActivityOrderWithAlipay() throws Exception {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderSn", "MT904");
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

        // zfbPay: the server signs the order and its order string goes to Alipay, which answers "cancelled".
        String handed = payFromPage(page, "zfbPay", String[].class, new String[]{"MT904", "300", "汽车金融年会", "13800138000", "1"});
        assertEquals("out_trade_no=MT904&total_amount=300&subject=汽车金融年会", handed);
        assertEquals("支付已取消", Screens.toast());
        assertEquals("no", order.get("paid"));

        // zfbKpPay: the page's own order string goes to Alipay as it is.
        assertEquals("out_trade_no=KP77&total_amount=10", payFromPage(page, "zfbKpPay", String.class, "out_trade_no=KP77&total_amount=10"));
    }
}
