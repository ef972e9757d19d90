/*
 * Serves news rows to a ListView, choosing a view holder from each item's display type: 0 text, 1
 * image, 2 video. A new row stores its holder as the view's tag, and a recycled row reads it back
 * and rebinds it. The base getView runs first for its load-more check, and every row shown also
 * records an ad impression.
 */
package com.zalvabex.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalvabex.news.ads.AdsTracker;
import com.zalvabex.news.bean.Ads;
import com.zalvabex.news.bean.News;
import com.zalvabex.news.utils.ObjectUtils;

import java.util.List;

public class NewsAdapter extends NewsBaseAdapter<News, ListView> {

    public NewsAdapter(Context context, List<News> items) {
        super(context, items);
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType must return only values 0 to 2 to fit this count.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list, or a null item, is reported as type 2.
        if (ObjectUtils.isEmpty(items) || ObjectUtils.isEmpty(items.get(position))) {
            return 2;
        }
        return items.get(position).getDisplayType();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base call returns null and is made only for its load-more side effect.
        super.getView(position, convertView, parent);

        News news = items.get(position);

        ItemHolderFactory<News> holder = null;

        // ListView hands back a convertView of the same view type, so the tagged holder matches
        // the item. For a display type outside 0 to 2 no holder is made, nothing is bound and null
        // is returned.
        if (convertView == null) {
            holder = createHolder(news);
            if(holder != null) {
                convertView = holder.createView(context, parent);
                convertView.setTag(holder);
            }
        } else {
            holder = (ItemHolderFactory<News>) convertView.getTag();
        }

        if(holder != null) {
            holder.bindData(news);
        }

        // Runs on each getView call, so a row scrolled back into view is tracked again.
        trackAds(news);

        return convertView;
    }

    private void trackAds(News news) {
        if (ObjectUtils.isEmpty(news)){
            return;
        }
        Ads ads = news.getAds();
        if (!ObjectUtils.isEmpty(ads)) {
            AdsTracker.trackImpression(context.getApplicationContext(), ads);
        }
    }


    private ItemHolderFactory<News> createHolder(News news) {
        if (ObjectUtils.isEmpty(news)) {
            // Same as getItemViewType, which maps a null item to type 2.
            return new VideoNewsHolder();
        }
        if (news.getDisplayType() == 1) {
            return new ImageNewsHolder();
        } else if (news.getDisplayType() == 0) {
            return new TextNewsHolder();
        } else if (news.getDisplayType() == 2) {
            return new VideoNewsHolder();
        }
        return null;
    }

}
