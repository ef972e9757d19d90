/*
 * Checks app start-up and the first screens under Robolectric. Each routing test builds
 * StartActivity or WelcomeActivity and calls settle(). It then advances the main looper's clock
 * with idleFor to pass the splash delay or the countdown, and reads the next started activity.
 * Routing depends on preferences set before building: without isPermissions the permission result
 * is delivered by hand, while saved log-in values route to WelcomeActivity. The back-press tests
 * destroy the screen before advancing time and expect nothing to start.
 */
package com.torretia.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.MainActivity;
import com.torretia.app.activities.StartActivity;
import com.torretia.app.activities.WelcomeActivity;
import com.torretia.app.activities.main.CollegeActivity;
import com.torretia.app.activities.main.HomeActivity;
import com.torretia.app.application.RongAppContext;
import com.torretia.library.base.IBase;
import com.torretia.library.utils.PhoneUtils;
import com.torretia.library.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;

/** Jobs of area start: app start-up (A6-1), splash routing (A2-1), the opening ad countdown (A2-2), the main tabs (A2-3). */
public class StartJobsTest extends AppTestBase {

    /**
     * Shared by the tests that start the splash the way a launcher tap does.
     */
    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    /**
     * Consumes the next started intent; null when nothing started or the intent has no component.
     */
    private static String nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void a6_01_appStart() {
        Application app = RuntimeEnvironment.getApplication();
        // After settle(), start-up has set the static clients and reported the device. The report
        // is a mobileVersions row keyed by the app version that holds the OS version.
        settle();
        assertNotNull(IBase.tencent);
        assertNotNull(IBase.weixin_api);
        assertNotNull(IBase.uploadManager);
        assertNotNull(RongAppContext.getInstance());
        Map<String, Object> report = backend.store.find("mobileVersions", "appVersion", PhoneUtils.getAppVersion(app));
        assertNotNull(report);
        assertEquals(PhoneUtils.getSystemVersion(), report.get("osVersion"));
    }

    @Test
    public void a2_01_firstStartGoesToSmsLogIn() {
        Application app = RuntimeEnvironment.getApplication();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, LAUNCHER).setup().get();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
        // Grants all three permissions by calling the callback directly with request code 0, since
        // no permission dialog is answered in Robolectric.
        start.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        settle();
        // Advances the main looper clock by two seconds to pass the splash delay before the next
        // screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals("com.torretia.app.activities.user.AuthenticationCodeLogonActivity", next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isStart", false));
        assertTrue(start.isFinishing());
        // The first start saves both flags and posts an install record to the backend.
        assertEquals(true, SPUtils.get(app, "isPermissions", false));
        assertEquals(true, SPUtils.get(app, "isInstall", false));
        assertFalse(backend.store.table("appInstalls").isEmpty());
    }

    @Test
    public void a2_01_savedLogInGoesToWelcome() {
        Application app = RuntimeEnvironment.getApplication();
        // isPermissions skips the permission step, and the saved name, password and user JSON make
        // the splash route to WelcomeActivity.
        SPUtils.put(app, "isPermissions", true);
        SPUtils.put(app, "login_name", "13800138000");
        SPUtils.put(app, "login_user_password", "123456");
        SPUtils.put(app, "login_user_info", "{\"success\":true,\"login_user_id\":\"1001\",\"user\":{\"id\":\"1001\",\"mobile\":\"13800138000\"}}");
        StartActivity start = Robolectric.buildActivity(StartActivity.class, LAUNCHER).setup().get();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isStart", false));
        // The opening ad image address is saved in the "user" preferences under "image".
        assertEquals("http://app.service.example/images/kpgg.png", app.getSharedPreferences("user", 0).getString("image", ""));
    }

    /** A2-1: back during the splash delay leaves the app; no screen opens afterwards. */
    @Test
    public void a2_01_backDuringSplashOpensNothing() {
        SPUtils.put(RuntimeEnvironment.getApplication(), "isPermissions", true);
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, LAUNCHER).setup();
        settle();
        start.get().onBackPressed();
        // The screen is destroyed before time advances, so the delayed routing comes due after
        // destruction; a null next screen shows it started nothing.
        start.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextScreen(start.get()));
    }

    /** A2-2: back during the countdown leaves the app; MainActivity does not open afterwards. */
    @Test
    public void a2_02_backDuringCountdownOpensNothing() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        settle();
        welcome.get().onBackPressed();
        welcome.pause().stop().destroy();
        // Six seconds passes the whole countdown, which the next test shows ends at five.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(nextScreen(welcome.get()));
    }

    @Test
    public void a2_02_openingAdCountdown() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        settle();
        TextView count = welcome.findViewById(R.id.textView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second in, the label reads 4; four seconds in, it reads 1 and the screen is still
        // open. At five seconds MainActivity starts and the welcome screen finishes.
        assertEquals("4", count.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1", count.getText().toString());
        assertFalse(welcome.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), nextScreen(welcome));
        assertTrue(welcome.isFinishing());
    }
}
