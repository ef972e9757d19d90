package com.torretia.app.account;

import com.torretia.app.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.torretia.app.R;
import com.torretia.app.activities.my.CompanyHomepageActivity;
import com.torretia.library.bean.BeanCompanyHomepage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/** Editing the company homepage's introductions (A3-21), opened from the company page as its H5 does. */
public class CompanyHomepageTest extends AppTestBase {

    @Test
    public void a3_21_editCompanyIntroduction() {
        // the user's checked-in company, which the company page reads (findByEnterpriseThisUser.do)
        Map<String, Object> company = new LinkedHashMap<>();
        // createUserId ties the company to the user that signIn logs in as.
        company.put("createUserId", "1001");
        company.put("enterpriseState", "1");
        company.put("enterpriseName", "测试科技有限公司");
        company.put("enterpriseIntro", "旧的公司简介");
        company.put("enterpriseTeamIntro", "旧的团队介绍");
        // insert gives the map an id, which the bean reads next. The save is then checked by
        // reading this same map.
        backend.store.insert("enterprises", company);
        signIn();
        // The bean carries the id and the current texts, so the form opens filled and the save can
        // point at the right row.
        BeanCompanyHomepage.ItemsBean bean = new BeanCompanyHomepage.ItemsBean();
        bean.setId(String.valueOf(company.get("id")));
        bean.setEnterpriseName("测试科技有限公司");
        bean.setEnterpriseIntro("旧的公司简介");
        bean.setEnterpriseTeamIntro("旧的团队介绍");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyHomepageActivity.class)
                .putExtra("companyHomepage", bean).putExtra("type", "h5");
        CompanyHomepageActivity screen = Robolectric.buildActivity(CompanyHomepageActivity.class, intent).setup().get();
        assertEquals("旧的公司简介", ((EditText) screen.findViewById(R.id.companyProfile)).getText().toString());
        View save = screen.findViewById(R.id.companyHomepageSave);
        ((EditText) screen.findViewById(R.id.teamIntroduction)).setText("");
        // Emptying one introduction is enough to disable saving.
        assertFalse(save.isEnabled()); // both introductions are needed
        ((EditText) screen.findViewById(R.id.companyProfile)).setText("专注汽车金融科技服务");
        ((EditText) screen.findViewById(R.id.teamIntroduction)).setText("二十人的研发团队");
        assertTrue(save.isEnabled());
        // Saving sends both texts. After settle() the toast confirms the save, and the store map
        // holds the new values.
        save.performClick();
        settle();
        assertEquals("保存成功", Screens.toast());
        assertEquals("专注汽车金融科技服务", company.get("enterpriseIntro"));
        assertEquals("二十人的研发团队", company.get("enterpriseTeamIntro"));
    }
}
