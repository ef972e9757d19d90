/*
 * Robolectric tests for the My tab: its header and counters, the online time, the menu the server
 * sends, the screens its entries open, the real-name gate, the company page and WeChat binding.
 * openMy sets the stored user's real-name flag, signs in, sets MainActivity's session start and
 * builds the tab, keeping its controller so a test can pause and resume it. The menu is a list of
 * groups, each row holding its own nested list; group lays a row out at a fixed width so the
 * nested list has child views, and tap clicks one of those children. Tests reach the next screen
 * through the activities the tab starts and the dialogs and toasts it shows.
 */
package com.torretia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.MainActivity;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.community.CommunityPersonalActivity;
import com.torretia.app.activities.credits.QueryRecordActivity;
import com.torretia.app.activities.invoice.InvoiceActivity;
import com.torretia.app.activities.main.MyActivity;
import com.torretia.app.activities.my.BrowseRecordsActivity;
import com.torretia.app.activities.my.MyCollectActivity;
import com.torretia.app.activities.my.VehicleBusinessActivity;
import com.torretia.app.activities.my.activity.MyActivityActivity;
import com.torretia.app.activities.my.activity.ReportActivity;
import com.torretia.app.activities.recruit.JobWantedActivity;
import com.torretia.app.activities.recruit.RecruitManageActivity;
import com.torretia.app.activities.setting.SettingActivity;
import com.torretia.app.activities.user.FollowActivity;
import com.torretia.app.wxapi.WXEntryActivity;
import com.torretia.library.view.RealNameDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** The My tab (A3-17, A3-18, A3-22, A6-38): header, counters, online time and the server-driven menu. */
public class MyPageTest extends AppTestBase {

    /** The My tab that openMy opened last (to pause and resume it as MainActivity does when a screen comes over it). */
    private ActivityController<MyActivity> myTab;

    /** Signs in user 1001 with the given real-name state and opens the My tab as MainActivity's tab D does. */
    private MyActivity openMy(String isRealName) {
        // Edited before signIn, so the session reads the flag as set here.
        backend.store.find("users", "id", "1001").put("isRealName", isRealName);
        signIn();
        // MainActivity marks the start of the session before its tabs report online time.
        MainActivity.startTime = new SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis());
        MainActivity.startDate = new SimpleDateFormat("MM-dd").format(new Date());
        // An empty Intent is passed and the controller is kept in myTab so a3_19 can pause and
        // resume the tab.
        myTab = Robolectric.buildActivity(MyActivity.class, new Intent()).setup();
        settle();
        return myTab.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The menu list of the given group, laid out as on screen. */
    private static ListView group(MyActivity my, int index) {
        ListView tools = my.findViewById(R.id.myTools);
        View row = tools.getAdapter().getView(index, null, tools);
        // Exactly 1080 wide with unbounded height lets the row take its full height; with the
        // layout below, the nested list gets child views, which tap and the getChildAt calls in
        // the tests need.
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return row.findViewById(R.id.itemExpandableList);
    }

    /** Taps the menu entry at the position of the group's list. */
    private static void tap(ListView group, int position) {
        // Passes the laid-out child view, so position must be one that group has already laid out;
        // getChildAt returns null otherwise.
        group.performItemClick(group.getChildAt(position), position, group.getItemIdAtPosition(position));
    }

    @Test
    public void a3_17_profileHeader() {
        Map<String, Object> today = new java.util.LinkedHashMap<>();
        today.put("userId", "1001");
        today.put("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // 8160 seconds is 2 hours and 16 minutes (8160 = 2 × 3600 + 16 × 60), the "2小时16分" checked
        // below.
        today.put("seconds", 8160L);
        // Older rows of 1001 are removed so this row for today is the only one stored for that
        // user.
        backend.store.table("onlineTimes").removeIf(row -> "1001".equals(row.get("userId")));
        backend.store.insert("onlineTimes", today);
        MyActivity my = openMy("yes");
        assertEquals("测试用户", text(my.getWindow().getDecorView(), R.id.myNickName));
        assertEquals("已完善", text(my.getWindow().getDecorView(), R.id.myRealFlag));
        // The number shows as K followed by the user id, the same code the invite link carries.
        assertEquals("编号：K1001", text(my.getWindow().getDecorView(), R.id.myNumber));
        assertEquals("100", text(my.getWindow().getDecorView(), R.id.myKbNum));
        // These counts come from the default seed.
        assertEquals("1", text(my.getWindow().getDecorView(), R.id.myInvitationNum));
        assertEquals("1", text(my.getWindow().getDecorView(), R.id.myGoodFriendNum));
        assertEquals("2小时16分", text(my.getWindow().getDecorView(), R.id.myOnlineTime));
    }

    @Test
    public void a6_38_myMenu() {
        MyActivity my = openMy("yes");
        ListView tools = my.findViewById(R.id.myTools);
        // The server sends three groups; the second has four entries, of which the third is
        // feedback.
        assertEquals(3, tools.getAdapter().getCount());
        ListView second = group(my, 1);
        assertEquals(4, second.getAdapter().getCount());
        View row = second.getAdapter().getView(2, null, second);
        assertEquals("意见反馈", text(row, R.id.formIconText));
    }

    @Test
    public void a3_18_openMenuEntry() {
        MyActivity my = openMy("yes");
        ListView first = group(my, 0);
        tap(first, 1); // 我的发票
        Intent next = shadowOf(my).getNextStartedActivity();
        assertEquals(InvoiceActivity.class.getName(), next.getComponent().getClassName());

        // 我的会员 takes the member branch: its page with "android" appended.
        tap(first, 0);
        next = shadowOf(my).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The "android" suffix is appended straight onto the page path with no separator.
        assertTrue(next.getStringExtra("url").endsWith("/mobile/share/business/vip/index.htmlandroid"));

        // Each screen of the menu has its row, and a tap opens it.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        // Maps each label to its expected screen; each label found is removed, so whatever is left
        // at the end had no row in any group.
        screens.put("我的招聘", RecruitManageActivity.class);
        screens.put("我的求职", JobWantedActivity.class);
        screens.put("我的收藏", MyCollectActivity.class);
        screens.put("浏览记录", BrowseRecordsActivity.class);
        screens.put("我的活动", MyActivityActivity.class);
        screens.put("我的购买", ReportActivity.class);
        screens.put("车辆业务", VehicleBusinessActivity.class);
        screens.put("查询记录", QueryRecordActivity.class);
        screens.put("我的帖子", CommunityPersonalActivity.class);
        ListView tools = my.findViewById(R.id.myTools);
        for (int g = 0; g < tools.getAdapter().getCount(); g++) {
            ListView entries = group(my, g);
            for (int i = 0; i < entries.getAdapter().getCount(); i++) {
                // remove both looks the label up and marks it seen, so a label shown twice is
                // tapped only the first time.
                Class<?> screen = screens.remove(text(entries.getChildAt(i), R.id.formIconText));
                if (screen != null) {
                    tap(entries, i);
                    // follow starts the screen the tap asked for, and its class must match the
                    // map.
                    Activity opened = follow(my);
                    assertEquals(screen, opened.getClass());
                }
            }
        }
        // The set printed beside the message lists the labels that had no row.
        assertEquals("no row for", Collections.emptySet(), screens.keySet());
    }

    @Test
    public void a3_18_menuEntryNeedsRealName() {
        MyActivity my = openMy("no");
        // Clears earlier dialogs so getLatestDialog can only return one that this tap shows.
        ShadowDialog.reset();
        tap(group(my, 0), 1); // 我的发票
        // Without real name the entry starts nothing and shows RealNameDialog instead.
        assertEquals(null, shadowOf(my).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        assertEquals("去完善资料", text(my.getWindow().getDecorView(), R.id.myRealFlag));
    }

    @Test
    public void a3_22_headerShortcuts() {
        MyActivity my = openMy("yes");
        my.findViewById(R.id.mySetting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        my.findViewById(R.id.myGoodFriend).performClick();
        assertEquals(FollowActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a3_20_companyHomepage() {
        MyActivity my = openMy("yes");
        // Without a company the user is asked to complete the profile first.
        tap(group(my, 1), 1); // 企业主页
        settle();
        assertEquals("请先完善个人资料并认证企业",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.promptContent));
        // A certified company opens its yellow-pages page.
        Map<String, Object> company = new java.util.LinkedHashMap<>();
        company.put("userId", "1001");
        // is_auth "2" is the value this test uses for a certified company.
        company.put("is_auth", "2");
        company.put("companyName", "测试科技有限公司");
        backend.store.insert("companies", company);
        tap(group(my, 1), 1);
        settle();
        Intent next = shadowOf(my).getNextStartedActivity();
        assertEquals(com.torretia.app.activities.WebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").contains("/yellowPages/index.html#/companyPage?name="));
        // The yellow-pages page is opened with this title colour extra.
        assertEquals("#eea01f", next.getStringExtra("titleColor"));
        // Removes the inserted company so no company row for 1001 stays behind.
        backend.store.table("companies").remove(company);
    }

    /**
     * A3-19: without WeChat the 绑定微信 row only says so; with it, the request goes to WeChat, and once WeChat hands back
     * an authorisation (WXEntryActivity), the My tab binds that WeChat account to the signed-in user (not a web page).
     */
    @Test
    public void a3_19_bindWeChatRow() throws Exception {
        MyActivity my = openMy("yes");
        ListView second = group(my, 1);
        settle();
        // Index 3 of the second group is the WeChat binding row, whose status reads "未绑定" before
        // binding.
        View row = second.getChildAt(3); // 绑定微信
        assertEquals("未绑定", text(row, R.id.myBindingWechat));
        // Reset so the prompt checked below is the one this tap shows.
        ShadowDialog.reset();
        tap(second, 3);
        // WeChat is not on the device, so no authorisation is asked of it.
        assertEquals("未找到微信应用", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.promptContent));

        // installWeChat makes WeChat present, so the same tap now sends an authorisation request.
        installWeChat();
        // isWXLogin is false before the answer and checked still false at the end, so WeChat's
        // answer is handled as a binding, not a login.
        WebActivity.isWXLogin = false;
        tap(second, 3);
        // The request to WeChat is read from the application's queue of started activities, not
        // the tab's.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The tab is paused while WeChat's answer arrives and resumed after, as when another
        // screen comes over it; the binding is checked only after the resume.
        myTab.pause();
        SendAuth.Resp resp = new SendAuth.Resp();
        // The answer takes its transaction from the request's extras so it matches the request
        // that was sent.
        resp.transaction = new SendAuth.Req(toWeChat.getExtras()).transaction;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The backend turns code "bind19" into the union id "wx_bind19" checked below.
        resp.code = "bind19";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        myTab.resume();
        settle();
        assertEquals("wx_bind19", backend.store.find("users", "id", "1001").get("wxUnionId"));
        assertTrue(Screens.shows(ShadowToast.getLatestToast().getView(), "绑定成功"));
        assertFalse(WebActivity.isWXLogin);
        // The group is laid out again so the row is redrawn with its new status.
        ListView again = group(my, 1);
        settle();
        assertEquals("已绑定", text(again.getChildAt(3), R.id.myBindingWechat));
    }
}
