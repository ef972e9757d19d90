package com.torretia.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.home.SelectGoodArticlesActivity;
import com.torretia.app.activities.main.HomeActivity;
import com.torretia.app.activities.twolevelpage.ToolTwoLevelPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Area home: the home tab (feed, banners, tool grid). */
public class HomeTest extends AppTestBase {

    private static HomeActivity openHome() {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Page `position` of a pager, as the pager's own adapter builds it. */
    private static View page(View pagerHolder, int position) {
        ViewPager pager = pagerHolder.findViewById(R.id.imagePager);
        return (View) pager.getAdapter().instantiateItem(pager, position);
    }

    /** The first grid page of a tool pager (the pager has already attached it). */
    private static GridView grid(View toolPager) {
        ViewPager pager = toolPager.findViewById(R.id.imagePager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof GridView) {
                return (GridView) pager.getChildAt(i);
            }
        }
        return (GridView) page(toolPager, 0);
    }

    /** The grid cell titled `title` on the first page of a tool pager, clicked. */
    private static void clickTool(View toolPager, String title) {
        GridView grid = grid(toolPager);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (((TextView) cell.findViewById(R.id.itemHomeToolsTitle)).getText().toString().equals(title)) {
                cell.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no tool " + title);
    }

    // A3-1
    @Test
    public void a3_01_browseHomeFeed() {
        HomeActivity home = openHome();
        assertEquals("2", text(home, R.id.mainHomeVideoNum));
        assertEquals("4", text(home, R.id.mainHomeInformationNum));
        assertEquals(4, ((ListView) home.findViewById(R.id.mainHomeInformation)).getAdapter().getCount());
        assertEquals(2, ((GridView) home.findViewById(R.id.mainHomeVideos)).getAdapter().getCount());
        assertEquals(3, ((ViewPager) home.findViewById(R.id.mainHomeImagePager).findViewById(R.id.imagePager)).getAdapter().getCount());
        assertEquals("常用工具", text(home, R.id.personalData));
        assertEquals(1, ((ListView) home.findViewById(R.id.mainHomeTools)).getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.mainHomeFeedback).getVisibility());
        // the seeded user has no real name: the completion prompt shows
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    // A6-35
    @Test
    public void a6_35_bannerCarousel() {
        HomeActivity home = openHome();
        View banners = home.findViewById(R.id.mainHomeImagePager);
        page(banners, 0).performClick();
        settle();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("http://app.vendor.example/mobile/meeting/index.html?myLatitude="));
        assertEquals(1, ((Number) backend.store.find("banners", "id", "11").get("clickNum")).intValue());
        page(banners, 2).performClick();
        settle();
        Intent tool = shadowOf(home).getNextStartedActivity();
        assertEquals(ToolTwoLevelPageActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals(21, tool.getIntExtra("id", 0));
    }

    // A6-36
    @Test
    public void a6_36_toolGridWithVipGate() {
        HomeActivity home = openHome();
        clickTool(home.findViewById(R.id.viewPager), "人车信息查询");
        Intent tool = shadowOf(home).getNextStartedActivity();
        assertEquals(ToolTwoLevelPageActivity.class.getName(), tool.getComponent().getClassName());
        ListView groups = home.findViewById(R.id.mainHomeTools);
        View vipRow = groups.getAdapter().getView(0, null, groups);
        assertEquals(View.VISIBLE, vipRow.findViewById(R.id.personalTips).getVisibility());
        // not a member: the membership page
        clickTool(vipRow.findViewById(R.id.viewPager1), "精选好文");
        Intent vipPage = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), vipPage.getComponent().getClassName());
        assertTrue(vipPage.getStringExtra("url").endsWith("from=Home"));
        // a member: the articles
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("userId", "1001");
        member.put("vipName", "汽车金融大全会员");
        backend.store.insert("vipMembers", member);
        clickTool(vipRow.findViewById(R.id.viewPager1), "精选好文");
        assertEquals(SelectGoodArticlesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
