/*
 * Robolectric tests of the home area's searches: the global search screen, reached from the home
 * tool grid or opened directly with a search word, and the college search opened with a roll word.
 * Each test signs in, builds the screen, drives it through the private helpers (typing plus Enter,
 * finger taps on laid-out rows, rows built straight from the adapter) and calls settle() after
 * every action so posted work finishes before anything is asserted. Checks read tab labels
 * carrying result counts, adapter item counts, the next started intent, the latest dialog and rows
 * in the backend store. Tests seed or clear that store first, and that data decides which path a
 * row tap takes.
 */
package com.torretia.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.torretia.app.AppTestBase;
import com.torretia.app.R;
import com.torretia.app.account.Screens;
import com.torretia.app.activities.MainCollegeSearchActivity;
import com.torretia.app.activities.WebActivity;
import com.torretia.app.activities.home.SuperSearchActivity;
import com.torretia.app.activities.main.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** Area home: the searches (global search from the home grid, the college search from the roll words). */
public class SearchTest extends AppTestBase {

    private static String text(Activity screen, int id) {
        // Returns the whole current text, so labels such as "文章视频(5)" compare exactly; the cast
        // fails if the id names a view that is not a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the word (if any) into the focused field and presses Enter. */
    private static void enter(Activity screen, EditText field, String word) {
        // A null word keeps whatever the field already holds, so the screen's handling of an empty
        // field can be tested.
        if (word != null) {
            field.setText(word);
        }
        field.requestFocus();
        // Setting focus on the shadow makes the activity's getCurrentFocus() return this field, as
        // after a real tap, for code that looks up the focused view.
        shadowOf(screen).setCurrentFocus(field);
        // Both the down and the up action are sent because a key listener may act on either one;
        // settle() then lets the search request complete.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    private static void layOut(RecyclerView list) {
        // Exact 480 by 1600 specs give the list a real size, so it creates and positions child
        // views for the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    /** Lays the list out and taps row `position` as a finger does (the screens listen to touches). */
    private static void tapRow(RecyclerView list, int position) {
        // Layout must come first: without it findViewHolderForAdapterPosition returns null, and so
        // does it for a position outside the laid-out area.
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The centre of the row in list coordinates; for example, a row at top 0 with height 200
        // is tapped at y 100.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Down and up share the down time t and land 50 ms apart at one point, so they read as a
        // single short tap.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Row `position` of a list, as its adapter builds and binds it. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder of the position's view type is created and bound with no layout pass;
        // clicks on its views reach only the listeners the adapter set while binding.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void makeMember() {
        Map<String, Object> member = new LinkedHashMap<>();
        // Stores a vipMembers row for user 1001, which the yellow-pages row tap treats as
        // membership.
        member.put("userId", "1001");
        member.put("vipName", "汽车金融大全会员");
        backend.store.insert("vipMembers", member);
    }

    // A3-6: from the home grid's "全局搜索" (not a member), one keyword fills all four tab counts
    @Test
    public void a3_06_searchEverything() {
        signIn();
        // An empty vipMembers table leaves the signed-in user a non-member, which decides what the
        // yellow-pages tap below does.
        backend.store.table("vipMembers").clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        HomeScreens.clickTool(home.findViewById(R.id.viewPager), "全局搜索");
        // follow(home) builds the activity that the grid click started.
        SuperSearchActivity search = follow(home);
        enter(search, search.findViewById(R.id.superSearchKey), "汽车金融");
        assertEquals("文章视频(5)", text(search, R.id.articleVideoSearch));
        assertEquals("大黄页(1)", text(search, R.id.yellowPagesSearch));
        // The address-book and circle counts depend on seeded users and posts, so only the label
        // prefix is checked.
        assertTrue(text(search, R.id.mailListSearch).startsWith("通讯录("));
        assertTrue(text(search, R.id.rhubarbPageSearch).startsWith("朋友圈("));
        RecyclerView results = search.findViewById(R.id.superSearch);
        assertEquals(5, results.getAdapter().getItemCount());
        tapRow(results, 0);
        // Only the class-name suffix of the started screen is checked.
        Intent details = shadowOf(search).getNextStartedActivity();
        assertTrue(details.getComponent().getClassName().endsWith("DetailsActivity"));
        // the yellow pages list, whose details a non-member may not open
        search.findViewById(R.id.yellowPagesSearch).performClick();
        settle();
        // The tab click reloads the same superSearch list, now holding the single yellow-pages
        // entry.
        assertEquals(1, results.getAdapter().getItemCount());
        // The click goes to itemTypeLayout inside the bound row, where the adapter's listener
        // sits; for a non-member it shows a dialog.
        row(results, 0).findViewById(R.id.itemTypeLayout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // no screen opens (the home screen's location-permission request is the only other intent)
        for (Intent next = shadowOf(search).getNextStartedActivity(); next != null; next = shadowOf(search).getNextStartedActivity()) {
            // An intent with a component would be a started screen.
            assertEquals(null, next.getComponent());
        }
    }

    // A3-6: after paging the article tab, the yellow-pages tab lists its own first page
    @Test
    public void a3_06_otherTabAfterLoadMore() {
        signIn();
        // The "searchTag" extra makes the screen search as soon as it opens, with no typing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperSearchActivity.class).putExtra("searchTag", "汽车金融");
        SuperSearchActivity search = Robolectric.buildActivity(SuperSearchActivity.class, intent).setup().get();
        settle();
        ((TwinklingRefreshLayout) search.findViewById(R.id.superSearchRefresh)).startLoadMore();
        settle();
        search.findViewById(R.id.yellowPagesSearch).performClick();
        settle();
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.superSearch)).getAdapter().getItemCount());
    }

    // A3-6: a member deletes their own newest post from the circle results; the older one stays listed
    @Test
    public void a3_06_deleteOwnCirclePost() {
        signIn();
        // The search word used below is the start of this company name, set on user 1001.
        backend.store.find("users", "id", "1001").put("companyName", "测试车贷公司");
        // Copies every field of post 2003 into a new row 2004 with other content, so the user owns
        // two posts.
        Map<String, Object> post = new LinkedHashMap<>(backend.store.find("fc", "id", "2003"));
        post.put("id", "2004");
        post.put("content", "第二条动态");
        backend.store.insert("fc", post);
        // "isVip" set to "yes" passes membership in through the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperSearchActivity.class).putExtra("searchTag", "测试车贷").putExtra("isVip", "yes");
        SuperSearchActivity search = Robolectric.buildActivity(SuperSearchActivity.class, intent).setup().get();
        settle();
        search.findViewById(R.id.rhubarbPageSearch).performClick();
        settle();
        RecyclerView results = search.findViewById(R.id.superSearch);
        // Laid out so getChildAt returns rows; child 0 is the newest post, 2004.
        layOut(results);
        assertTrue(Screens.shows(results.getChildAt(0), "第二条动态"));
        results.getChildAt(0).findViewById(R.id.itemDelete).performClick();
        // Only the prompt's OK button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.promptOk).performClick();
        settle();
        assertEquals(null, backend.store.find("fc", "id", "2004"));
        // A second layout pass makes the child views follow the adapter after the removal, leaving
        // the row of post 2003.
        layOut(results);
        assertEquals(1, results.getChildCount());
        assertTrue(Screens.shows(results.getChildAt(0), "大家好，我是新人"));
    }

    /** The college search as the home roll word "汽车金融" opens it. */
    private static MainCollegeSearchActivity openCollegeSearch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainCollegeSearchActivity.class);
        // "searchData" carries the roll word that stands in for an empty search field.
        intent.putExtra("searchData", "汽车金融");
        MainCollegeSearchActivity search = Robolectric.buildActivity(MainCollegeSearchActivity.class, intent).setup().get();
        settle();
        return search;
    }

    // A2-33: Enter on the empty field searches the roll word; the word is kept and reported
    @Test
    public void a2_33_searchArticlesAndVideos() {
        signIn();
        MainCollegeSearchActivity search = openCollegeSearch();
        // The hotSearches size before the search, so exactly one added row can be checked.
        int hot = backend.store.table("hotSearches").size();
        enter(search, search.findViewById(R.id.collegeSearchKey), null);
        assertEquals("文章视频(5)", text(search, R.id.articleVideoSearch));
        assertEquals("大黄页(1)", text(search, R.id.yellowPagesSearch));
        RecyclerView results = search.findViewById(R.id.collegeSearch);
        assertEquals(5, results.getAdapter().getItemCount());
        assertEquals(hot + 1, backend.store.table("hotSearches").size());
        tapRow(results, 0);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertTrue(details.getComponent().getClassName().endsWith("DetailsActivity"));
    }

    // A2-33: after a search without results, a search with results shows them, not the empty state
    @Test
    public void a2_33_resultsAfterEmptySearch() {
        signIn();
        MainCollegeSearchActivity search = openCollegeSearch();
        // A keyword with no matches shows noCollegeSearchLayout; the next search must hide it
        // again.
        enter(search, search.findViewById(R.id.collegeSearchKey), "无此关键词");
        assertEquals(View.VISIBLE, search.findViewById(R.id.noCollegeSearchLayout).getVisibility());
        enter(search, search.findViewById(R.id.collegeSearchKey), "汽车金融");
        assertEquals(View.GONE, search.findViewById(R.id.noCollegeSearchLayout).getVisibility());
    }

    // A2-34: the yellow-pages tab; a row opens the membership page, or the company page for a member
    @Test
    public void a2_34_searchYellowPagesAndOpenCompany() {
        signIn();
        backend.store.table("vipMembers").clear();
        MainCollegeSearchActivity search = openCollegeSearch();
        ((EditText) search.findViewById(R.id.collegeSearchKey)).setText("融资租赁");
        search.findViewById(R.id.yellowPagesSearch).performClick();
        settle();
        assertEquals("大黄页(1)", text(search, R.id.yellowPagesSearch));
        // This screen lists yellow pages in a separate list, yellowPageSearch.
        RecyclerView pages = search.findViewById(R.id.yellowPageSearch);
        row(pages, 0).findViewById(R.id.itemTypeLayout).performClick();
        settle();
        Intent vip = shadowOf(search).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), vip.getComponent().getClassName());
        // A non-member is sent to the membership page, whose url ends with from=HomePageSearch.
        assertTrue(vip.getStringExtra("url").endsWith("from=HomePageSearch"));
        makeMember();
        // After makeMember, a freshly bound row opens the company page instead, with the id and
        // the URL-encoded company name in its url.
        row(pages, 0).findViewById(R.id.itemTypeLayout).performClick();
        settle();
        assertEquals("http://app.vendor.example/mobile/yellowPages/index.html#/companyPage?id=52&name=%E6%A0%B7%E4%BE%8B%E8%9E%8D%E8%B5%84%E7%A7%9F%E8%B5%81%E6%9C%89%E9%99%90%E5%85%AC%E5%8F%B8",
                shadowOf(search).getNextStartedActivity().getStringExtra("url"));
    }
}
