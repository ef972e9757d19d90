package com.torretia.app.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.find.CalculatorActivity;
import com.torretia.app.activities.find.TrueInspectionActivity;
import com.torretia.app.activities.main.FindActivity;
import com.torretia.app.activities.recruit.RecruitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs A3-11 (browse the Find menu and open a tool) and A6-37 (the Find menu tree). */
public class FindMenuTest extends AppTestBase {

    private FindActivity openFind() {
        signIn();
        FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
        settle();
        return find;
    }

    /** The first section's group list, as the Find list lays it out. */
    private static ExpandableListView section(FindActivity find, int index) {
        ListView finds = find.findViewById(R.id.finds);
        return finds.getChildAt(index).findViewById(R.id.itemExpandableList);
    }

    private static void clickGroup(ExpandableListView groups, int group) {
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        groups.performItemClick(groups.getChildAt(flat - groups.getFirstVisiblePosition()), flat, group);
        settle();
    }

    // A3-11: the menu loads from iconFindMenuList.do; a group without sub-list opens its tool.
    @Test
    public void a3_11_findMenuOpensTool() {
        FindActivity find = openFind();
        ListView finds = find.findViewById(R.id.finds);
        assertEquals(2, finds.getAdapter().getCount() - finds.getFooterViewsCount());
        ExpandableListView groups = section(find, 0);
        assertEquals("车贷计算器", ((TextView) groups.getChildAt(1).findViewById(R.id.formIconText)).getText().toString());
        clickGroup(groups, 1);
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(CalculatorActivity.class.getName(), next.getComponent().getClassName());

        // 招聘求职 opens recruitment.
        assertEquals("招聘求职", ((TextView) groups.getChildAt(3).findViewById(R.id.formIconText)).getText().toString());
        clickGroup(groups, 3);
        assertEquals(RecruitActivity.class, follow(find).getClass());

        // The insurance group (an html group) opens the insurance page with its name.
        clickGroup(section(find, 1), 0);
        next = shadowOf(find).getNextStartedActivity();
        assertEquals("com.torretia.app.activities.LifeInsuranceActivity", next.getComponent().getClassName());
        assertEquals("Projectile", next.getStringExtra("name"));
    }

    // A6-37: a group with a sub-list expands into titled grids; a cell tap opens that tool.
    @Test
    public void a6_37_findMenuTree() {
        FindActivity find = openFind();
        ExpandableListView groups = section(find, 0);
        clickGroup(groups, 2);
        assertTrue(groups.isGroupExpanded(2));
        assertEquals(null, shadowOf(find).getNextStartedActivity());
        View child = groups.getChildAt(3);
        ListView titled = child.findViewById(R.id.holisticList);
        assertEquals(2, titled.getAdapter().getCount());
        GridView cells = titled.getChildAt(0).findViewById(R.id.personalDataList);
        assertEquals(4, cells.getAdapter().getCount());
        shadowOf(cells).performItemClick(0);
        Intent next = shadowOf(find).getNextStartedActivity();
        assertEquals(TrueInspectionActivity.class.getName(), next.getComponent().getClassName());

        // The VIN cell opens the web page with its history button (status 3).
        shadowOf(cells).performItemClick(3);
        next = shadowOf(find).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("status", 0));
        assertEquals("查询历史", next.getStringExtra("isTextButton"));

        clickGroup(groups, 2);
        assertTrue(!groups.isGroupExpanded(2));
    }
}
