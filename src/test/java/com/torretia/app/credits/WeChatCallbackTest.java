package com.torretia.app.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.torretia.app.AppTestBase;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs A6-11 (WeChat auth hand-off) and A6-12 (WeChat share result). WeChat starts WXEntryActivity and its SDK
 * calls onResp with the response; the tests start the screen and hand it the response the same way.
 */
public class WeChatCallbackTest extends AppTestBase {

    private static WXEntryActivity entry() {
        return Robolectric.buildActivity(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)).setup().get();
    }

    // A6-11: a bind authorisation hands its code to the web page's fields and closes.
    @Test
    public void a6_11_authHandOff() {
        signIn();
        WebActivity.isWXLogin = false;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.transaction = "kaopuWXBind";
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        WXEntryActivity entry = entry();
        entry.onResp(resp);
        assertTrue(WebActivity.isWXLogin);
        assertEquals(0, WebActivity.errCode);
        assertEquals("wx-code-1", WebActivity.code);
        assertTrue(entry.isFinishing());
    }

    // A6-12: a successful Moments share earns 1 K coin once; a cancel only warns.
    @Test
    public void a6_12_shareResultEarnsPoints() {
        signIn();
        WebActivity.sharingType = null;
        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit().putString("toFrom", "2").commit();
        double before = Double.parseDouble((String) backend.store.find("kpPoints", "userId", "1001").get("points"));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = "KaopuWXShare" + 1;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry().onResp(resp);
        settle();
        assertEquals("分享成功，+1K币", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, Double.parseDouble((String) backend.store.find("kpPoints", "userId", "1001").get("points")), 0.001);

        // A friend share sent with the invitations page's tag earns its 0.5 K coin too.
        RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).edit().putString("toFrom", "1").commit();
        resp.transaction = "AppWXShare" + 2;
        entry().onResp(resp);
        settle();
        assertEquals("分享成功，+0.5K币", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1.5, Double.parseDouble((String) backend.store.find("kpPoints", "userId", "1001").get("points")), 0.001);
    }
}
