package com.torretia.app.account;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * The Alipay app of the tests' device (Robolectric plays the device): it answers payV2 with the status the
 * test sets, "6001" (the user cancelled) unless told otherwise; with "9000" it hands back the order string
 * as its result, and the app must still have the server confirm the payment.
 */
@Implements(PayTask.class)
public class ShadowPayTask {

    static volatile String answer = "6001";

    @Implementation
    protected void __constructor__(Activity activity) {
    }

    @Implementation
    protected String getVersion() {
        return "15.8.12";
    }

    @Implementation
    protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer);
        result.put("result", "9000".equals(answer) ? orderInfo : "");
        result.put("memo", "");
        return result;
    }
}
