/*
 * Checks two library rules. In AjaxParams, a repeated put replaces the value in its first
 * position. Empty values stay in the query string but are left out of the OkHttp form body.
 * DateUtil.timeIntervalDay2 returns the very literals that callers compare with ==.
 */
package com.torretia.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.torretia.library.http.utils.AjaxParams;
import com.torretia.library.http.utils.OkHttpUtils;
import com.torretia.library.utils.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.FormBody;

/** Rules that many jobs rest on: how request parameters are sent, and the day labels compared with ==. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @Test
    public void requestParametersKeepOrderReplaceRepeatsAndDropEmptyValues() {
        AjaxParams params = new AjaxParams();
        params.put("_action", "LOGIN");
        params.put("name", "张 三&");
        params.put("empty", "");
        params.put("_action", "LOGOUT");

        // _action keeps its first position with the later value. The name is UTF-8
        // percent-encoded, with the space as + and & as %26.
        assertEquals("?_action=LOGOUT&name=%E5%BC%A0+%E4%B8%89%26&empty=", params.getParamsString());
        FormBody form = OkHttpUtils.getFormBody(params);
        // The empty field is left out, so the form holds two fields, and its values are not
        // encoded.
        assertEquals(2, form.size());
        assertEquals("_action", form.name(0));
        assertEquals("LOGOUT", form.value(0));
        assertEquals("张 三&", form.value(1));
    }

    @Test
    public void dayLabelsAreTheLiteralsThatAdaptersCompareByIdentity() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long day = 24L * 3600 * 1000;
        // assertSame checks identity, not just equal text. A date five days back is returned
        // unchanged.
        assertSame("今天", DateUtil.timeIntervalDay2(format.format(new Date())));
        assertSame("昨天", DateUtil.timeIntervalDay2(format.format(new Date(System.currentTimeMillis() - day))));
        String older = format.format(new Date(System.currentTimeMillis() - 5 * day));
        assertEquals(older, DateUtil.timeIntervalDay2(older));
    }
}
