/*
 * Pages through a list of prebuilt views. Each view is added to the container when its page is
 * created and removed when it is destroyed, and the view itself is the page key.
 */
package com.torretia.app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * ViewPager的适配器
 *
 */
public class MyViewPagerAdapter extends PagerAdapter {
	//数据源
    private List<View> viewLists;
	public MyViewPagerAdapter(List<View> viewLists) {
		this.viewLists = viewLists;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(viewLists.get(position));
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of throwing.
		return viewLists != null ? viewLists.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewLists.get(position));
		return viewLists.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page key returned by instantiateItem is the view itself, so identity comparison is
		// enough.
		return arg0 == arg1;
	}
}
