package com.torretia.app.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.minovel.activity.EtopScanVinActivity;
import com.minovel.utils.ToastUtil;
import com.torretia.app.AppTestBase;
import com.torretia.app.activities.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs A2-49 (scan a VIN from an H5 page) and A1-19 (the single reusable toast). */
public class VinScanTest extends AppTestBase {

    private static WebActivity vinPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return WebPageTest.open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://app.service.example/mobile/selectVin/index.html#/"));
    }

    // A2-49: the page's scan button opens the VIN scanner; the engine's licence refuses, the scanner says so,
    // and backing out of it leaves the page open.
    @Test
    public void a2_49_vinScanReportsRefusedLicence() {
        signIn();
        WebActivity page = vinPage();
        WebPageTest.js(page, "mBtnScan");
        Intent scan = shadowOf(page).getNextStartedActivity();
        assertEquals(EtopScanVinActivity.class.getName(), scan.getComponent().getClassName());
        Robolectric.buildActivity(EtopScanVinActivity.class, scan).setup();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("VIN识别引擎初始化失败，错误码："));

        shadowOf(page).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertFalse(page.isFinishing());
    }

    // A2-49: a recognised VIN goes back to the page's script.
    @Test
    public void a2_49_vinResultGoesToPage() {
        signIn();
        WebActivity page = vinPage();
        WebPageTest.js(page, "mBtnScan");
        Intent scan = shadowOf(page).getNextStartedActivity();
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("vinResult", "LSVAU2180N2183721"));
        WebPageTest.settle();
        assertEquals("javascript:scanQRCallBack('LSVAU2180N2183721')", shadowOf((android.webkit.WebView) page.findViewById(com.torretia.app.R.id.web)).getLastLoadedUrl());
    }

    // A1-19: the scanner's messages reuse one toast, which closing the scanner cancels and drops.
    @Test
    public void a1_19_singleToast() {
        ActivityController<EtopScanVinActivity> first = Robolectric.buildActivity(EtopScanVinActivity.class).setup();
        Toast toast = ToastUtil.mToast;
        Robolectric.buildActivity(EtopScanVinActivity.class).setup();
        assertSame(toast, ToastUtil.mToast);
        first.pause().stop().destroy();
        assertNull(ToastUtil.mToast);
    }
}
