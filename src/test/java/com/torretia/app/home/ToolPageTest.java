/*
 * Robolectric tests of the second-level tool page opened with id 21 and its title: the section
 * list, the tool grid inside each section, tool taps and the customer-service contact. Grids are
 * taken from section rows the list adapter builds on demand, and every action is followed by
 * settle() before the next started intent, the latest dialog or a backend store row is checked.
 * One test signs in with credentials that pass the real-name check. The other uses the default
 * sign-in, whose taps end in a prompt rather than a new screen.
 */
package com.torretia.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.find.LicensePlateActivity;
import com.torretia.app.activities.twolevelpage.ToolTwoLevelPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Area home: the second-level tool page (人车信息查询). */
public class ToolPageTest extends AppTestBase {

    /** The page as the home banner "humanCarQuery-21" opens it. */
    private static ToolTwoLevelPageActivity openToolPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolTwoLevelPageActivity.class);
        // The page loads its sections and tools by this id.
        intent.putExtra("id", 21);
        intent.putExtra("title", "人车信息查询");
        ToolTwoLevelPageActivity page = Robolectric.buildActivity(ToolTwoLevelPageActivity.class, intent).setup().get();
        settle();
        return page;
    }

    /** The grid of section `section`, as the page's list adapter builds it. */
    private static GridView grid(ToolTwoLevelPageActivity page, int section) {
        ListView sections = page.findViewById(R.id.holisticList);
        // getView with no convertView builds a fresh, unattached section row on every call, so
        // each call returns a new GridView bound to that section.
        View row = sections.getAdapter().getView(section, null, sections);
        return row.findViewById(R.id.personalDataList);
    }

    // A3-9 (and A6-39): the grouped grid, a tool tap, and the service contact
    @Test
    public void a3_09_toolPageAndContactService() {
        signIn("13900139000", "123456");
        ToolTwoLevelPageActivity page = openToolPage();
        ListView sections = page.findViewById(R.id.holisticList);
        assertEquals(2, sections.getAdapter().getCount());
        View first = sections.getAdapter().getView(0, null, sections);
        assertEquals("车辆信息", ((TextView) first.findViewById(R.id.personalData)).getText().toString());
        GridView tools = grid(page, 0);
        assertEquals(2, tools.getAdapter().getCount());
        // The item click goes through the grid's listener; besides opening the tool, it raises
        // clickNum of icon row 31 in the backend store to 1.
        shadowOf(tools).performItemClick(0);
        settle();
        assertEquals(LicensePlateActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ((Number) backend.store.find("twoLevelIcons", "id", "31").get("clickNum")).intValue());
        // a tap on the tool's icon opens it too
        tools.getAdapter().getView(0, null, tools).findViewById(R.id.itemHomeToolsIcon).performClick();
        settle();
        assertEquals(LicensePlateActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The contact button opens a dialog whose title names the query service.
        page.findViewById(R.id.offlineActivityBtn).performClick();
        settle();
        Dialog chat = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) chat.findViewById(R.id.tv_title)).getText().toString().contains("查询客服"));
        chat.findViewById(R.id.onlineCommunication).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        // The dialog's button starts a dial intent, not a call, so the number is only put in the
        // dialer.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    // A3-9: without a real name, the credit tool and the contact button only prompt
    @Test
    public void a3_09_realNameGate() {
        signIn();
        ToolTwoLevelPageActivity page = openToolPage();
        // Section 1, item 0 is the credit tool; without a real name it shows a dialog and starts
        // nothing.
        shadowOf(grid(page, 1)).performItemClick(0);
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
        // Dismissed so that the showing check below can only pass on a new dialog from the contact
        // button.
        ShadowDialog.getLatestDialog().dismiss();
        page.findViewById(R.id.offlineActivityBtn).performClick();
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }
}
