/*
 * Tests HomeActivity, the home tab, against seeded backend data. openHome signs in, builds the
 * screen and settles it. The tests then read counts off adapters and click banners, tool cells and
 * links. They check the intent started, the event posted on EventBus, or the backend row changed.
 * Banner and tool pages are reached through HomeScreens. Some tests change the store, for example
 * by inserting a membership or clearing the icon table, to steer the screen into another branch.
 */
package com.torretia.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.activities.HomeUrbanChoiceActivity;
import com.torretia.app.activities.MainCollegeSearchActivity;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.college.InformationDetailsActivity;
import com.torretia.app.activities.credits.CreditsActivity;
import com.torretia.app.activities.college.VideoDetailsActivity;
import com.torretia.app.activities.find.TrueInspectionActivity;
import com.torretia.app.activities.home.SelectGoodArticlesActivity;
import com.torretia.app.activities.main.HomeActivity;
import com.torretia.app.activities.twolevelpage.ToolTwoLevelPageActivity;

import com.torretia.library.utils.JumpEventBus;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Area home: the home tab (feed, banners, tool grid). */
public class HomeTest extends AppTestBase {

    private static HomeActivity openHome() {
        // Signing in first makes the screen load as the seeded user 1001.
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // A3-1
    @Test
    public void a3_01_browseHomeFeed() {
        HomeActivity home = openHome();
        // These values match the seeded data: 2 videos, 4 feed items, 3 banners and one tool group
        // in the list.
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
        // page() asks the pager adapter to build the page, and the click goes through the listener
        // that adapter sets on it.
        HomeScreens.page(banners, 0).performClick();
        settle();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The banner's address has the location parameters appended, starting with myLatitude.
        assertTrue(web.getStringExtra("url").startsWith("http://app.vendor.example/mobile/meeting/index.html?myLatitude="));
        // The click is reported to the backend, and the banner row with id 11 ends with clickNum
        // 1.
        assertEquals(1, ((Number) backend.store.find("banners", "id", "11").get("clickNum")).intValue());
        HomeScreens.page(banners, 2).performClick();
        settle();
        Intent tool = shadowOf(home).getNextStartedActivity();
        assertEquals(ToolTwoLevelPageActivity.class.getName(), tool.getComponent().getClassName());
        // The third banner opens the tool screen with its target passed as the int extra id, 21
        // here.
        assertEquals(21, tool.getIntExtra("id", 0));
    }

    // A6-36 and A3-4: a tool icon opens its screen, behind the membership gate where it has one
    @Test
    public void a6_36_toolGridWithVipGate() {
        HomeActivity home = openHome();
        HomeScreens.clickTool(home.findViewById(R.id.viewPager), "人车信息查询");
        Intent tool = shadowOf(home).getNextStartedActivity();
        assertEquals(ToolTwoLevelPageActivity.class.getName(), tool.getComponent().getClassName());
        HomeScreens.clickTool(home.findViewById(R.id.viewPager), "信息查询");
        // The information-query cell is expected to land on CreditsActivity.
        assertEquals(CreditsActivity.class, follow(home).getClass());
        ListView groups = home.findViewById(R.id.mainHomeTools);
        View vipRow = groups.getAdapter().getView(0, null, groups);
        // The first row of the group list is the membership group, and its tips view is shown.
        assertEquals(View.VISIBLE, vipRow.findViewById(R.id.personalTips).getVisibility());
        // not a member: the membership page
        HomeScreens.clickTool(vipRow.findViewById(R.id.viewPager1), "精选好文");
        Intent vipPage = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), vipPage.getComponent().getClassName());
        assertTrue(vipPage.getStringExtra("url").endsWith("from=Home"));
        // a member: the articles
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("userId", "1001");
        member.put("vipName", "汽车金融大全会员");
        // The same row view is clicked again after the insert with a different result, so
        // membership is looked up on each tap, not once when the row was built.
        backend.store.insert("vipMembers", member);
        HomeScreens.clickTool(vipRow.findViewById(R.id.viewPager1), "精选好文");
        assertEquals(SelectGoodArticlesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // A3-2: the chosen city becomes the label, and the tools are those of that city
    @Test
    public void a3_02_pickHomeCity() {
        HomeActivity home = openHome();
        home.findViewById(R.id.mainHomeLocation).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeUrbanChoiceActivity.class.getName(), chooser.getComponent().getClassName());
        // The chooser's result carries the city extra; handling it relabels the location and
        // reloads that city's tools.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("city", "上海"));
        settle();
        assertEquals("上海", text(home, R.id.mainHomeLocation));
        // the city's first group goes to the pager, the other groups to the list
        ListView groups = home.findViewById(R.id.mainHomeTools);
        assertEquals(1, groups.getAdapter().getCount());
        ViewGroup pages = home.findViewById(R.id.viewPager).findViewById(R.id.imagePager);
        int icons = 0;
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Only the grid pages the pager has attached are counted. Their icon counts added
            // together must give 5 for the chosen city.
            icons += ((GridView) pages.getChildAt(i)).getAdapter().getCount();
        }
        assertEquals(5, icons);
    }

    // A3-3: a native banner opens its screen; the bottom ad opens its web page
    @Test
    public void a3_03_openBannerAndBottomAd() {
        HomeActivity home = openHome();
        HomeScreens.page(home.findViewById(R.id.mainHomeImagePager), 1).performClick();
        settle();
        assertEquals(TrueInspectionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // after a second pull to refresh the ad still opens one page
        ((TwinklingRefreshLayout) home.findViewById(R.id.mainHomeRefresh)).startRefresh();
        settle();
        // Anything started during the refresh is cleared, so the checks below see only what the ad
        // click starts.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.mainHomeFeedback).performClick();
        Intent ad = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://app.vendor.example/mobile/share/business/vip/index.html", ad.getStringExtra("url"));
        // A null here means the one click started exactly one activity after the repeated refresh.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // A3-1 with no tool groups for the city: the tools area is hidden
    @Test
    public void a3_01_homeWithoutTools() {
        // A copy is taken before clear empties the live table; the finally block refills the table
        // even when the assertion fails.
        List<Map<String, Object>> icons = new ArrayList<>(backend.store.table("homeIcons"));
        backend.store.table("homeIcons").clear();
        try {
            assertEquals(View.GONE, openHome().findViewById(R.id.mainHomeToolsLayout).getVisibility());
        } finally {
            backend.store.table("homeIcons").addAll(icons);
        }
    }

    /** Records the jumps the home screen posts. */
    public static class Jumps {
        /**
         * Statuses are kept in the order they were posted.
         */
        final List<Integer> statuses = new ArrayList<>();

        @Subscribe
        public void onJump(JumpEventBus jump) {
            // Only jumps addressed to "MainActivity" are recorded.
            if ("MainActivity".equals(jump.getActivity())) {
                statuses.add(jump.getStatus());
            }
        }
    }

    // A3-5: the "more" links post their College pages; roll word, article and video open their screens
    @Test
    public void a3_05_jumpFromHome() {
        HomeActivity home = openHome();
        Jumps jumps = new Jumps();
        // The subscriber is registered only around the three clicks, so only jumps posted by those
        // clicks are recorded.
        EventBus.getDefault().register(jumps);
        home.findViewById(R.id.mainHomeVideoMore).performClick();
        home.findViewById(R.id.mainHomeInformationMore).performClick();
        home.findViewById(R.id.tvMore).performClick();
        EventBus.getDefault().unregister(jumps);
        // The list must hold exactly these three statuses, in click order.
        assertEquals(Arrays.asList(256, 257, 264), jumps.statuses);
        ((ViewGroup) home.findViewById(R.id.tvBanner)).getChildAt(0).performClick();
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(MainCollegeSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("汽车金融", search.getStringExtra("searchData"));
        shadowOf((ListView) home.findViewById(R.id.mainHomeInformation)).performItemClick(0);
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), article.getComponent().getClassName());
        // "901" is the id of the first seeded feed item.
        assertEquals("901", article.getStringExtra("informationId"));
        shadowOf((GridView) home.findViewById(R.id.mainHomeVideos)).performItemClick(0);
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        // The video screen receives the video's name, not an id.
        assertEquals("汽车金融入门", video.getStringExtra("name"));
    }
}
