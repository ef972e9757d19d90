package com.torretia.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torretia.app.AppTestBase;
import com.torretia.app.activities.user.LoginActivity;
import com.torretia.app.application.BaseApplication;
import com.torretia.library.base.IBase;
import com.torretia.library.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A6-2: the app, started again with a log-in saved by an earlier run, restores the session at launch. */
public class AutoLoginTest extends AppTestBase {

    private static final String SAVED_INFO = "{\"success\":true,\"login_user_id\":\"1001\",\"login_s_id\":\"expired\","
            + "\"user\":{\"id\":\"1001\",\"mobile\":\"13800138000\"}}";

    /** The process restarted after a password log-in: the preferences of the earlier run are there before onCreate. */
    public static class SavedPasswordLogIn extends BaseApplication {
        @Override
        public void onCreate() {
            SPUtils.put(this, "login_name", "13800138000");
            SPUtils.put(this, "login_user_password", "123456");
            SPUtils.put(this, "login_user_info", SAVED_INFO);
            SPUtils.put(this, "login_user_id", "1001");
            SPUtils.put(this, "login_s_id", "expired");
            super.onCreate();
        }
    }

    /** The process restarted after an SMS-code (or WeChat) log-in whose session the server no longer knows. */
    public static class SavedExpiredCodeLogIn extends BaseApplication {
        @Override
        public void onCreate() {
            SPUtils.put(this, "loginUserWeChat", true);
            SPUtils.put(this, "login_user_info", SAVED_INFO);
            SPUtils.put(this, "login_user_id", "1001");
            SPUtils.put(this, "login_s_id", "expired");
            super.onCreate();
        }
    }

    @Test
    @Config(application = SavedPasswordLogIn.class)
    public void a6_02_autoLogin() {
        settle();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("1001", IBase.loginUser.getLogin_user_id());
        String sid = IBase.loginUser.getLogin_s_id();
        assertNotNull(backend.store.userOfSession("1001", sid));
        assertTrue(((String) SPUtils.get(app, "login_user_info", "")).contains(sid));
        assertEquals("13800138000", SPUtils.get(app, "JG_ALIAS", ""));
        assertEquals("1001", SPUtils.get(app, "im_user_id", ""));
        assertFalse(((String) SPUtils.get(app, "im_token", "")).isEmpty());
    }

    /** A6-2's refusal: an expired session sends the user to the log-in screen and drops the saved user info. */
    @Test
    @Config(application = SavedExpiredCodeLogIn.class)
    public void a6_02_expiredSessionGoesToLogIn() {
        settle();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isStart", false));
        assertEquals("", SPUtils.get(app, "login_user_info", ""));
        assertFalse(IBase.loginUser.getLogin_user_id() != null && !IBase.loginUser.getLogin_user_id().isEmpty());
    }
}
