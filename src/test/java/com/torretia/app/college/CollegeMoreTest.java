package com.torretia.app.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torretia.app.R;
import com.torretia.app.activities.LikeActivity;
import com.torretia.app.activities.PDFActivity;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.college.CampaignActivity;
import com.torretia.app.activities.college.CollegeSearchActivity;
import com.torretia.app.activities.college.InformationDetailsActivity;
import com.torretia.app.activities.college.LiveDetailActivity;
import com.torretia.app.activities.community.CommunityPersonalActivity;
import com.torretia.app.activities.main.CollegeActivity;
import com.torretia.app.activities.user.PersonalActivity;
import com.torretia.app.frags.college.FragmentAlbum;
import com.torretia.app.frags.college.FragmentCampaign;
import com.torretia.app.frags.college.FragmentLive;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.BeanLive;
import com.torretia.library.utils.FileUtils;
import com.torretia.library.utils.JumpEventBus;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The College screen's other tabs (活动, 直播), the album list, one category's activities, who liked, and PDF reports. */
public class CollegeMoreTest extends CollegeTestBase {

    /** Opens the College screen on the given tab, as the main screen does with the extra "index". */
    private static CollegeActivity openCollege(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollegeActivity.class);
        intent.putExtra("index", index);
        CollegeActivity college = Robolectric.buildActivity(CollegeActivity.class, intent).setup().get();
        settle();
        return college;
    }

    /** The College screen's tab of the given type. */
    private static View tab(CollegeActivity college, Class<? extends Fragment> type) {
        for (Fragment tab : college.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                return tab.requireView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent next(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void a3_10_browseCollegeTab() {
        signIn();
        CollegeActivity college = openCollege(2);
        ViewPager pages = college.findViewById(R.id.collegeContent);
        TabLayout titles = college.findViewById(R.id.collegeTitles);
        assertEquals(2, pages.getCurrentItem());
        assertEquals(4, titles.getTabCount());
        assertEquals("直播", titles.getTabAt(3).getText().toString());
        // another screen switches the tab through the event bus
        JumpEventBus jump = new JumpEventBus();
        jump.setActivity("CollegeActivity");
        jump.setStatus(256);
        jump.setCurrentItem(0);
        EventBus.getDefault().post(jump);
        assertEquals(0, pages.getCurrentItem());
        college.findViewById(R.id.collegeSearch).performClick();
        assertEquals(CollegeSearchActivity.class.getName(), next(college).getComponent().getClassName());
    }

    @Test
    public void a6_21_offlineEventsTabAndContactService() {
        backend.store.find("users", "id", "1001").put("isRealName", "yes");
        Map<String, Object> contact = new LinkedHashMap<>();
        contact.put("type", "offline_activities");
        contact.put("name", "活动客服");
        contact.put("headImg", "");
        contact.put("mobile", "4000000001");
        backend.store.insert("customerService", contact);
        signIn();
        CollegeActivity college = openCollege(2);
        View page = tab(college, FragmentCampaign.class);
        TabLayout types = page.findViewById(R.id.collegeTypes);
        assertEquals(2, types.getTabCount());
        assertEquals("沙龙", types.getTabAt(1).getText().toString());
        AdapterView<?> events = page.findViewById(R.id.college);
        assertEquals(1, events.getAdapter().getCount());
        CollegeTabsTest.tap(events, 0);
        assertEquals("http://app.campaign.example/mobile/share/app1-6/activity/index.html#/detail?id=501", next(college).getStringExtra("url"));
        // no further page: the "no more" row is added, and a tap on it opens nothing
        ((TwinklingRefreshLayout) page.findViewById(R.id.collegeRefresh)).startLoadMore();
        settle();
        CollegeTabsTest.tap(events, 1);
        assertNull(shadowOf(college).getNextStartedActivity());
        // the floating button: the service contact, and its button dials the number
        page.findViewById(R.id.offlineActivityBtn).performClick();
        settle();
        Dialog chat = ShadowDialog.getLatestDialog();
        assertEquals("如有疑问可联系活动客服进行沟通", text(chat.getWindow().getDecorView(), R.id.tv_title));
        chat.findViewById(R.id.onlineCommunication).performClick();
        Intent dial = next(college);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000001", dial.getDataString());
    }

    /** Without real name the contact button asks the user to complete the profile, and opens it. */
    @Test
    public void a6_21_contactServiceNeedsRealName() {
        backend.store.find("users", "id", "1001").put("isRealName", "no");
        signIn();
        CollegeActivity college = openCollege(2);
        tab(college, FragmentCampaign.class).findViewById(R.id.offlineActivityBtn).performClick();
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("您还未完成实名认证，请先完善个人信息", text(prompt, R.id.promptContent));
        prompt.findViewById(R.id.promptOk).performClick();
        assertEquals(PersonalActivity.class.getName(), next(college).getComponent().getClassName());
    }

    @Test
    public void a6_22_liveRoomsTab() {
        signIn();
        CollegeActivity college = openCollege(3);
        AdapterView<?> rooms = tab(college, FragmentLive.class).findViewById(R.id.college);
        assertEquals(1, rooms.getAdapter().getCount());
        CollegeTabsTest.tap(rooms, 0);
        // the live room itself is A4-4's: here the Intent the tab hands over
        Intent room = next(college);
        assertEquals(LiveDetailActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("liveStream", room.getStringExtra("mediaType"));
        assertEquals("汽车金融直播间", ((BeanLive.RowsBean) room.getSerializableExtra("beanInfo")).getLiveHouseName());
    }

    /** Nothing in the app hosts FragmentAlbum, so a plain activity hosts it. */
    private static FragmentAlbum albums() {
        signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentAlbum albums = new FragmentAlbum();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, albums).commitNow();
        settle();
        return albums;
    }

    @Test
    public void a6_23_photoAlbumList() {
        FragmentAlbum albums = albums();
        FragmentActivity host = albums.requireActivity();
        AdapterView<?> list = albums.requireView().findViewById(R.id.college);
        assertEquals(1, list.getAdapter().getCount());
        CollegeTabsTest.tap(list, 0);
        Intent web = next(host);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.example/mobile/share/app1-4-2/aPhoto/index.html#/detail?id=801", web.getStringExtra("url"));
    }

    /** A6-23: a reply to a refresh that comes after the album's view is gone is taken quietly. */
    @Test
    public void a6_23_refreshAnsweredAfterTheViewIsGone() {
        FragmentAlbum albums = albums();
        FragmentActivity host = albums.requireActivity();
        ((TwinklingRefreshLayout) albums.requireView().findViewById(R.id.collegeRefresh)).startRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        host.getSupportFragmentManager().beginTransaction().remove(albums).commitNow();
        settle();
        assertNull(albums.getView());
    }

    /** Nothing in the app starts CampaignActivity; it is started with the extras it reads. */
    @Test
    public void a4_01_offlineActivitiesOfOneCategory() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CampaignActivity.class);
        intent.putExtra("id", 1);
        intent.putExtra("type", "沙龙");
        intent.putExtra("imageUrl", "");
        CampaignActivity campaign = Robolectric.buildActivity(CampaignActivity.class, intent).setup().get();
        settle();
        assertEquals("沙龙", text(campaign.getWindow().getDecorView(), R.id.collegeTypeTitle));
        assertEquals("共1个活动", text(campaign.getWindow().getDecorView(), R.id.collegeTypeSize));
        AdapterView<?> list = campaign.findViewById(R.id.collegeTypeList);
        assertEquals(1, list.getAdapter().getCount());
        CollegeTabsTest.tap(list, 0);
        Intent web = next(campaign);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.example/mobile/share/app1-6/activity/index.html#/detail?id=501", web.getStringExtra("url"));
    }

    /** Who liked a comment, opened with the extras CommentActivity puts (its 赞 row); a liker opens that user's page. */
    @Test
    public void a2_32_seeWhoLikedComment() {
        Map<String, Object> like = new LinkedHashMap<>();
        like.put("targetId", "301");
        like.put("userId", "1002");
        like.put("nickname", "别人");
        like.put("headImg", "");
        backend.store.insert("articleCommentLikes", like);
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LikeActivity.class);
        intent.putExtra("state", 258);
        intent.putExtra("isComment", true);
        intent.putExtra("id", "301");
        LikeActivity likers = Robolectric.buildActivity(LikeActivity.class, intent).setup().get();
        settle();
        assertEquals("1人赞过", text(likers.getWindow().getDecorView(), R.id.commentTitle));
        AdapterView<?> list = likers.findViewById(R.id.likes);
        assertEquals(1, list.getAdapter().getCount());
        CollegeTabsTest.tap(list, 0);
        Intent person = next(likers);
        assertEquals(CommunityPersonalActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("1002", person.getStringExtra("userId"));
    }

    /** Opens report article 103's PDF screen from its PDF row, as a reader does. */
    private static PDFActivity openReport103() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationDetailsActivity.class);
        intent.putExtra("informationId", "103");
        InformationDetailsActivity article = Robolectric.buildActivity(InformationDetailsActivity.class, intent).setup().get();
        settle();
        article.findViewById(R.id.informationDetailsPDFLayout).performClick();
        return openPdf(shadowOf(article).getNextStartedActivity());
    }

    /**
     * Starts the PDF screen and lets its report download run until the file is handed to the viewer (10 s at most).
     * The viewer's decoding task is held back: pdfium's native library can't load under Robolectric, and its error
     * would delete the file and start the download again.
     */
    static PDFActivity openPdf(Intent intent) {
        List<Runnable> decoding = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(decoding::add);
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10_000;
        while (decoding.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        settle();
        return pdf;
    }

    /** A4-12: a report whose file the server doesn't have: the loading dialog closes and the failure is shown. */
    @Test
    public void a4_12_reportFileMissing() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                .putExtra("informationId", "103").putExtra("pdfName", "已删除的报告.pdf")
                .putExtra("pdfUrl", "http://app.service.example/files/deleted.pdf");
        Robolectric.buildActivity(PDFActivity.class, intent).setup();
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog().findViewById(R.id.promptContent) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("下载文件出错", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.promptContent));
    }

    /** A jump that names the PDF screen without the page it comes from (a system message) opens it as an article's. */
    @Test
    public void a4_12_pdfScreenWithoutPrePage() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class);
        intent.putExtra("informationId", "103");
        intent.putExtra("pdfUrl", "http://app.service.example/files/report2026.pdf");
        intent.putExtra("pdfName", "2026年汽车金融年度报告.pdf");
        PDFActivity pdf = openPdf(intent);
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.downloadPDF).getVisibility());
    }

    /**
     * A2-36 up to the viewer (pdfium's native library can't load under Robolectric): the K-coin gate offers the
     * download, which records it, charges the price and copies the downloaded report to "my reports".
     */
    @Test
    public void a2_36_buyReportWithKCoins() throws Exception {
        backend.store.setKpPoints("1001", 25.0);
        backend.store.find("users", "id", "1001").put("isRealName", "yes");
        backend.store.table("userDownloads").clear();
        signIn();
        PDFActivity pdf = openReport103();
        pdf.findViewById(R.id.downloadPDF).performClick();
        settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("我的K币：25.0", text(dialog, R.id.dialogTitle));
        assertEquals("下载", text(dialog, R.id.dialogConfirm));
        dialog.findViewById(R.id.dialogConfirm).performClick();
        settle();
        Map<String, Object> bought = backend.store.find("userDownloads", "fileId", "103");
        assertNotNull(bought);
        assertEquals("2026年汽车金融年度报告.pdf", bought.get("name"));
        assertEquals(20.0, backend.store.kpPoints("1001"), 0.001);
        // the downloaded report is copied to "my reports"
        assertEquals("报告已下载", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.promptContent));
        File mine = new File(FileUtils.getPDFPath(), "2026年汽车金融年度报告.pdf");
        assertTrue(new String(java.nio.file.Files.readAllBytes(mine.toPath()), java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
    }

    /** Too few K coins: the dialog offers the page for earning them instead, and nothing is charged. */
    @Test
    public void a2_36_tooFewKCoinsOpensEarningPage() {
        backend.store.setKpPoints("1001", 2.0);
        backend.store.find("users", "id", "1001").put("isRealName", "yes");
        backend.store.table("userDownloads").clear();
        signIn();
        PDFActivity pdf = openReport103();
        pdf.findViewById(R.id.downloadPDF).performClick();
        settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("抱歉，您的K币不足，下载此报告需要消费5.0K币！", text(dialog, R.id.dialogHint));
        dialog.findViewById(R.id.dialogConfirm).performClick();
        Intent earn = next(pdf);
        assertEquals(WebActivity.class.getName(), earn.getComponent().getClassName());
        assertTrue(earn.getStringExtra("url").contains("/integral/index.html"));
        assertTrue(backend.store.table("userDownloads").isEmpty());
    }

    /** A VIP downloads without a K-coin charge; the report then counts as bought and points to "my reports". */
    @Test
    public void a2_36_vipDownloadsFreeThenReportIsBought() {
        Map<String, Object> user = backend.store.find("users", "id", "1001");
        user.put("isRealName", "yes");
        backend.store.setKpPoints("1001", 0);
        user.put("isVip", "yes");
        backend.store.table("userDownloads").clear();
        try {
            signIn();
            PDFActivity pdf = openReport103();
            pdf.findViewById(R.id.downloadPDF).performClick();
            settle();
            assertNotNull(backend.store.find("userDownloads", "fileId", "103"));
            assertEquals(0.0, backend.store.kpPoints("1001"), 0.001);
            pdf.findViewById(R.id.downloadPDF).performClick();
            settle();
            View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals("报告已下载", text(prompt, R.id.promptContent));
            prompt.findViewById(R.id.promptOk).performClick();
            assertEquals(com.torretia.app.activities.my.activity.ReportActivity.class.getName(), next(pdf).getComponent().getClassName());
        } finally {
            user.put("isVip", "no");
        }
    }

    /**
     * A2-37 up to the hand-off (the viewer's pdfium can't load under Robolectric): a report of "my reports" is
     * shared as a file message to a WeChat chat; a recording IWXAPI stands where WeChat would take the request.
     */
    @Test
    public void a2_37_sharePdfToWeChat() throws Exception {
        signIn();
        File report = new File(FileUtils.getPDFPath(), "2026年汽车金融年度报告.pdf");
        java.nio.file.Files.write(report.toPath(), "%PDF-1.4".getBytes());
        List<BaseReq> sent = new ArrayList<>();
        IWXAPI wechat = IBase.weixin_api;
        IBase.weixin_api = recordingWeChat(sent);
        try {
            // the extras FragmentPresentation (my reports) puts
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class);
            intent.putExtra("pdfUrl", "http://app.service.example/files/report2026.pdf");
            intent.putExtra("pdfName", "2026年汽车金融年度报告.pdf");
            intent.putExtra("prePage", "Report");
            PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
            assertEquals(View.GONE, pdf.findViewById(R.id.downloadPDF).getVisibility());
            pdf.findViewById(R.id.sharePDF).performClick();
            assertEquals(1, sent.size());
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
            assertTrue(req.transaction.startsWith("SampleWXShare"));
            assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
            assertEquals("2026年汽车金融年度报告.pdf", req.message.title);
            assertEquals(report.getPath(), ((WXFileObject) req.message.mediaObject).filePath);
        } finally {
            IBase.weixin_api = wechat;
        }
    }
}
