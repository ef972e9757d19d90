/*
 * Tests of the credit query form, its K-coin payment, its history list and the score gauge drawn
 * in each history row. fill builds the form activity, types the three fields and ticks the
 * agreement box, leaving the submit click to the caller. The payment tests read the user's points
 * from the fake backend store before and after submitting, so a charge or its absence shows up as
 * a change in that stored value. dialogText flattens the latest dialog into one string so a test
 * can search it for a message without knowing the dialog's layout.
 */
package com.torretia.app.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.credits.CreditsListActivity;
import com.torretia.app.activities.credits.CreditsResultActivity;
import com.torretia.app.activities.credits.SuanhuaActivity;
import com.torretia.library.bean.BeanCreditsList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/** Jobs A4-23 (Suanhua credit query paid with K coins) and A4-24 (its history and one report). */
public class SuanhuaTest extends AppTestBase {

    /**
     * fill does not sign in; every caller calls signIn first so the activity starts with a
     * logged-in user.
     */
    private static SuanhuaActivity fill(String name, String idCard, String phone) {
        SuanhuaActivity suanhua = Robolectric.buildActivity(SuanhuaActivity.class).setup().get();
        settle();
        ((EditText) suanhua.findViewById(R.id.creditsSuanhuaName)).setText(name);
        ((EditText) suanhua.findViewById(R.id.creditsSuanhuaIdCard)).setText(idCard);
        ((EditText) suanhua.findViewById(R.id.creditsSuanhuaPhone)).setText(phone);
        ((CheckBox) suanhua.findViewById(R.id.creditsSuanhuaAgree)).setChecked(true);
        return suanhua;
    }

    // A4-23
    @Test
    public void a4_23_querySuanhuaPaidWithKCoins() {
        signIn();
        // The store keeps points as a string, so it is parsed to a double before the arithmetic
        // check below.
        double before = Double.parseDouble((String) backend.store.find("kpPoints", "userId", "1001").get("points"));
        SuanhuaActivity suanhua = fill("张三", "110101199003077571", "13800138000");
        assertTrue(suanhua.findViewById(R.id.creditsSuanhuaCommit).isEnabled());
        suanhua.findViewById(R.id.creditsSuanhuaCommit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定支付10K币？", shadowOf(confirm).getMessage().toString());
        // The positive button confirms the payment; settle lets the payment request and the
        // navigation it triggers complete before the toast and balance are checked.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // A tolerance of 0.001 absorbs double rounding: with 100 points before, the stored value
        // must read 90 after.
        assertEquals(before - 10, Double.parseDouble((String) backend.store.find("kpPoints", "userId", "1001").get("points")), 0.001);

        CreditsResultActivity result = follow(suanhua);
        assertEquals("张三", ((TextView) result.findViewById(R.id.creditsResultName)).getText().toString());
        assertEquals("110101199003077571", ((TextView) result.findViewById(R.id.creditsResultIdCard)).getText().toString());
        // the score gauge takes its given height
        assertTrue(result.findViewById(R.id.creditsResult).getHeight() > 0);
    }

    // A4-23, the form checks: a bad ID number is refused before any payment.
    @Test
    public void a4_23_badIdCardRefused() {
        signIn();
        // The raw stored value is kept without parsing, because the test only needs to show it is
        // unchanged.
        Object points = backend.store.find("kpPoints", "userId", "1001").get("points");
        // This ID number has 10 characters, against 18 in the valid one used above, so the form's
        // format check must reject it.
        SuanhuaActivity suanhua = fill("张三", "1101011990", "13800138000");
        suanhua.findViewById(R.id.creditsSuanhuaCommit).performClick();
        // The refusal appears in a dialog, not a toast, so its text is gathered from the whole
        // dialog view tree.
        assertTrue(dialogText().contains("身份证格式不正确"));
        assertEquals(points, backend.store.find("kpPoints", "userId", "1001").get("points"));
    }

    // A4-24
    @Test
    public void a4_24_suanhuaHistoryAndReport() {
        signIn();
        SuanhuaActivity suanhua = Robolectric.buildActivity(SuanhuaActivity.class).setup().get();
        settle();
        suanhua.findViewById(R.id.baseTextButton).performClick();
        CreditsListActivity history = follow(suanhua);
        ListView list = history.findViewById(R.id.creditsList);
        // The history must show one row per record in the suanhuaQueries table, with nothing
        // dropped or added.
        assertEquals(backend.store.table("suanhuaQueries").size(), list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        CreditsResultActivity result = follow(history);
        assertEquals("张三", ((TextView) result.findViewById(R.id.creditsResultName)).getText().toString());
        assertEquals("13800138000", ((TextView) result.findViewById(R.id.creditsResultPhone)).getText().toString());
    }

    // A4-24: in the history each score's gauge is drawn to its own angle: a higher score, a longer arc
    @Test
    public void a4_24_higherScoreLongerArc() {
        signIn();
        // The first record is set to 400 and a copy set to 450 is inserted, so the two rows differ
        // only by score; the copy is a new map so the original row keeps 400.
        backend.store.table("suanhuaQueries").get(0).put("appRst", "400");
        Map<String, Object> higher = new LinkedHashMap<>(backend.store.table("suanhuaQueries").get(0));
        higher.put("appRst", "450");
        backend.store.insert("suanhuaQueries", higher);
        SuanhuaActivity suanhua = Robolectric.buildActivity(SuanhuaActivity.class).setup().get();
        settle();
        suanhua.findViewById(R.id.baseTextButton).performClick();
        ListView list = follow(suanhua).findViewById(R.id.creditsList);
        float[] angles = new float[2];
        for (int i = 0; i < 2; i++) {
            // Passing null as the recycled view makes the adapter build a fresh row, so each gauge
            // is bound only to its own item.
            View row = list.getAdapter().getView(i, null, list);
            int score = Integer.parseInt(((BeanCreditsList.ItemsBean) list.getAdapter().getItem(i)).getAppRst());
            // The list order is not assumed: the slot is chosen by score, so 400 goes to index 0
            // and 450 to index 1, and the gauge angle field is read by reflection.
            angles[score == 400 ? 0 : 1] = ReflectionHelpers.getField(row.findViewById(R.id.itemCredits), "mCurrentAngle");
        }
        assertTrue(angles[0] + " < " + angles[1], angles[0] < angles[1]);
    }

    /** The texts of the latest dialog, joined. */
    static String dialogText() {
        StringBuilder texts = new StringBuilder();
        // The walk starts at the dialog window's decor view, so title, message and button texts
        // are all included.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        return texts.toString();
    }

    /**
     * A depth-first walk: each TextView appends its text followed by '|', and each ViewGroup
     * recurses into its children in order, so a title "A" above a message "B" gives "A|B|".
     */
    private static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
