package com.torretia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qiniu.android.common.AutoZone;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

/**
 * Base of the app's tests: the backend stand-in runs on a free port before the application starts, and
 * settle() lets the HTTP calls and the main looper finish.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static BackendServer backend;

    /**
     * Clients other than the app's OkHttpUtils (the Qiniu SDK) reach the stand-in as their http proxy; the
     * app's own requests to backend.url (127.0.0.1) stay off it.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(java.net.URI.create(backend.url()).getPort()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    /**
     * The Qiniu SDK asks its fixed region server https://uc.qbox.me for the upload hosts (AutoZone, no setting
     * for http), and the stand-in can't answer https; the query is sent over http instead, so that it reaches
     * the stand-in through the proxy like the upload itself.
     */
    /** FileProvider keeps the folders of the first test that used it; each test has folders of its own. */
    @Before
    public void forgetSharedFolders() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Before
    public void askQiniuRegionOverHttp() throws Exception {
        Field ucServer = AutoZone.class.getDeclaredField("ucServer");
        ucServer.setAccessible(true);
        ucServer.set(AutoZone.autoZone, "http://uc.qbox.me");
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

    /** A device with the WeChat app (its package and the signing certificate the SDK checks). */
    public static void installWeChat() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        String certificate = ReflectionHelpers.getStaticField(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        weChat.signatures = new Signature[]{new Signature(certificate)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** A device with a camera app, which the screens' ACTION_IMAGE_CAPTURE finds. */
    public static void installCamera() {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /** The camera app takes the photo the screen asked for: it writes to the address that came with the request and answers OK. */
    public static Uri takePhoto(Activity screen, byte[] photo) throws Exception {
        Intent capture = shadowOf(screen).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
            out.write(photo);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        return output;
    }

    /** A WeChat API as if WeChat were installed: it keeps the requests the app hands over (WeChat never answers here). */
    public static IWXAPI recordingWeChat(List<BaseReq> sent) {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getWXAppSupportAPI":
                    return 570425345;
                case "sendReq":
                    sent.add((BaseReq) args[0]);
                    return true;
                default:
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : method.getReturnType() == int.class ? 0 : null;
            }
        });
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
