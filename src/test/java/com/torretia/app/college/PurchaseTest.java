/*
 * Drives the paid-course purchase against the test backend: each test sets user 1001's K-coin
 * balance, signs in, opens the purchase page for lesson 202 through openFor202 and taps the order
 * button. With 25 coins a confirm dialog appears, its positive button stores an order and leaves
 * 15 coins, and a newly built lesson page shows the player with the video address; with 5 coins no
 * dialog appears and videoOrders keeps its size.
 */
package com.torretia.app.college;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.torretia.app.R;
import com.torretia.app.activities.college.VideoDetailsActivity;
import com.torretia.app.activities.purchase.PurchaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Buying a paid course with K coins (A3-39, A4-13, A6-40): the order goes through only when the coins suffice. */
public class PurchaseTest extends CollegeTestBase {

    /** Opens the purchase page for paid lesson 202 with the extras VideoDetailsActivity puts. */
    private static PurchaseActivity openFor202() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseActivity.class);
        // The price 10.0 is what a3_39 expects taken from the balance: 25.0 − 10.0 leaves 15.0.
        intent.putExtra("price", "10.0");
        intent.putExtra("img", "");
        intent.putExtra("title", "汽车金融入门第二课");
        intent.putExtra("titleName", "汽车金融入门");
        intent.putExtra("id", "202");
        // setup() takes the activity through create, start and resume before settle() is called.
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        settle();
        return purchase;
    }

    @Test
    public void a3_39_buyCourseWithKCoins() {
        backend.store.setKpPoints("1001", 25.0);
        signIn();
        PurchaseActivity purchase = openFor202();
        assertEquals("25.0K币", ((TextView) purchase.findViewById(R.id.itemKpPrice)).getText().toString());
        purchase.findViewById(R.id.itemOrderNow).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The order is placed only by the dialog's positive button, so this click and the settle()
        // after it must come before any check of videoOrders or the balance.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNotNull(backend.store.find("videoOrders", "videoId", "202"));
        assertEquals(15.0, backend.store.kpPoints("1001"), 0.001);
        // the success dialog is titled with the server's word
        assertEquals("购买成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogTitle)).getText().toString());
        // the bought lesson now plays
        Intent lesson = new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class).putExtra("liveId", "202").putExtra("name", "汽车金融入门");
        // A fresh page is built after the purchase because lesson 202 is paid, and an unbought
        // paid lesson opens on its cover rather than the player.
        VideoDetailsActivity video = Robolectric.buildActivity(VideoDetailsActivity.class, lesson).setup().get();
        settle();
        JZVideoPlayerStandard player = video.findViewById(R.id.liveDetailsVideo);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("http://app.service.example/videos/202.mp4", player.getCurrentUrl());
    }

    /** Too few K coins: the page says so and the order button does nothing (the course stays unpaid). */
    @Test
    public void a4_13_tooFewKCoinsLeavesCourseUnpaid() {
        backend.store.setKpPoints("1001", 5.0);
        signIn();
        // Counted before the page opens so that any order stored by the click would show as a
        // change in size.
        int orders = backend.store.table("videoOrders").size();
        PurchaseActivity purchase = openFor202();
        assertEquals("5.0K币(不足支付)", ((TextView) purchase.findViewById(R.id.itemKpPrice)).getText().toString());
        purchase.findViewById(R.id.itemOrderNow).performClick();
        // Null here rests on no AlertDialog having been shown earlier in this test; 5 coins are
        // below the price of 10.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(orders, backend.store.table("videoOrders").size());
    }
}
