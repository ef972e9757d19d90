// Test double for the served Alipay SDK's PayTask (the tests' class path puts it before the SDK): Robolectric
// can't instrument the served class (ASM fails on its bytecode), so no shadow of it can apply. It records the
// order string that the app hands over and answers "cancelled" (6001): payment stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

public class PayTask {

    /** The order strings handed to payV2, oldest first. */
    public static final List<String> orders = new CopyOnWriteArrayList<>();
    /** Released once per payV2 call; the app calls it on a thread of its own. */
    public static final Semaphore calls = new Semaphore(0);
    /** The thread of the last payV2 call (a test joins it to have the answer posted). */
    public static volatile Thread caller;

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "test-double";
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        orders.add(orderInfo);
        caller = Thread.currentThread();
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "用户中途取消");
        calls.release();
        return answer;
    }
}
