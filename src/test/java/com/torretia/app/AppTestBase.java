package com.torretia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.torretia.app.activities.user.LoginActivity;
import com.torretia.library.base.IBase;

import com.torretia.library.http.utils.OkHttpUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/**
 * Base of the app's tests: the backend stand-in runs on a free port before the application starts, and
 * settle() lets the HTTP calls and the main looper finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * A device gives the app a native-library folder; Robolectric leaves it null, so the application's
     * Fresco.initialize fails at SoLoader.init (it is only logged) and every Fresco view fails to inflate.
     * The folder is given and Fresco started again, as on a device.
     */
    @Before
    public void startFresco() {
        Application app = RuntimeEnvironment.getApplication();
        if (app.getApplicationInfo().nativeLibraryDir == null) {
            app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        }
        Fresco.initialize(app);
    }

    /** Signs in through the log-in screen, as a user does; the app keeps the session (IBase.loginUser, preferences). */
    public static void signIn(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginUserName)).setText(mobile);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.login).performClick();
        settle();
        if (IBase.loginUser == null || IBase.loginUser.getUser() == null || !mobile.equals(IBase.loginUser.getUser().getMobile())) {
            throw new AssertionError("sign-in failed for " + mobile);
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The test user of stubs/data/seed.json. */
    public static void signIn() {
        signIn("13800138000", "123456");
    }

    /** Starts the activity that the given one started last (its Intent as the app built it), or fails. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            T screen = Robolectric.buildActivity(type, next).setup().get();
            settle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until no HTTP call is queued or running and nothing is left to do (10 s at most). */
    public static void settle() {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (OkHttpUtils.mOkHttpClient.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
