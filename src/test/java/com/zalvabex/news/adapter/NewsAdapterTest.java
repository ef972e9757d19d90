/*
 * Tests NewsAdapter by calling getView directly with a ListView parent. The display type picks the
 * row and its holder, kept as the view's tag. Each bind of a row with an ad adds one to the count
 * stored in AdsTracker.PREFS under the ad's id. Binding a position near the end while moving down
 * calls the load-more listener. The news helper builds items, and texts collects a row's
 * TextViews.
 */
package com.zalvabex.news.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zalvabex.news.ads.AdsTracker;
import com.zalvabex.news.bean.Ads;
import com.zalvabex.news.bean.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static News news(int displayType, String title, String adId) {
        News news = new News();
        news.setDisplayType(displayType);
        news.setTitle(title);
        // A null adId leaves the item without Ads, so its row counts no impression.
        if (adId != null) {
            Ads ads = new Ads();
            ads.setId(adId);
            news.setAds(ads);
        }
        return news;
    }

    /**
     * Walks the tree depth-first in child order, so get(0) is the first TextView of the row.
     */
    private static List<TextView> texts(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** A1-20: each display type gets its row, and every bind of a row with an ad counts an impression. */
    @Test
    public void a1_20_rowsByTypeWithAdImpressions() {
        List<News> items = new ArrayList<>();
        items.add(news(0, "text row", null));
        items.add(news(1, "image row", "ad-7"));
        items.add(news(2, "video row", null));
        ListView list = new ListView(context);
        NewsAdapter adapter = new NewsAdapter(context, items);
        list.setAdapter(adapter);

        // Types 0, 1 and 2 give the text, image and video rows, each with its holder as the tag.
        View text = adapter.getView(0, null, list);
        View image = adapter.getView(1, null, list);
        View video = adapter.getView(2, null, list);
        assertEquals("text row", texts(text, new ArrayList<>()).get(0).getText().toString());
        assertTrue(image.getTag() instanceof ImageNewsHolder);
        assertTrue(video.getTag() instanceof VideoNewsHolder);
        assertEquals("video row", texts(video, new ArrayList<>()).get(0).getText().toString());

        // Binding the image row again counts a second impression, so ad-7 reaches 2.
        adapter.getView(1, image, list);
        assertEquals(2, context.getSharedPreferences(AdsTracker.PREFS, Context.MODE_PRIVATE).getInt("ad-7", 0));
        assertEquals(1, adapter.getItemViewType(1));

        // a null item gets an empty video row
        items.add(null);
        View empty = adapter.getView(3, null, list);
        assertTrue(empty.getTag() instanceof VideoNewsHolder);
        assertEquals("", texts(empty, new ArrayList<>()).get(0).getText().toString());
    }

    /** A1-21: scrolling down to size - 3 asks for more, once; scrolling back up does not ask again. */
    @Test
    public void a1_21_loadMoreFiresAtThresholdWhileScrollingDown() {
        List<News> items = new ArrayList<>();
        // Twenty items put the threshold at 20 - 3 = 17.
        for (int i = 0; i < 20; i++) {
            items.add(news(0, "n" + i, null));
        }
        ListView list = new ListView(context);
        NewsAdapter adapter = new NewsAdapter(context, items);
        final int[] loads = {0};
        adapter.setOnLoadMoreListener(() -> loads[0]++);

        for (int position = 0; position < 17; position++) {
            adapter.getView(position, null, list);
        }
        assertEquals(0, loads[0]);
        // Position 17 is the first to reach the threshold, so the listener fires once.
        adapter.getView(17, null, list);
        assertEquals(1, loads[0]);
        adapter.getView(18, null, list);
        // Moving from 18 back to 17 is upward, so the listener is not called again.
        adapter.getView(17, null, list);
        assertEquals(1, loads[0]);
    }
}
