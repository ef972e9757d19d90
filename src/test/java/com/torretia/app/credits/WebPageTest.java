/*
 * Tests WebActivity, the in-app web screen, under Robolectric. Each test signs in through the base
 * class, opens the screen with an intent carrying a url extra, and runs settle(). It then drives
 * the screen from one of two sides: from the page's side through the JavaScript bridge registered
 * as "clicklistner", or from the WebView's side through the WebViewClient the activity installed.
 * The tests check the intents started, the shadow WebView's last loaded URL and reload count, view
 * visibility and the "share" preferences. open and js are package-private so other tests in this
 * package, such as the VIN scan test, can reuse them.
 */
package com.torretia.app.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.library.base.IBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/** Jobs A2-43 (browse an in-app H5 page), A6-44 (logged-in pages, tel: links, error view), A2-44 (share from H5). */
public class WebPageTest extends AppTestBase {

    /**
     * setup() runs create, start and resume on the activity; settle() then runs before the page is
     * returned, so the caller inspects a screen whose startup work has been processed.
     */
    static WebActivity open(Intent intent) {
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        settle();
        return page;
    }

    /** Calls a method of the page's JS bridge `clicklistner`, as the page's script does. */
    static void js(WebActivity page, String method, Object... args) {
        // The shadow WebView keeps the objects passed to addJavascriptInterface, so this is the
        // same bridge object the page's script calls.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface("clicklistner");
        assertNotNull("no JS bridge", bridge);
        // The match uses only the name and the argument count, and the first public method found
        // wins. For example, js(page, "Phone", "02100000000") picks the one-argument Phone.
        // Overloads with equal counts are not told apart, and an argument of the wrong type makes
        // invoke throw, which surfaces as an AssertionError.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    // This lets invoke reach a public method declared on a bridge class that is
                    // not itself public, such as an inner or anonymous class.
                    m.setAccessible(true);
                    m.invoke(bridge, args);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                // Settling after the call lets any work the bridge method posted to the main
                // thread run before the test asserts.
                settle();
                return;
            }
        }
        // This is reached only when no public method has both the given name and argument count.
        throw new AssertionError("no bridge method " + method);
    }

    /** Calls a bridge method on a thread of its own, as the WebView's bridge thread does, and rethrows what it throws. */
    static void jsOffMainThread(WebActivity page, String method, Object... args) throws Exception {
        // There is no null check here, unlike in js. A missing bridge makes bridge.getClass()
        // throw inside the thread, and that is caught and rethrown below.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface("clicklistner");
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand its Throwable back to this thread.
        Throwable[] thrown = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                // This loop does not stop at the first match, so every method with that name and
                // count is invoked. When none matches, nothing is called and no error is raised.
                for (Method m : bridge.getClass().getMethods())
                    if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                        m.setAccessible(true);
                        // A failure inside the bridge method arrives wrapped in
                        // InvocationTargetException, so thrown[0] holds that wrapper.
                        m.invoke(bridge, args);
                    }
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        thread.start();
        // join waits until the bridge call has finished and makes thrown[0] visible here. Only
        // then does settle() run the work the call posted to the main thread.
        thread.join();
        if (thrown[0] != null)
            throw new AssertionError(thrown[0]);
        settle();
    }

    // A2-43: the page gets the log-in parameters, the title and the history button; the bridge opens pages.
    @Test
    public void a2_43_browseH5Page() throws Exception {
        signIn();
        // The title extra should become the header text and isTextButton the label of the history
        // button, as checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://app.service.example/mobile/weizhang/index.html#/")
                .putExtra("title", "违章查询").putExtra("isTextButton", "查询记录").putExtra("status", 2);
        WebActivity page = open(intent);
        String loaded = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
        // The session id, user id 1001 and the location parameters are appended after the "#/"
        // fragment. Only the latitude and longitude parameter names are checked, not their values.
        assertTrue(loaded, loaded.startsWith("http://app.service.example/mobile/weizhang/index.html#/?s_id=" + IBase.loginUser.getLogin_s_id() + "&user_id=1001&myLatitude="));
        assertTrue(loaded.contains("&myLongitude="));
        assertEquals("违章查询", ((TextView) page.findViewById(R.id.webTitle)).getText().toString());
        TextView history = page.findViewById(R.id.webTextButton);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("查询记录", history.getText().toString());

        // addJumpWeb starts a new WebActivity with the given address as its url extra, rather than
        // navigating inside this page.
        js(page, "addJumpWeb", "http://app.service.example/mobile/dmv/index.html");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.service.example/mobile/dmv/index.html", next.getStringExtra("url"));

        // The bridge runs off the main thread: the history button and the refresh button change on the main thread.
        jsOffMainThread(page, "addJump", "我的记录", "http://app.service.example/mobile/weizhang/index.html#/history");
        // addJump relabels the existing history button and retargets its click to the given
        // address.
        assertEquals("我的记录", history.getText().toString());
        history.performClick();
        assertEquals("http://app.service.example/mobile/weizhang/index.html#/history", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        // SxrRefresh turns the refresh button from hidden to visible.
        jsOffMainThread(page, "SxrRefresh");
        assertEquals(View.VISIBLE, page.findViewById(R.id.webRefreshButton).getVisibility());

        // Phone starts ACTION_DIAL with a tel: URI, which opens the dialer without placing a call.
        js(page, "Phone", "02100000000");
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, next.getAction());
        assertEquals("tel:02100000000", next.getDataString());
    }

    // A6-44: tel: links dial, a reload of the start page keeps the session, a load error shows the error view.
    @Test
    public void a6_44_webClientKeepsSessionDialsAndShowsError() {
        signIn();
        WebActivity page = open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://app.service.example/mobile/dmv/index.html"));
        WebView web = page.findViewById(R.id.web);
        // The installed client is fetched so its callbacks can be called directly, as the WebView
        // would call them.
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A true result means the WebView does not load the tel: URL itself; the client starts the
        // dialer instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:4000000000"));
        // The dial intent is recorded on the application rather than on the activity. Starting an
        // activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is checked
        // below.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        assertTrue((dial.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        client.onPageStarted(web, "http://app.service.example/mobile/dmv/index.html", null);
        // Loading the start page again returns true, and the client reloads that address with only
        // s_id and user_id appended, without the location parameters.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://app.service.example/mobile/dmv/index.html"));
        assertEquals("http://app.service.example/mobile/dmv/index.html?s_id=" + IBase.loginUser.getLogin_s_id() + "&user_id=1001",
                shadowOf(web).getLastLoadedUrl());

        assertEquals(View.GONE, page.findViewById(R.id.no_network).getVisibility());
        // This calls the four-argument form of onReceivedError with a host-lookup failure, which
        // switches the no_network view from GONE to VISIBLE.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://app.service.example/");
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_network).getVisibility());
    }

    // A2-43: back on a page after the page it opened is closed, the refresh button reloads that page
    @Test
    public void a2_43_refreshAfterTheNextPageCloses() {
        signIn();
        // The first page is kept as a controller so its lifecycle can be stepped by hand.
        ActivityController<WebActivity> first = Robolectric.buildActivity(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://app.service.example/mobile/weizhang/index.html#/")).setup();
        // pause and stop stand for the first page going to the background while the second one is
        // shown.
        first.pause().stop();
        // The second page is opened and finished straight away, standing for the user closing it.
        open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "http://app.service.example/mobile/dmv/index.html")).finish();
        first.restart().resume();
        first.get().findViewById(R.id.webRefreshButton).performClick();
        // The shadow counts reload calls, so exactly one reload must come from the refresh click
        // after restart and resume.
        assertEquals(1, shadowOf((WebView) first.get().findViewById(R.id.web)).getReloadInvocations());
    }

    // A2-44: the page hands its share data; with a fifth element the share sheet opens; share() sends to WeChat.
    @Test
    public void a2_44_shareFromH5() {
        signIn();
        WebActivity page = open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://app.service.example/mobile/share/invite/index.html"));
        // The cast to Object makes varargs pass the array as one argument; without it, the five
        // strings would become five arguments and no one-argument getShareData would match. The
        // fifth element is what opens the share dialog.
        js(page, "getShareData", (Object) new String[]{"邀请好友", "", "汽车金融", "http://app.service.example/mobile/share/invite/index.html", "x"});
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        js(page, "share", "朋友圈");
        // share stores its target code under toFrom in the "share" preferences; here the code is
        // "2".
        assertEquals("2", page.getSharedPreferences("share", 0).getString("toFrom", null));
    }
}
