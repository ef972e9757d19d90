package com.torretia.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.StartActivity;
import com.torretia.app.activities.user.LoginActivity;
import com.torretia.app.activities.user.RegisterActivity;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanUser;
import com.torretia.library.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Slips of area start checked against the jobs they touch (A2-1, A2-7 with A6-2, A2-9). */
public class StartSlipsTest extends AppTestBase {

    /** A2-1: a splash copy that closes itself because the app is only brought to the front routes nowhere. */
    @Test
    public void a2_01_broughtToFrontCopyDoesNotRouteAgain() {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "isPermissions", true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    /** A2-7 then A6-2: after a password log-in, the next launch whose session has expired logs in again with the saved password. */
    @Test
    public void a2_07_passwordLogInIsRestoredWithThePassword() {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        backend.store.signOut(IBase.loginUser.getLogin_s_id()); // the session expires before the next launch
        IBase.loginUser = new BeanUser();
        ReflectionHelpers.callInstanceMethod(app, "autoLogin"); // what BaseApplication.onCreate runs at launch
        settle();

        assertNull(shadowOf(app).getNextStartedActivity()); // not sent to the log-in screen
        assertNotNull(backend.store.userOfSession("1001", IBase.loginUser.getLogin_s_id()));
        assertTrue(((String) SPUtils.get(app, "login_user_info", "")).contains(IBase.loginUser.getLogin_s_id()));
    }

    /** A2-9 after a WeChat payment: the register screen opens with a free invitation-code field. */
    @Test
    public void a2_09_registerAfterAWeChatPayment() {
        IBase.loginUser = new BeanUser();
        // What the WeChat pay of MyMemberPurchaseActivity (and JobWantedPayment, PaymentOfCertificate) leaves behind.
        RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE).edit().putInt("selectcolor", 0).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginRegister).performClick();
        RegisterActivity register = follow(login);

        EditText invitation = register.findViewById(R.id.registerInvitationCode);
        assertTrue(invitation.isFocusable());
        assertEquals("", invitation.getText().toString());
    }
}
