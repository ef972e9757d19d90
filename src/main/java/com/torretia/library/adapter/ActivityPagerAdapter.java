/*
 * Serves a fixed list of views as pages: a page joins the container when the pager instantiates it
 * and leaves on destroy, while it stays in the list to be added again later.
 */
package com.torretia.library.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages that are ready-made views.
 */
public class ActivityPagerAdapter extends PagerAdapter {

    private final List<View> mPages;

    public ActivityPagerAdapter(List<View> pages) {
        this.mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself is the key object returned by instantiateItem, so identity is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = mPages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
