/*
 * Exercises four community flows against the test backend: the comment long-press menu on a post's
 * detail screen, an official account's feed and its reload, sharing a web page into a new post,
 * and publishing a post that carries a K-coin fee. Helpers build each screen from an intent and
 * call settle() before returning; fee tests insert an fcConfig row first and remove it at the end.
 * ShadowWXAPIFactory, switched on only for a3_38_payToPublish, replaces the WeChat API with what
 * recordingWeChat builds over the static sent list, which the test reads back.
 */
package com.torretia.app.community;

import com.torretia.app.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.community.CommunityDetailActivity;
import com.torretia.app.activities.community.CommunityOfficialActivity;
import com.torretia.app.activities.community.CommunityReleaseActivity;
import com.torretia.app.activities.purchase.PayFriendsCircleActivity;
import com.torretia.library.domain.ShareContent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Comment menu, an official account's feed, sharing into the circle, paying for a post (area community). */
public class CommunityMoreTest extends AppTestBase {

    /** WeChat as if installed: the app's WeChat API records the requests handed over (WeChat never answers "paid" here). */
    @Implements(WXAPIFactory.class)
    public static class ShadowWXAPIFactory {
        /**
         * Static, so it lives across tests and activities; the WeChat flow clears it before the
         * publish whose request it reads.
         */
        static final List<BaseReq> sent = new ArrayList<>();

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId) {
            // Every factory call returns a recorder over the same list, whatever context or app id
            // the app passes.
            return recordingWeChat(sent);
        }
    }

    private static CommunityDetailActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityDetailActivity.class)
                .putExtra("id", id).putExtra("url", "");
        CommunityDetailActivity screen = Robolectric.buildActivity(CommunityDetailActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    /** Long-presses a comment row and returns the copy/delete menu that opens. */
    private static View commentMenu(ListView comments, int row) {
        comments.getChildAt(row).performLongClick();
        // The application shadow returns the most recently shown popup, so this must be read right
        // after the long-press that opened it.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return menu.getContentView();
    }

    // A4-17 Copy or delete a community comment: my comment is copied, then deleted; another's offers copy only
    @Test
    public void a4_17_copyOrDeleteComment() {
        signIn();
        CommunityDetailActivity screen = detail("2001");
        ListView comments = screen.findViewById(R.id.communityDetailComments);
        // Taken before the delete so the check below can expect exactly one fewer row.
        int before = comments.getAdapter().getCount();
        commentMenu(comments, 0).findViewById(R.id.menuCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first row of post 2001 is expected to be the signed-in user's own comment, whose
        // text lands as the clip's first item.
        assertEquals("恭喜！", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A new long-press is needed because the menu has to be opened again for the delete; on
        // the user's own comment the delete item is expected to show.
        View menu = commentMenu(comments, 0);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuDelete).getVisibility());
        menu.findViewById(R.id.menuDelete).performClick();
        settle();
        // The comment with id 3001 must be gone from fcComments, not only from the list.
        assertNull(backend.store.find("fcComments", "id", "3001"));
        assertEquals(before - 1, comments.getAdapter().getCount());
        // The screen is expected to set result code 513 once a comment is deleted.
        assertEquals(513, shadowOf(screen).getResultCode());

        ListView others = detail("2003").findViewById(R.id.communityDetailComments);
        // Post 2003's first comment belongs to another user, so its menu hides the delete item.
        assertEquals(View.GONE, commentMenu(others, 0).findViewById(R.id.menuDelete).getVisibility());
    }

    private static Map<String, Object> post(String userId, int type, String content, String createTime) {
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("createUserId", userId);
        post.put("type", type);
        post.put("content", content);
        post.put("createTime", createTime);
        // Returns the inserted row, so a test can add fields to it afterwards, as the share post
        // below does.
        return backend.store.insert("fc", post);
    }

    /** A finger down in the middle of the view (on the title bar: the title, not the back button). */
    private static void touchDown(View view) {
        long now = SystemClock.uptimeMillis();
        // The point is the view's centre: a 1080 × 144 bar gets (540, 72).
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }

    // A4-19 Browse an official account's posts: header and feed, double-tap on the title bar reloads, a share card opens its page
    @Test
    public void a4_19_browseOfficialPosts() {
        Map<String, Object> official = new LinkedHashMap<>();
        official.put("id", "1009");
        official.put("nickName", "汽车金融官方");
        official.put("headImg", "");
        // The official account is added straight to users so the feed screen can find its nickname
        // for the title.
        backend.store.table("users").add(official);
        post("1009", 1, "欢迎关注官方账号", "2026-12-01 08:00:00");
        post("1009", 1, "年会报名开始了", "2026-12-02 08:00:00");
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityOfficialActivity.class).putExtra("userId", "1009");
        CommunityOfficialActivity feed = Robolectric.buildActivity(CommunityOfficialActivity.class, intent).setup().get();
        settle();
        assertEquals("汽车金融官方", ((TextView) feed.findViewById(R.id.baseTitle)).getText().toString());
        RecyclerView list = feed.findViewById(R.id.communityOfficialLists);
        assertEquals(1 + 2, list.getAdapter().getItemCount());

        Map<String, Object> share = post("1009", 5, "政策解读", "2026-12-03 08:00:00");
        share.put("shareDateTitle", "车贷新规");
        // These fields are set on the stored row after insert and before the reload that must pick
        // them up.
        share.put("url", "http://app.example/mobile/news/8.html");
        View bar = feed.findViewById(R.id.baseTopLayout);
        touchDown(bar);
        // Two downs in a row make the double-tap; no ACTION_UP is sent.
        touchDown(bar);
        settle();
        // The count grows from 1 + 2 to 1 + 3 only if the screen fetched the feed again, since the
        // share post was added after the first load.
        assertEquals(1 + 3, list.getAdapter().getItemCount());
        // The share post, created last, is expected right after the leading item, at position 1.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("车贷新规", ((TextView) row.findViewById(R.id.itemShareTitle)).getText().toString());
        row.findViewById(R.id.itemShareLayout).performClick();
        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://app.example/mobile/news/8.html", next.getStringExtra("url"));
    }

    // A4-22 Share a web page into the community: the page's share data, the share listener, a comment, publish
    @Test
    public void a4_22_shareWebPageIntoCommunity() throws Exception {
        // Signs in with the account that the later checks expect to post as 1002.
        signIn("13900139000", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://app.example/mobile/news/7.html");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        settle();
        // The page's JavaScript bridge is fetched by the name it was registered under,
        // clicklistner, so the test calls it as the page would.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface("clicklistner");
        Method shareData = bridge.getClass().getMethod("getShareData", String[].class);
        shareData.setAccessible(true);
        // The array is cast to Object so reflection passes it as the one String[] argument instead
        // of spreading it; the checks below read its second entry as the image, the third as the
        // title and the fourth as the url.
        shareData.invoke(bridge, (Object) new String[]{"新规要点", "http://img.example/news/7.jpg", "车贷新规", "http://app.example/mobile/news/7.html"});
        settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.webShareButton).getVisibility());
        // No share-sheet item calls the page's "share to community" listener (ShareAdapter has none): the test calls it.
        Field shareBean = WebActivity.class.getDeclaredField("shareBean");
        shareBean.setAccessible(true);
        ((ShareContent) shareBean.get(page)).getShareKpListener().onShareClick();
        CommunityReleaseActivity release = follow(page);
        assertEquals("车贷新规", ((TextView) release.findViewById(R.id.releaseShareTitle)).getText().toString());
        ((EditText) release.findViewById(R.id.releaseContent)).setText("值得一看");
        release.findViewById(R.id.baseTextButton).performClick();
        settle();
        Map<String, Object> post = backend.store.find("fc", "content", "值得一看");
        assertEquals("5", String.valueOf(post.get("type")));
        assertEquals("1002", post.get("createUserId"));
        assertEquals("车贷新规", post.get("shareDateTitle"));
        assertEquals("http://img.example/news/7.jpg", post.get("shareDateBgp"));
        assertEquals("http://app.example/mobile/news/7.html", post.get("url"));
        assertTrue(release.isFinishing());
        // EventBus.getDefault() outlives the test, so the release screen is taken off it before
        // another test builds one.
        EventBus.getDefault().unregister(release);
    }

    /** A fee of 5 K-coins for user 1002's next post (the rule that friendsCircle/getFcConfigAndCheckInfo.do answers). */
    private static Map<String, Object> feeRule() {
        Map<String, Object> rule = new LinkedHashMap<>();
        rule.put("userId", "1002");
        rule.put("fc_switch", true);
        rule.put("fc_can_release", true);
        rule.put("fc_can_share_free", false);
        // With free sharing off, the next post costs 5.0: 50 − 5 = 45 in the paid test, while a
        // balance of 3 falls short.
        rule.put("fc_next_num_cost", 5.0);
        rule.put("fc_tips", "本月免费次数已用完，本条需支付5K币");
        return backend.store.insert("fcConfig", rule);
    }

    /** Types a post on the release screen and accepts the fee notice (the payment screen opens next). */
    private static CommunityReleaseActivity publishWithFee(String content) {
        CommunityReleaseActivity release = Robolectric.buildActivity(CommunityReleaseActivity.class).setup().get();
        settle();
        ((EditText) release.findViewById(R.id.releaseContent)).setText(content);
        release.findViewById(R.id.baseTextButton).performClick();
        // The fee notice is the latest dialog; its positive button accepts the fee and moves on to
        // the payment screen.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return release;
    }

    // A3-38 Pay to publish a friends-circle post: K-coins pay the post's order and the post goes out; WeChat Pay gets the request, the order stays unpaid
    @Test
    @Config(shadows = ShadowWXAPIFactory.class)
    public void a3_38_payToPublish() {
        Map<String, Object> rule = feeRule();
        backend.store.setKpPoints("1002", 50);
        signIn("13900139000", "123456");

        CommunityReleaseActivity release = publishWithFee("付费发一条");
        PayFriendsCircleActivity pay = follow(release);
        assertEquals("K币余额  50.0K币", ((TextView) pay.findViewById(R.id.paymentKp)).getText().toString());
        // The K-coin order's serial is read from the static msgOrderBean before paying, and read
        // again after the WeChat publish for that order.
        String kpOrderSn = PayFriendsCircleActivity.msgOrderBean.getOrderSn();
        pay.findViewById(R.id.paymentConfirmation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(45.0, backend.store.kpPoints("1002"), 0.001);
        assertEquals("K币支付成功，剩余45.0", ShadowToast.getTextOfLatestToast());
        assertEquals("yes", backend.store.find("orders", "orderSn", kpOrderSn).get("paid"));
        assertTrue(pay.isFinishing());
        assertNotNull(backend.store.find("fc", "content", "付费发一条"));
        // The release screen is expected to finish with result code 512 once the paid post goes
        // out.
        assertEquals(512, shadowOf(release).getResultCode());
        EventBus.getDefault().unregister(release);

        // Cleared so that index 0 below is the request from this publish.
        ShadowWXAPIFactory.sent.clear();
        release = publishWithFee("微信付费发一条");
        pay = follow(release);
        // The WeChat option is picked first; without it, confirm paid with K-coins in the flow
        // above.
        pay.findViewById(R.id.paymentWeChat).performClick();
        pay.findViewById(R.id.paymentConfirmation).performClick();
        settle();
        PayReq request = (PayReq) ShadowWXAPIFactory.sent.get(0);
        String orderSn = PayFriendsCircleActivity.msgOrderBean.getOrderSn();
        // The prepay id is expected to be built from the order serial, e.g. serial 42 gives
        // prepay-42, and packageValue to be the fixed Sign=WXPay.
        assertEquals("prepay-" + orderSn, request.prepayId);
        assertEquals("Sign=WXPay", request.packageValue);
        assertTrue(pay.isFinishing());
        // The pay screen closes once the request is handed over, yet the order must still read no
        // and the post must be absent.
        assertEquals("no", backend.store.find("orders", "orderSn", orderSn).get("paid"));
        assertNull(backend.store.find("fc", "content", "微信付费发一条"));
        EventBus.getDefault().unregister(release);
        // Removing the fee rule keeps it from charging posts in other tests.
        backend.store.table("fcConfig").remove(rule);
    }

    // A3-38 rules: a balance below the fee shows "不足支付" and the recharge row, the server refuses the K-coins, recharge opens the points page
    @Test
    public void a3_38_balanceTooLow() {
        Map<String, Object> rule = feeRule();
        backend.store.setKpPoints("1002", 3);
        signIn("13900139000", "123456");
        CommunityReleaseActivity release = publishWithFee("余额不够");
        PayFriendsCircleActivity pay = follow(release);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rLayoutId).getVisibility());
        assertEquals("3.0K币(不足支付)", ((TextView) pay.findViewById(R.id.paymentKpPrice)).getText().toString());
        pay.findViewById(R.id.paymentConfirmation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The confirm still reaches the server, which refuses: the balance stays 3.0, no post is
        // stored and the pay screen stays open.
        assertEquals(3.0, backend.store.kpPoints("1002"), 0.001);
        assertNull(backend.store.find("fc", "content", "余额不够"));
        assertFalse(pay.isFinishing());
        pay.findViewById(R.id.paymentRecharge).performClick();
        Intent recharge = shadowOf(pay).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge page is a WebActivity on the points page, matched by path only.
        assertTrue(recharge.getStringExtra("url").contains("/integral/index.html"));
        EventBus.getDefault().unregister(release);
        backend.store.table("fcConfig").remove(rule);
    }
}
