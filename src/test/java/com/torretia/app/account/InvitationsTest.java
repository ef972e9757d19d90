/*
 * Robolectric tests for the invite screen, signed in as user 1001: one checks the SMS intent it
 * starts and that the invite code follows whoever is signed in, the other follows the QR-card
 * screen and checks its text and that a bitmap was drawn.
 */
package com.torretia.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.setting.task.InvitationQRCodeActivity;
import com.torretia.app.activities.setting.task.InvitationsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Inviting friends (A2-20 by SMS, A2-21 the QR card). */
public class InvitationsTest extends AppTestBase {

    private InvitationsActivity invite;

    @Before
    public void open() {
        signIn();
        invite = Robolectric.buildActivity(InvitationsActivity.class).setup().get();
    }

    @Test
    public void a2_20_inviteBySms() {
        invite.findViewById(R.id.invitationMessage).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // "smsto:" carries no number, so the SMS app is opened without a recipient.
        assertEquals("smsto:", sms.getDataString());
        // The body carries the code both as text and as the invitecode link parameter; for user
        // 1001 the code is K1001.
        assertTrue(sms.getStringExtra("sms_body").contains("我的邀请码K1001"));
        assertTrue(sms.getStringExtra("sms_body").contains("invitecode=K1001"));

        // Another seeded user's link carries that user's number.
        signIn("13900139000", "123456");
        InvitationsActivity other = Robolectric.buildActivity(InvitationsActivity.class).setup().get();
        other.findViewById(R.id.invitationMessage).performClick();
        // After signing in as the second seeded user, a fresh screen gives K1002, so the code is
        // not fixed at the first sign-in.
        assertTrue(shadowOf(other).getNextStartedActivity().getStringExtra("sms_body").contains("invitecode=K1002"));
    }

    @Test
    public void a2_21_invitationQrCard() {
        invite.findViewById(R.id.invitationQrCode).performClick();
        InvitationQRCodeActivity card = follow(invite);
        assertTrue(Screens.text(card.getWindow().getDecorView(), R.id.invitationQrCode).startsWith("我是测试用户，邀请您也来使用"));
        ImageView qr = card.findViewById(R.id.invitationQr);
        // The QR image must be a BitmapDrawable holding a bitmap; the cast fails if another
        // drawable type is set.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }
}
