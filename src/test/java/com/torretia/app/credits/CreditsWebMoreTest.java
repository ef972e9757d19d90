package com.torretia.app.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.minovel.activity.EtopScanVinActivity;
import com.minovel.activity.EtopVinRecogActivity;
import com.minovel.utils.ConstantConfig;
import com.minovel.view.VinCameraView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.account.Screens;
import com.torretia.app.activities.LifeInsuranceActivity;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.credits.CreditsActivity;
import com.torretia.app.activities.find.TrueInspectionActivity;
import com.torretia.app.activities.find.TrueInspectionViewExamplesActivity;
import com.torretia.app.activities.main.FindActivity;
import com.torretia.app.activities.my.CompanyHomepageActivity;
import com.torretia.app.activities.user.PersonalActivity;
import com.torretia.app.wxapi.WXEntryActivity;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanCompanyHomepage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Jobs A4-25 (Themis query page), A4-27 (customer service of a query product), A4-30 (example certificates),
 * A2-42 (car insurance page), A2-48 (bind WeChat from H5), A2-51 (fly-sheet notes / new fly-sheet),
 * A2-52 (my company homepage from H5), A1-17 (live VIN scan) and A1-18 (VIN from an imported photo).
 */
public class CreditsWebMoreTest extends AppTestBase {

    private static final String REAL_NAME_USER = "13900139000";

    private static String loadedUrl(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
    }

    private static String sessionQuery() {
        return "?s_id=" + IBase.loginUser.getLogin_s_id() + "&user_id=" + IBase.loginUser.getLogin_user_id() + "&myLatitude=";
    }

    private static String promptText() {
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        return ((TextView) prompt.findViewById(R.id.promptContent)).getText().toString();
    }

    /** Clicks group `group` of section `section` of the Find menu, as a finger does. */
    private static void clickFindGroup(FindActivity find, int section, int group) {
        ListView finds = find.findViewById(R.id.finds);
        ExpandableListView groups = finds.getChildAt(section).findViewById(R.id.itemExpandableList);
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        groups.performItemClick(groups.getChildAt(flat - groups.getFirstVisiblePosition()), flat, group);
        settle();
    }

    // A4-25: the Themis tile opens the query page logged in, whose history button opens the history page.
    @Test
    public void a4_25_themisQueryPage() {
        signIn();
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
        assertEquals("信息查询", ((TextView) credits.findViewById(R.id.baseTitle)).getText().toString());
        credits.findViewById(R.id.themis_query).performClick();
        WebActivity page = follow(credits);
        assertTrue(loadedUrl(page), loadedUrl(page).startsWith("http://app.credit-portal.example/mobile/themis/index.html#/" + sessionQuery()));
        TextView history = page.findViewById(R.id.webTextButton);
        assertEquals("查询历史", history.getText().toString());
        history.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.autolend.example/mobile/themis/index.html#/selectHistory", next.getStringExtra("url"));
        assertEquals("查询历史", next.getStringExtra("title"));
    }

    // A4-27: a real-name user asks the query service contact; its dialog dials the contact's number.
    @Test
    public void a4_27_contactQueryService() {
        signIn(REAL_NAME_USER, "123456");
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
        credits.findViewById(R.id.offlineActivityBtn).performClick();
        settle();
        Dialog chat = ShadowDialog.getLatestDialog();
        assertEquals("如有疑问可联系查询客服进行沟通", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        chat.findViewById(R.id.onlineCommunication).performClick();
        Intent dial = shadowOf(credits).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    // A4-27, the real-name rule: without it the button asks to complete the profile and asks no contact.
    @Test
    public void a4_27_contactNeedsRealName() {
        signIn();
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class).setup().get();
        credits.findViewById(R.id.offlineActivityBtn).performClick();
        settle();
        assertEquals(credits.getString(R.string.RealNameNeeds), promptText());
        ShadowDialog.getLatestDialog().findViewById(R.id.promptOk).performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(credits).getNextStartedActivity().getComponent().getClassName());
    }

    // A4-30: the certificate page's example link opens the example page, which its back button closes.
    @Test
    public void a4_30_viewExampleCertificates() {
        signIn(REAL_NAME_USER, "123456");
        TrueInspectionActivity inspection = Robolectric.buildActivity(TrueInspectionActivity.class).setup().get();
        settle();
        inspection.findViewById(R.id.viewExamples).performClick();
        TrueInspectionViewExamplesActivity examples = follow(inspection);
        assertEquals("合格证示例", ((TextView) examples.findViewById(R.id.baseTitle)).getText().toString());
        assertTrue(Screens.shows(examples.getWindow().getDecorView(), examples.getString(R.string.credits_example_hint)));
        examples.findViewById(R.id.baseBack).performClick();
        assertTrue(examples.isFinishing());
    }

    // A2-42: the Find menu's insurance entry opens the insurance page logged in, with its notice on top.
    @Test
    public void a2_42_carInsurancePage() {
        signIn();
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        settle();
        clickFindGroup(find, 1, 0);
        LifeInsuranceActivity insurance = follow(find);
        assertTrue(loadedUrl(insurance), loadedUrl(insurance).startsWith("https://chexian.zhongyuanib.com/c/CH10000084" + sessionQuery()));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.clear).performClick();
        assertFalse(notice.isShowing());
        insurance.findViewById(R.id.webBack).performClick();
        assertTrue(insurance.isFinishing());
    }

    // A2-48: without WeChat the page's bind button only says so; with it, the request goes to WeChat, and once WeChat
    // hands back an authorisation (WXEntryActivity), the page binds that WeChat account to the signed-in user.
    @Test
    public void a2_48_bindWeChatFromH5() throws Exception {
        signIn();
        WebActivity.isWXLogin = false;
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                        .putExtra("url", "http://app.autolend.example/mobile/share/app1-4-2/account/index.html#/")).setup();
        settle();
        WebActivity page = controller.get();
        WebPageTest.js(page, "authorizedWeChat");
        assertEquals("未找到微信应用", promptText());
        installWeChat();
        WebPageTest.js(page, "authorizedWeChat");
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("kaopuWXBind", new SendAuth.Req(toWeChat.getExtras()).transaction);

        controller.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.transaction = "kaopuWXBind";
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "bind48";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        controller.resume();
        settle();
        assertEquals("wx_bind48", backend.store.find("users", "id", "1001").get("wxUnionId"));
        assertTrue(Screens.shows(ShadowToast.getLatestToast().getView(), "绑定成功"));
    }

    // A2-51: the Find menu's fly-sheet page; its 发布 button (real name) opens the new fly-sheet page, whose
    // 须知 button shows the notes.
    @Test
    public void a2_51_flySheetNotesAndNewFlySheet() {
        signIn(REAL_NAME_USER, "123456");
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        settle();
        clickFindGroup(find, 1, 1);
        WebActivity flySheets = follow(find);
        TextView release = flySheets.findViewById(R.id.webTextButton);
        assertEquals("发布", release.getText().toString());
        release.performClick();
        WebActivity newSheet = follow(flySheets);
        assertTrue(loadedUrl(newSheet).startsWith("http://app.autolend.example/mobile/flyAloneC/index.html#/flyAloneNew?s_id="));
        TextView notes = newSheet.findViewById(R.id.webTextButton);
        assertEquals("须知", notes.getText().toString());
        notes.performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("飞单须知", ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.dialogHint)).getText().toString().startsWith("1. 发布的飞单信息须真实有效"));
    }

    // A2-51, the real-name rule: without it the 发布 button asks to complete the profile instead.
    @Test
    public void a2_51_newFlySheetNeedsRealName() {
        signIn();
        WebActivity flySheets = WebPageTest.open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://app.service.example/mobile/flyAloneC/index.html#/")
                .putExtra("isTextButton", "发布").putExtra("status", 265));
        flySheets.findViewById(R.id.webTextButton).performClick();
        assertEquals(flySheets.getString(R.string.RealNameNeeds), promptText());
        ShadowDialog.getLatestDialog().findViewById(R.id.promptOk).performClick();
        assertEquals(PersonalActivity.class.getName(), shadowOf(flySheets).getNextStartedActivity().getComponent().getClassName());
    }

    // A2-52: the page asks for the company homepage; the user's checked-in company opens in the homepage screen.
    @Test
    public void a2_52_openMyCompanyHomepage() {
        signIn(REAL_NAME_USER, "123456");
        WebActivity page = WebPageTest.open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://app.autolend.example/mobile/share/app1-4-2/companyEnter/index.html#/"));
        WebPageTest.js(page, "nextPage", "CompanyHomepageActivity");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CompanyHomepageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("h5", next.getStringExtra("type"));
        BeanCompanyHomepage.ItemsBean company = (BeanCompanyHomepage.ItemsBean) next.getSerializableExtra("companyHomepage");
        assertEquals("301", company.getId());
        assertEquals("示例汽车金融服务有限公司", company.getEnterpriseName());
    }

    // A2-52, without a company: the prompt offers to check in, which opens the check-in page.
    @Test
    public void a2_52_noCompanyOffersCheckIn() {
        signIn();
        WebActivity page = WebPageTest.open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://app.autolend.example/mobile/share/app1-4-2/companyEnter/index.html#/"));
        WebPageTest.js(page, "nextPage", "CompanyHomepageActivity");
        assertEquals("您还没有入驻企业，是否去入驻？", promptText());
        ShadowDialog.getLatestDialog().findViewById(R.id.promptOk).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.autolend.example/mobile/share/app1-4-2/companyEnter/index.html#/", next.getStringExtra("url"));
    }

    // A1-17: the scanner opens the camera when its surface is ready and feeds it the preview frames; the
    // refusing engine recognises none, so the scanner stays open until its back button closes it without a VIN.
    @Test
    public void a1_17_liveScanRecognisesNothing() {
        EtopScanVinActivity scanner = Robolectric.buildActivity(EtopScanVinActivity.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        VinCameraView view = (VinCameraView) root.getChildAt(0);
        // The system creates the surface, then reports its size.
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ReflectionHelpers.getField(view, "mCamera");
        assertNotNull(camera);
        shadowOf(camera.getParameters()).addSupportedPreviewSize(1280, 720); // the device camera's HD size
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceChanged(holder, 0, 1080, 1920);
        }
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        assertEquals(1280, view.preWidth); // the only size at least 500 high
        assertEquals(720, view.preHeight);
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, camera.getParameters().getFocusMode());

        shadowOf(camera).invokePreviewCallback(new byte[1280 * 720 * 3 / 2]);
        long end = System.currentTimeMillis() + 5_000;
        while ((boolean) ReflectionHelpers.getField(view, "isStopRecog") && System.currentTimeMillis() < end) {
            Thread.yield(); // the frame runs on the view's recognition thread
        }
        assertFalse(ReflectionHelpers.<Boolean>getField(view, "isStopRecog"));
        assertFalse(scanner.isFinishing());

        assertTrue(Screens.clickText(root, "返回"));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertNull(shadowOf(scanner).getResultIntent());
    }

    // A1-18: the page installs the engine licence at load (none ships, so none is installed); an imported
    // photo goes to the recogniser, whose engine refuses the licence, says so and returns no VIN; the page stays.
    @Test
    public void a1_18_importedPhotoRefusedLicence() throws Exception {
        signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A gallery app is on the device.
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, pick);

        WebActivity page = WebPageTest.open(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://app.service.example/mobile/selectVin/index.html#/"));
        assertFalse(new File(page.getFilesDir(), ConstantConfig.licenseId).exists());
        WebPageTest.js(page, "mBtnImport");
        Intent pickPhoto = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickPhoto.getAction());
        assertEquals("image/*", pickPhoto.getType());

        File photo = new File(page.getCacheDir(), "vin.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(page).receiveResult(pickPhoto, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent recog = shadowOf(page).getNextStartedActivity();
        assertEquals(EtopVinRecogActivity.class.getName(), recog.getComponent().getClassName());
        assertEquals(photo.getPath(), recog.getStringExtra("imageFilePath"));

        EtopVinRecogActivity recogniser = Robolectric.buildActivity(EtopVinRecogActivity.class, recog).setup().get();
        assertEquals("VIN识别引擎初始化失败，错误码：-1", ShadowToast.getTextOfLatestToast());
        assertTrue(recogniser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recogniser).getResultCode());
        shadowOf(page).receiveResult(recog, shadowOf(recogniser).getResultCode(), shadowOf(recogniser).getResultIntent());
        assertFalse(page.isFinishing());
    }
}
