/*
 * Drives the settings screen through Robolectric against the test backend. Each test signs in,
 * builds SettingActivity or a screen opened from it, types into fields and clicks. It calls
 * settle() before checking both the views and the rows in backend.store. The helpers serve that
 * flow: newUser seeds a separate account, type fills an EditText, sentCode reads the SMS code the
 * backend stored, confirmPrompt reads and accepts the latest dialog, and nextScreen takes the next
 * started activity. The update test sets the stored app version again before it returns.
 */
package com.torretia.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.setting.SettingActivity;
import com.torretia.app.activities.setting.UpdateMobileActivity;
import com.torretia.app.activities.setting.UpdatePasswordActivity;
import com.torretia.app.activities.user.AuthenticationCodeLogonActivity;
import com.torretia.app.activities.user.LoginActivity;
import com.torretia.app.application.RongAppContext;
import com.torretia.library.base.IBase;
import com.torretia.library.utils.SPUtils;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Jobs of area start on the settings screen: log out (A2-19), change password (A2-12), change mobile (A2-13). */
public class SettingJobsTest extends AppTestBase {

    /** A user of this test only (the seeded 1001 keeps its password and mobile for the other tests). */
    private static Map<String, Object> newUser(String mobile, String password) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("mobile", mobile);
        user.put("password", password);
        // The nickname uses the digits from index 7 on, so "13700000001" becomes 用户0001. A mobile
        // shorter than 7 characters would make substring throw.
        user.put("nickName", "用户" + mobile.substring(7));
        // The tests keep the returned row and read it again after the flow, expecting it to show
        // the backend's update of password or mobile.
        return backend.store.insert("users", user);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String nextScreen(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call sees the
        // following started screen. Both an empty queue and an intent without a component give
        // null.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    private static String sentCode(String mobile) {
        // Looks the code up by mobile in the smsCodes table. It fails with that mobile in the
        // message when no code was sent to it.
        Map<String, Object> sms = backend.store.find("smsCodes", "mobile", mobile);
        assertNotNull("no code sent to " + mobile, sms);
        return (String) sms.get("code");
    }

    /** Shows the prompt's text and taps its confirm button. */
    private static String confirmPrompt() {
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The text is read before the click, since tapping confirm may dismiss the dialog and its
        // views.
        String text = ((TextView) prompt.findViewById(R.id.promptContent)).getText().toString();
        prompt.findViewById(R.id.promptOk).performClick();
        return text;
    }

    @Test
    public void a2_19_logOut() {
        signIn();
        // The session id is kept before logging out so the server side can be checked for it
        // afterwards.
        String sid = IBase.loginUser.getLogin_s_id();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.settingLogout).performClick();
        assertEquals("确定退出账号？", confirmPrompt());
        settle();

        // After confirming, the app routes to the SMS log-in screen, and the backend no longer
        // maps the old session to user 1001. The saved log-in info, the password and the JG_ALIAS
        // preference are emptied, and the settings screen finishes.
        assertEquals(AuthenticationCodeLogonActivity.class.getName(), nextScreen(setting));
        assertNull(backend.store.userOfSession("1001", sid));
        assertEquals("", SPUtils.get(setting, "login_user_info", ""));
        assertEquals("", SPUtils.get(setting, "login_user_password", ""));
        assertEquals("", SPUtils.get(setting, "JG_ALIAS", ""));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void a2_12_changePassword() {
        Map<String, Object> user = newUser("13700000001", "old12345");
        signIn("13700000001", "old12345");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.settingUpdatePassword).performClick();
        // follow(setting) returns the screen that the click started, typed as
        // UpdatePasswordActivity.
        UpdatePasswordActivity update = follow(setting);
        type(update, R.id.forgetMobile, "13700000001");
        // The code exists in smsCodes only after this request has been handled, so settle() runs
        // before sentCode reads it.
        update.findViewById(R.id.forgetGetCode).performClick();
        settle();
        type(update, R.id.forgetCode, sentCode("13700000001"));
        type(update, R.id.forgetPassword, "new12345");
        update.findViewById(R.id.forget).performClick();
        settle();

        // The success prompt must be accepted first. Then the stored row carries the new password
        // and the form routes to LoginActivity.
        assertEquals("修改密码成功，需要重新登录", confirmPrompt());
        assertEquals("new12345", user.get("password"));
        assertEquals(LoginActivity.class.getName(), nextScreen(update));
        assertTrue(update.isFinishing());
    }

    /** A2-12's checks: a too short new password stays on the form; a wrong code gets the server's prompt. */
    @Test
    public void a2_12_changePasswordRefusals() {
        Map<String, Object> user = newUser("13700000004", "old12345");
        signIn("13700000004", "old12345");
        // Built directly rather than from settings, since only the form's own checks are exercised
        // here.
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        type(update, R.id.forgetMobile, "13700000004");
        type(update, R.id.forgetCode, "000000");
        type(update, R.id.forgetPassword, "12345");
        // "12345" has five characters, below the 6 to 15 range, so the form shows its error
        // without a backend call. That is why no settle() precedes the assertion.
        update.findViewById(R.id.forget).performClick();
        assertEquals("密码长度需设置6-15位之间", ((TextView) update.findViewById(R.id.forgetError)).getText().toString());

        update.findViewById(R.id.forgetGetCode).performClick();
        settle();
        // Picks a code certain to differ from the one sent: 111111 if the backend sent 000000,
        // otherwise 000000.
        type(update, R.id.forgetCode, sentCode("13700000004").equals("000000") ? "111111" : "000000");
        type(update, R.id.forgetPassword, "new12345");
        update.findViewById(R.id.forget).performClick();
        settle();
        assertEquals("验证码错误", confirmPrompt());
        // The refused request leaves the stored password as it was.
        assertEquals("old12345", user.get("password"));
    }

    @Test
    public void a2_13_changeMobile() {
        Map<String, Object> user = newUser("13700000002", "pass1234");
        signIn("13700000002", "pass1234");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The masked mobile keeps the first three and last four digits: 13700000002 shows as
        // 137****0002.
        assertEquals("137****0002", ((TextView) setting.findViewById(R.id.settingMobileState)).getText().toString());
        setting.findViewById(R.id.settingMobile).performClick();
        UpdateMobileActivity update = follow(setting);
        assertEquals("修改手机号", ((TextView) update.findViewById(R.id.baseTitle)).getText().toString());
        type(update, R.id.updateMobileNumber, "13700000003");
        update.findViewById(R.id.updateMobileGetCode).performClick();
        settle();
        // The code is sent to the new number, so it is looked up under 13700000003, not the
        // signed-in one.
        type(update, R.id.updateMobileCode, sentCode("13700000003"));
        type(update, R.id.updateMobilePassword, "pass1234");
        update.findViewById(R.id.updateMobile).performClick();
        settle();

        // The toast uses a custom view, so its text is read from toastContent inside that view.
        assertEquals("修改成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastContent)).getText().toString());
        // Both the stored row and the in-memory logged-in user must carry the new number.
        assertEquals("13700000003", user.get("mobile"));
        assertEquals("13700000003", IBase.loginUser.getUser().getMobile());
        assertTrue(update.isFinishing());
    }

    /** A2-5 / A6-14 from the settings row: the same version says so; a newer one offers the update. */
    @Test
    public void a2_05_updateTheApp() throws Exception {
        signIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.settingVersionUpdate).performClick();
        settle();
        // With the stored version unchanged, the check reports that the app is already current.
        assertEquals("当前已是最新版本！", confirmPrompt());

        // Raising the stored app_version to 9.9 makes the next check see a newer version and set
        // IBase.isNewVersion.
        backend.store.find("sysConf", "confKey", "app_version").put("confValue", "9.9");
        setting.findViewById(R.id.settingVersionUpdate).performClick();
        settle();
        assertTrue(IBase.isNewVersion);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A6-14: 立即更新 downloads the APK through the proxy; the progress dialog runs to 100% and the install follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.uploadConfirm).performClick();
        // Polls in real time, idling the main looper and sleeping 20 ms per round. It stops once a
        // permission request is recorded or 10 seconds pass, so the assertion below fails with a
        // message instead of hanging.
        for (long end = System.currentTimeMillis() + 10_000; shadowOf(setting).getLastRequestedPermission() == null
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no install request", shadowOf(setting).getLastRequestedPermission());
        // The install-packages permission must be requested before the installer opens.
        assertEquals(Manifest.permission.REQUEST_INSTALL_PACKAGES, shadowOf(setting).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("汽车金融大全.apk（100%）", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.progressContent)).getText().toString());
        Intent install = shadowOf(setting).getNextStartedActivity();
        // Skips other started activities until the ACTION_VIEW intent that opens the downloaded
        // package.
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = shadowOf(setting).getNextStartedActivity(); // after the permission request
        }
        assertNotNull("no installer started", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file lands in the app's external downloads folder and must not be empty.
        assertTrue(new File(setting.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "汽车金融大全.apk").length() > 0);
        // Sets the stored app_version to 1.0 again so the raised value does not stay in
        // backend.store.
        backend.store.find("sysConf", "confKey", "app_version").put("confValue", "1.0");
    }

    @Test
    public void a2_18_clearCache() throws Exception {
        signIn();
        java.io.File cached = new java.io.File(com.torretia.library.utils.FileUtils.getImagePath(), "cached.jpg");
        // Writes 2048 zero bytes into the image folder so the cache size shown on setup cannot
        // read 0.0B.
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        TextView size = setting.findViewById(R.id.settingCache);
        assertTrue(!"0.0B".equals(size.getText().toString()));
        // The PDF cache folder may be gone by then: the rest is cleared all the same.
        com.torretia.library.utils.FileUtils.deleteFile(new java.io.File(com.torretia.library.base.IBaseApplication.getPDFFilePath()));
        setting.findViewById(R.id.settingClearCache).performClick();
        assertEquals("确定清理缓存？", confirmPrompt());
        settle();

        // Clearing removes the file and resets the label to 0.0B. A second tap with nothing left
        // shows a different prompt.
        assertTrue(!cached.exists());
        assertEquals("0.0B", size.getText().toString());
        setting.findViewById(R.id.settingClearCache).performClick();
        assertEquals("很干净，无需清理", confirmPrompt());
    }
}
