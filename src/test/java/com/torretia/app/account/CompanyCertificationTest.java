package com.torretia.app.account;

import com.torretia.app.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.torretia.app.R;
import com.torretia.app.activities.user.RealCompanyActivity;
import com.torretia.library.base.IBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Company certification: sending it again after a refusal (A2-26), cancelling a passed one with an SMS code (A2-27). */
public class CompanyCertificationTest extends AppTestBase {

    @Test
    public void a2_27_cancelCompanyCertification() {
        Map<String, Object> user = backend.store.find("users", "id", "1001");
        user.put("isRealName", "yes");
        user.put("isCompany", "yes");
        // checkSchedule "2" together with a companies row whose is_auth is "2" gives the button
        // the label 取消认证, as the first assertion checks.
        user.put("checkSchedule", "2");
        user.put("companyName", "测试科技有限公司");
        user.put("company_companyCode", "C77");
        Map<String, Object> company = new LinkedHashMap<>();
        company.put("userId", "1001");
        company.put("companyName", "测试科技有限公司");
        company.put("companyCode", "C77");
        company.put("is_auth", "2");
        // The company row is keyed by companyCode "C77"; the cancel must remove it.
        backend.store.insert("companies", company);
        // Signs in only after the store edits, so the session picks up this certification state.
        signIn();
        RealCompanyActivity screen = Robolectric.buildActivity(RealCompanyActivity.class).setup().get();
        settle();
        assertEquals("取消认证", Screens.text(screen.getWindow().getDecorView(), R.id.realCompany));
        screen.findViewById(R.id.realCompany).performClick();
        Dialog verification = ShadowDialog.getLatestDialog();
        verification.findViewById(R.id.verificationGetCode).performClick();
        settle();
        String code = String.valueOf(backend.store.find("smsCodes", "mobile", "13800138000").get("code"));
        ((EditText) verification.findViewById(R.id.verificationCode)).setText(code);
        verification.findViewById(R.id.verificationOk).performClick();
        settle();
        assertEquals("取消成功", Screens.toast());
        // A successful cancel closes the screen, deletes the company row and turns isCompany back
        // to "no". The session's checkSchedule drops to "0".
        assertTrue(screen.isFinishing());
        assertNull(backend.store.find("companies", "companyCode", "C77"));
        assertEquals("no", user.get("isCompany"));
        assertEquals("0", IBase.loginUser.getUser().getCheckSchedule());
    }

    @Test
    public void a2_26_resubmitRefusedCertification() {
        Map<String, Object> user = backend.store.find("users", "id", "1001");
        user.put("isRealName", "yes");
        user.put("isCompany", "no");
        // checkSchedule "3" together with a check reason makes the screen show 认证未通过 and that
        // reason.
        user.put("checkSchedule", "3");
        user.put("companyName", "测试科技有限公司");
        user.put("company_corporation", "张三");
        user.put("company_companyKpTypeOne", "汽车金融");
        user.put("company_companyKpTypeTwo", "融资租赁");
        user.put("company_corporationLicense", "http://img.example/licence.png");
        user.put("company_checkReason", "营业执照不清晰");
        signIn();
        RealCompanyActivity screen = Robolectric.buildActivity(RealCompanyActivity.class).setup().get();
        settle();
        assertEquals("认证未通过", Screens.text(screen.getWindow().getDecorView(), R.id.realCompany));
        assertTrue(Screens.text(screen.getWindow().getDecorView(), R.id.realCompanyCheckReason).contains("营业执照不清晰"));
        ((EditText) screen.findViewById(R.id.realCompanyCorporation)).setText("李四");
        assertEquals("提交认证", Screens.text(screen.getWindow().getDecorView(), R.id.realCompany));
        assertTrue(screen.findViewById(R.id.realCompany).isEnabled());
        screen.findViewById(R.id.realCompany).performClick();
        settle();
        assertEquals("认证提交成功，请耐心等待审核", Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.promptContent));
        // Nothing inserted this row before the submit, so it is found by userId. corporation holds
        // the new value, and companyKpTypeTwo is carried over from the user's company_ fields.
        Map<String, Object> company = backend.store.find("companies", "userId", "1001");
        assertEquals("李四", company.get("corporation"));
        assertEquals("融资租赁", company.get("companyKpTypeTwo"));
        // After the submit, checkSchedule is "1" both in the store and in the session.
        assertEquals("1", user.get("checkSchedule"));
        assertEquals("1", IBase.loginUser.getUser().getCheckSchedule());
    }
}
