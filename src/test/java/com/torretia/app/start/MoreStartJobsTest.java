/*
 * Exercises the main tab host, the daily ad dialog, leaving from a tab, the forced log-out fired
 * through RongIMClient, the agreement pages, the city choice, DownloadManager requests and WeChat
 * log-in under Robolectric, against AppTestBase's backend store. Tests that need a session call
 * the base class's signIn first. Tests on MainActivity go through mainScreen, which patches the
 * package manager through allowActivityGroups before building it, because its tabs run under
 * LocalActivityManager. The WeChat tests play both sides of the SDK exchange: weChatLogInRequest
 * captures the intent the SDK starts toward the WeChat package and rebuilds the request from it,
 * and weChatAnswers sends a response back as that package and runs WXEntryActivity on it. Static
 * state such as IBase.loginUser and the RongAppContext singleton lasts across tests, so the tests
 * that depend on it reset it themselves.
 */
package com.torretia.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.HomeUrbanChoiceActivity;
import com.torretia.app.activities.MainActivity;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.main.CollegeActivity;
import com.torretia.app.activities.main.HomeActivity;
import com.torretia.app.activities.setting.SettingActivity;
import com.torretia.app.activities.user.AuthenticationCodeLogonActivity;
import com.torretia.app.activities.user.LoginActivity;
import com.torretia.app.activities.user.RegisterActivity;
import com.torretia.app.application.RongAppContext;
import com.torretia.app.utils.DownloadManagerUtil;
import com.torretia.app.wxapi.WXEntryActivity;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanUser;
import com.torretia.library.utils.SPUtils;
import com.torretia.library.view.CustomDialog;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * More jobs of area start: the main tabs (A2-3), the daily popup ad (A2-4), WeChat log-in (A2-8) and phone binding
 * (A2-10), the agreement pages (A2-11), the city choice (A2-41), leaving from a tab (A3-40), the forced log-out
 * (A6-7) and the DownloadManager download (A6-45).
 */
public class MoreStartJobsTest extends AppTestBase {

    /**
     * Consumes one recorded start per call; returns null when nothing was started or the intent
     * names no component.
     */
    private static String nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads the per-name usage counter the backend keeps in functionRequests. A name never
     * requested has no row and counts as 0, so before + 1 also holds for a first request.
     */
    private static int functionReqNum(String name) {
        Map<String, Object> row = backend.store.find("functionRequests", "name", name);
        return row == null ? 0 : ((Number) row.get("num")).intValue();
    }

    /**
     * allowActivityGroups must run before the build, since MainActivity starts its tabs through
     * LocalActivityManager. Each call builds a new MainActivity, which the ad test uses to open
     * the main screen a second time.
     */
    private static MainActivity mainScreen() throws Exception {
        allowActivityGroups();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    @Test
    public void a2_03_mainTabs() throws Exception {
        signIn();
        MainActivity main = mainScreen();
        assertTrue(((CheckBox) main.findViewById(R.id.mainHome)).isChecked());
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
        // The counter is read before the switch so the assertion below checks an increase of
        // exactly one.
        int before = functionReqNum("xue_yuan");

        main.findViewById(R.id.mainCollege).performClick();
        settle();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof CollegeActivity);
        assertFalse(((CheckBox) main.findViewById(R.id.mainHome)).isChecked());
        // The selected tab's button is disabled, so the current tab cannot be tapped again.
        assertFalse(main.findViewById(R.id.mainCollege).isEnabled());
        assertEquals(before + 1, functionReqNum("xue_yuan"));

        // Counts above 99 are capped in the badge: 120 is shown as 99+.
        main.onCountChanged(120);
        assertEquals("99+", ((TextView) main.findViewById(R.id.mainMessageCircular)).getText().toString());
        main.onBackPressed();
        // Back on the main screen itself does not finish it.
        assertFalse(main.isFinishing());
    }

    @Test
    public void a2_04_dailyPopupAd() throws Exception {
        signIn();
        // Clears the preferences where the ad records the day it was last shown, so this first
        // MainActivity of the test shows it.
        RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE).edit().clear().commit();
        MainActivity main = mainScreen();
        assertEquals(1, adsShown());
        Dialog ad = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomDialog).findFirst().get();
        assertTrue(ad.isShowing());
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The day is stored under key data as yyyy-MM-dd, the format the test builds from the
        // current date.
        assertEquals(today, main.getSharedPreferences("test", Context.MODE_PRIVATE).getString("data", ""));

        // Tapping the ad content opens WebActivity with the ad page's address in the url extra.
        ad.findViewById(R.id.activity_content).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.service.example/mobile/init_ad.html", web.getStringExtra("url"));

        // Once a day: the main screen opened again today shows no ad.
        ad.dismiss();
        // getShownDialogs still lists dismissed dialogs, so a count that stays at 1 means the
        // second main screen showed no ad.
        mainScreen();
        assertEquals(1, adsShown());
    }

    private static long adsShown() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomDialog).count();
    }

    @Test
    public void a3_40_leaveTheAppFromATab() throws Exception {
        signIn();
        MainActivity main = mainScreen();
        // Back is dispatched to the tab's own activity, not to MainActivity, because the tab
        // handles the press-twice rule.
        Activity home = main.getLocalActivityManager().getCurrentActivity();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.dispatchKeyEvent(back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // The second press comes at once (the app times the presses by the real clock).
        home.dispatchKeyEvent(back);
        // The second press shows no new toast (the count stays 1) and finishes the tab.
        assertEquals(1, ShadowToast.shownToastCount());
        // (The tab's finish() reaches MainActivity through ActivityGroup.finishFromChild; Robolectric's finish() stops at the tab.)
        assertTrue(home.isFinishing());
    }

    @Test
    public void a6_07_forcedLogOutWhenSignedInElsewhere() {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        // RongAppContext is built once per process: in this JVM it still holds the first test's application.
        ReflectionHelpers.setStaticField(RongAppContext.class, "mRongCloudInstance", null);
        RongAppContext.init(app);
        // The forced log-out records one more app start in the backend, checked below as starts +
        // 1.
        int starts = backend.store.table("appStarts").size();
        // Takes the listener that RongAppContext.init registered from RongIMClient's static field
        // and fires the kicked-offline status as the SDK would.
        RongIMClient.ConnectionStatusListener sdk = ReflectionHelpers.getStaticField(RongIMClient.class, "connectionStatusListener");
        sdk.onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        settle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isOffLine", false));
        // The log-in screen is started from the application context, hence FLAG_ACTIVITY_NEW_TASK,
        // and carries isOffLine.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Each session and push key must be cleared to the empty string; the key is the failure
        // message.
        for (String key : new String[]{"login_user_info", "login_user_password", "im_user_id", "im_token", "JG_ALIAS"}) {
            assertEquals(key, "", SPUtils.get(app, key, ""));
        }
        assertEquals(0, IBase.messageNum);
        assertEquals(starts + 1, backend.store.table("appStarts").size());

        // Building LoginActivity from that same intent shows the other-device prompt, chosen by
        // the isOffLine extra.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
        assertEquals("您的帐号在其他设备上登录, 非本人操作请修改密码!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.promptContent)).getText().toString());
    }

    @Test
    public void a2_11_agreementPrivacyAboutUs() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.registerAgreement).performClick();
        WebActivity agreement = follow(login);
        assertEquals("汽车金融大全APP用户协议", ((TextView) agreement.findViewById(R.id.webTitle)).getText().toString());
        assertTrue(loadedUrl(agreement).startsWith("http://console.app-vendor.example/login/protocol.html"));

        login.findViewById(R.id.privacyPolicy).performClick();
        WebActivity privacy = follow(login);
        assertEquals("汽车金融大全APP隐私政策", ((TextView) privacy.findViewById(R.id.webTitle)).getText().toString());
        assertTrue(loadedUrl(privacy).startsWith("http://app.app-vendor.example/mobile/share/onePage/privacyProtocol/index.html"));

        // Clearing the is preferences makes the SMS-code screen show the dialog whose
        // userAgreement link is clicked next.
        RuntimeEnvironment.getApplication().getSharedPreferences("is", Context.MODE_PRIVATE).edit().clear().commit();
        AuthenticationCodeLogonActivity codeLogIn = Robolectric.buildActivity(AuthenticationCodeLogonActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.userAgreement).performClick();
        assertEquals("汽车金融大全APP用户协议", ((TextView) follow(codeLogIn).findViewById(R.id.webTitle)).getText().toString());

        // The settings screen needs a signed-in user, so signIn runs only here, after the
        // signed-out screens.
        signIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.settingAboutUs).performClick();
        WebActivity about = follow(setting);
        // The about-us page hides the web top bar.
        assertEquals(View.GONE, about.findViewById(R.id.webTopLayout).getVisibility());
        assertTrue(loadedUrl(about).startsWith("http://app.example/mobile/home/index.html"));
    }

    /**
     * Returns the last URL the WebView shadow recorded; callers compare it with startsWith, so
     * anything appended after the base address is accepted.
     */
    private static String loadedUrl(WebActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
    }

    @Test
    public void a2_41_chooseACity() {
        // This city becomes the located city the header offers later.
        IBase.city = "深圳";
        Application app = RuntimeEnvironment.getApplication();
        HomeUrbanChoiceActivity choice = Robolectric.buildActivity(HomeUrbanChoiceActivity.class,
                new Intent(app, HomeUrbanChoiceActivity.class)).setup().get();
        ListView list = choice.findViewById(R.id.locationList);
        // The city list fills in after setup, so settle() is repeated for up to 5 s of wall time
        // until more than the header row is present; if it never fills, the count assertion fails.
        long end = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getCount() < 2 && System.currentTimeMillis() < end) {
            settle();
        }
        // The header row plus 18 group rows from the served city list.
        assertEquals(1 + 18, list.getAdapter().getCount());

        EditText search = choice.findViewById(R.id.locationSearch);
        search.setText("guangzhou");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Searching guangzhou on Enter leaves the header and a single group row.
        assertEquals(1 + 1, list.getAdapter().getCount());
        // Idling the main looper lets the ListView lay out its new rows, so getChildAt(1) returns
        // the group row.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(1);
        assertEquals("G", ((TextView) row.findViewById(R.id.catalog)).getText().toString());
        // Clicks the first city in the group's nested list.
        shadowOf((ListView) row.findViewById(R.id.itemList)).performItemClick(0);

        assertTrue(choice.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        assertEquals("广州", shadowOf(choice).getResultIntent().getStringExtra("city"));
        // Recent cities are stored as one string, each name followed by a comma.
        assertEquals("广州,", SPUtils.get(app, "recentVisitsCity", ""));

        // The header offers the located city.
        HomeUrbanChoiceActivity again = Robolectric.buildActivity(HomeUrbanChoiceActivity.class,
                new Intent(app, HomeUrbanChoiceActivity.class)).setup().get();
        TextView located = again.findViewById(R.id.tvLocation);
        assertEquals("深圳", located.getText().toString());
        located.performClick();
        assertEquals("深圳", shadowOf(again).getResultIntent().getStringExtra("city"));
        // The newest pick goes first: choosing 深圳 after 广州 gives 深圳,广州, in that order.
        assertEquals("深圳,广州,", SPUtils.get(app, "recentVisitsCity", ""));
    }

    @Test
    public void a6_45_downloadThroughDownloadManager() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadManagerUtil util = new DownloadManagerUtil(app);
        // download returns the DownloadManager id, which is used below to look up the request
        // ShadowDownloadManager recorded.
        long id = util.download("http://app.example/download/app.apk", "汽车金融大全.apk", "新版本下载");
        assertEquals("下载中,您可以在通知栏查看进度!", ShadowToast.getTextOfLatestToast());

        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
        assertEquals("http://app.example/download/app.apk", request.getUri().toString());
        // The file goes to the app's external downloads directory under the given title.
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "汽车金融大全.apk").getPath(),
                request.getDestination().getPath());
        assertEquals("汽车金融大全.apk", request.getTitle().toString());
        assertEquals("新版本下载", request.getDescription().toString());
        assertEquals("application/vnd.android.package-archive", request.getMimeType().toString());
        assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, request.getNotificationVisibility());
        assertEquals(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE, request.getAllowedNetworkTypes());

        // Clearing the task by id removes the recorded request.
        util.clearCurrentTask(id);
        assertNull(manager.getRequest(id));
    }

    // ---- WeChat: the served SDK hands the request to the WeChat app, WeChat answers through WXEntryActivity ----

    /** Taps the WeChat log-in of the log-in screen and returns the SDK's request as the WeChat app receives it. */
    private static SendAuth.Req weChatLogInRequest(Activity login) {
        login.findViewById(R.id.loginWeChat).performClick();
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing handed to WeChat", toWeChat);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // new SendAuth.Req(bundle) reads scope, transaction and state back from the extras the SDK
        // put on the intent.
        return new SendAuth.Req(toWeChat.getExtras());
    }

    /** WeChat's answer: it starts the app's wxapi.WXEntryActivity with the SDK's response bundle. */
    private static void weChatAnswers(SendAuth.Req req, int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        // Copying transaction and state ties the response to the captured request.
        resp.transaction = req.transaction;
        resp.state = req.state;
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        // The sender reports the WeChat package name, so the message reaches the app as if it came
        // from WeChat.
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(weChat, args);
        // MMessageActV2.send starts WXEntryActivity; that intent is taken and the activity is
        // built from it. It must finish itself once the answer has been handled.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void a2_08_logInWithWeChat() throws Exception {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("mobile", "13700000011");
        user.put("password", "wx123456");
        user.put("nickName", "微信老用户");
        // Follows the wx_-prefixed form the bind test expects the backend to store for code-10, so
        // the answer with code-8 matches this existing account.
        user.put("wxOpenId", "wx_code-8");
        backend.store.insert("users", user);
        IBase.loginUser = new BeanUser();
        installWeChat();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        SendAuth.Req req = weChatLogInRequest(login);
        assertEquals("snsapi_userinfo", req.scope);
        // The log-in screen's transaction differs from the SMS-code screen's, which the refusal
        // test checks.
        assertEquals("kaopuWXLogin", req.transaction);

        // The screen is paused while WXEntryActivity runs and resumed afterwards, as when WeChat
        // takes the foreground. The result is checked only after resume and settle().
        controller.pause();
        weChatAnswers(req, BaseResp.ErrCode.ERR_OK, "code-8");
        controller.resume();
        settle();

        assertEquals(MainActivity.class.getName(), nextScreen(login));
        assertEquals(String.valueOf(user.get("id")), IBase.loginUser.getLogin_user_id());
        assertNotNull(backend.store.userOfSession(String.valueOf(user.get("id")), IBase.loginUser.getLogin_s_id()));
        assertEquals(true, SPUtils.get(login, "loginUserWeChat", false));
        assertTrue(((String) SPUtils.get(login, "login_user_info", "")).contains("13700000011"));
    }

    @Test
    public void a2_10_bindAPhoneToANewWeChatAccount() throws Exception {
        IBase.loginUser = new BeanUser();
        installWeChat();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        SendAuth.Req req = weChatLogInRequest(login);
        controller.pause();
        weChatAnswers(req, BaseResp.ErrCode.ERR_OK, "code-10");
        controller.resume();
        settle();

        // No stored account carries this open id, so the answer leads to the binding form and the
        // log-in screen finishes.
        RegisterActivity bind = follow(login);
        assertTrue(login.isFinishing());
        assertEquals("绑定手机", ((TextView) bind.findViewById(R.id.baseTitle)).getText().toString());
        // Binding asks for no password; the form's password row is hidden.
        assertEquals(View.GONE, bind.findViewById(R.id.registerPasswordLayout).getVisibility());
        type(bind, R.id.registerMobile, "13700000012");
        bind.findViewById(R.id.registerGetCode).performClick();
        settle();
        type(bind, R.id.registerCode, (String) backend.store.find("smsCodes", "mobile", "13700000012").get("code"));
        bind.findViewById(R.id.register).performClick();
        settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("恭喜，您已成功注册汽车金融大全账号，即刻体验会员专享服务！",
                ((TextView) prompt.findViewById(R.id.promptContent)).getText().toString());
        // The success prompt must be confirmed before the log-in completes and MainActivity
        // starts.
        prompt.findViewById(R.id.promptOk).performClick();
        settle();

        Map<String, Object> user = backend.store.find("users", "mobile", "13700000012");
        assertEquals("wx_code-10", user.get("wxOpenId"));
        // The bound account is stored with password 123456 even though none was typed.
        assertEquals("123456", user.get("password"));
        assertEquals(String.valueOf(user.get("id")), IBase.loginUser.getLogin_user_id());
        assertEquals(MainActivity.class.getName(), nextScreen(bind));
        assertEquals(false, SPUtils.get(bind, "loginUserWeChat", true));
    }

    /** A2-8's refusals, on the SMS-code log-in screen: no WeChat app; the user cancels or denies in WeChat. */
    @Test
    public void a2_08_weChatRefusals() throws Exception {
        IBase.loginUser = new BeanUser();
        ActivityController<AuthenticationCodeLogonActivity> controller = Robolectric.buildActivity(AuthenticationCodeLogonActivity.class).setup();
        AuthenticationCodeLogonActivity screen = controller.get();
        screen.findViewById(R.id.loginWeChat).performClick();
        // Before installWeChat, the click only shows a prompt and starts nothing.
        assertEquals("未找到微信应用", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.promptContent)).getText().toString());

        installWeChat();
        SendAuth.Req req = weChatLogInRequest(screen);
        assertEquals("kaopuWXYZMLogin", req.transaction);
        controller.pause();
        // Cancel and denial each show a toast and leave the screen where it is.
        weChatAnswers(req, BaseResp.ErrCode.ERR_USER_CANCEL, null);
        controller.resume();
        assertEquals("授权取消", toastText());

        controller.pause();
        weChatAnswers(weChatLogInRequest(screen), BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        controller.resume();
        settle();
        assertEquals("授权被拒绝", toastText());
        assertNull(nextScreen(screen));
        assertNull(IBase.loginUser.getLogin_s_id());
    }

    /**
     * Reads the app's custom toast layout through toastContent; getTextOfLatestToast is used
     * instead for plain text toasts.
     */
    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastContent)).getText().toString();
    }

    /**
     * LocalActivityManager's launch (SDK 34+) asks the system context's package manager for the SDK sandbox's
     * package name: Robolectric's ActivityThread has no system context, and its package manager can't answer that.
     */
    private static void allowActivityGroups() throws Exception {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        // Supplies the missing system context with the application's base context.
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", base);
        Object packageManager = base.getPackageManager();
        // Keeps the package manager's current IPackageManager so the proxy can delegate to it.
        Object original = ReflectionHelpers.getField(packageManager, "mPM");
        Class<?> type = Class.forName("android.content.pm.IPackageManager");
        // Answers only getSdkSandboxPackageName with a fixed name; every other call passes through
        // to the original.
        Object answering = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("getSdkSandboxPackageName")) {
                return "com.android.sdksandbox";
            }
            try {
                return method.invoke(original, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so callers see the original exception type.
                throw e.getCause();
            }
        });
        // The patch stays on this package manager object for the rest of the process.
        ReflectionHelpers.setField(packageManager, "mPM", answering);
    }
}
