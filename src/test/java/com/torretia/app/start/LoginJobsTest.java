/*
 * Drives the password log-in, SMS-code log-in and registration screens under Robolectric against
 * the backend fixture of AppTestBase, whose store the tests query for sent codes, sessions and
 * users. Each test builds its screen, fills fields through type, clicks, and calls the base
 * class's settle() before asserting. It then checks three things: the screen started next, the
 * static IBase.loginUser, and the values SPUtils wrote. The SMS flows read the generated code back
 * from the store's smsCodes table through sentCode, so a code request must have gone through
 * first. signedOut resets the static log-in user before every test.
 */
package com.torretia.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.MainActivity;
import com.torretia.app.activities.user.AuthenticationCodeLogonActivity;
import com.torretia.app.activities.user.LoginActivity;
import com.torretia.app.activities.user.RegisterActivity;
import com.torretia.library.base.IBase;
import com.torretia.library.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/** Jobs of area start: log in with password (A2-7), with an SMS code (A2-6), register (A2-9). */
public class LoginJobsTest extends AppTestBase {

    /**
     * IBase.loginUser is static and outlives a single test in the JVM, so each test starts from a
     * fresh BeanUser; the refusal tests' null session checks rely on this reset.
     */
    @Before
    public void signedOut() {
        IBase.loginUser = new com.torretia.library.bean.BeanUser();
        settle();
    }

    /**
     * setText notifies the field's TextWatchers, so form state that depends on the text updates as
     * if the user had typed; a view that is not an EditText throws ClassCastException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Consumes the next intent Robolectric recorded for this activity, so two calls check two
     * successive starts. Returns null when nothing was started or the intent has no explicit
     * component.
     */
    private static String nextScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /**
     * Fails with a message naming the mobile when no smsCodes row exists, so a code request that
     * never reached the backend shows up here rather than as a NullPointerException.
     */
    private static String sentCode(String mobile) {
        Map<String, Object> sms = backend.store.find("smsCodes", "mobile", mobile);
        assertNotNull("no code sent to " + mobile, sms);
        return (String) sms.get("code");
    }

    /**
     * Assumes the latest dialog uses the prompt layout; any other dialog yields a null view and a
     * NullPointerException.
     */
    private static String promptText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.promptContent)).getText().toString();
    }

    @Test
    public void a2_07_logInWithPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.loginUserName, "13800138000");
        type(login, R.id.loginPassword, "123456");
        // Confirms that the typed text enabled the log-in button before clicking it.
        assertTrue(login.findViewById(R.id.login).isEnabled());
        login.findViewById(R.id.login).performClick();
        settle();

        // Success starts MainActivity and finishes the log-in screen. The session id must be one
        // the store knows for user 1001. The name and password are saved to preferences, the same
        // keys AutoLoginTest seeds for a restart.
        assertEquals(MainActivity.class.getName(), nextScreen(login));
        assertTrue(login.isFinishing());
        assertEquals("1001", IBase.loginUser.getLogin_user_id());
        assertNotNull(backend.store.userOfSession("1001", IBase.loginUser.getLogin_s_id()));
        assertTrue(((String) SPUtils.get(login, "login_user_info", "")).contains("13800138000"));
        assertEquals("13800138000", SPUtils.get(login, "login_name", ""));
        assertEquals("123456", SPUtils.get(login, "login_user_password", ""));
    }

    /** A2-7's checks: a bad mobile or a short password stops on the form; a wrong password gets the server's prompt. */
    @Test
    public void a2_07_logInRefusals() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView error = login.findViewById(R.id.loginError);
        // Seven digits fail the local mobile check. The check runs on the click itself, so the
        // inline error is asserted without settle().
        type(login, R.id.loginUserName, "1380013");
        type(login, R.id.loginPassword, "123456");
        login.findViewById(R.id.login).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("请输入正确的手机号", error.getText().toString());

        type(login, R.id.loginUserName, "13800138000");
        // Five characters fail the password format check on the same error view.
        type(login, R.id.loginPassword, "12345");
        login.findViewById(R.id.login).performClick();
        assertEquals("密码格式不正确", error.getText().toString());

        // A well-formed but wrong password passes the local checks, so the refusal comes from the
        // backend. settle() lets its answer arrive, and it appears in a prompt dialog rather than
        // the inline error.
        type(login, R.id.loginPassword, "654321");
        login.findViewById(R.id.login).performClick();
        settle();
        assertEquals("用户名或密码错误", promptText());
        assertNull(nextScreen(login));
        assertNull(IBase.loginUser.getLogin_s_id());
    }

    @Test
    public void a2_06_logInWithSmsCode() {
        AuthenticationCodeLogonActivity screen = Robolectric.buildActivity(AuthenticationCodeLogonActivity.class).setup().get();
        type(screen, R.id.loginUserName, "13800138000");
        // Requesting a code makes the backend store an smsCodes row; settle() is needed before
        // sentCode can find it.
        screen.findViewById(R.id.forgetGetCode).performClick();
        settle();
        type(screen, R.id.forgetCode, sentCode("13800138000"));
        screen.findViewById(R.id.login).performClick();
        settle();

        assertEquals(MainActivity.class.getName(), nextScreen(screen));
        assertEquals("1001", IBase.loginUser.getLogin_user_id());
        assertNotNull(backend.store.userOfSession("1001", IBase.loginUser.getLogin_s_id()));
        // loginUserWeChat true marks a log-in without a saved password, the flag AutoLoginTest
        // sets for its SMS-code restart.
        assertEquals(true, SPUtils.get(screen, "loginUserWeChat", false));
        assertEquals("13800138000", SPUtils.get(screen, "JG_ALIAS", ""));
    }

    /** A2-6's checks: a wrong code is refused with the server's prompt and nobody is logged in. */
    @Test
    public void a2_06_wrongSmsCode() {
        AuthenticationCodeLogonActivity screen = Robolectric.buildActivity(AuthenticationCodeLogonActivity.class).setup().get();
        type(screen, R.id.loginUserName, "13800138000");
        screen.findViewById(R.id.forgetGetCode).performClick();
        settle();
        String code = sentCode("13800138000");
        // Picks a six-digit code that surely differs from the sent one: 000000, or 111111 when the
        // sent code happens to be 000000.
        type(screen, R.id.forgetCode, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.login).performClick();
        settle();

        assertEquals("验证码错误", promptText());
        assertNull(nextScreen(screen));
        assertNull(IBase.loginUser.getLogin_s_id());
    }

    @Test
    public void a2_09_register() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginRegister).performClick();
        RegisterActivity register = follow(login);
        type(register, R.id.registerMobile, "13911112222");
        register.findViewById(R.id.registerGetCode).performClick();
        settle();
        // After the 60 s countdown, 重新获取 → 短信验证码 asks again with the mc the screen keeps for 300 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", ((TextView) register.findViewById(R.id.registerGetCode)).getText().toString());
        register.findViewById(R.id.registerGetCode).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.spinner);
        shadowOf(choices).performItemClick(0);
        settle();
        assertFalse(register.findViewById(R.id.registerGetCode).isEnabled());
        assertTrue(((TextView) register.findViewById(R.id.registerGetCode)).getText().toString().endsWith("秒"));
        type(register, R.id.registerCode, sentCode("13911112222"));
        type(register, R.id.registerPassword, "abc12345");
        register.findViewById(R.id.register).performClick();
        settle();

        Map<String, Object> user = backend.store.find("users", "mobile", "13911112222");
        assertNotNull(user);
        assertEquals("abc12345", user.get("password"));
        assertEquals(MainActivity.class.getName(), nextScreen(register));
        assertEquals(String.valueOf(user.get("id")), IBase.loginUser.getLogin_user_id());
        // The default passed is true, so reading false proves the flag was written as false for
        // this password account.
        assertEquals(false, SPUtils.get(register, "loginUserWeChat", true));
        assertEquals("abc12345", SPUtils.get(RuntimeEnvironment.getApplication(), "login_user_password", ""));
    }

    /** A2-9's checks: a mobile already registered gets no code. */
    @Test
    public void a2_09_mobileAlreadyRegistered() {
        // Uses the mobile the store already holds for user 1001, the account the log-in tests sign
        // into.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.registerMobile, "13800138000");
        register.findViewById(R.id.registerGetCode).performClick();
        settle();
        assertEquals("该手机号已注册", promptText());
        // The register button stays disabled because no code was sent.
        assertFalse(register.findViewById(R.id.register).isEnabled());
    }
}
