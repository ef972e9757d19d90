/*
 * Shows one page-sized slice of a shared item list in a grid, mapping each local position to an
 * index in the whole list by adding pageIndex*pageSize.
 */
package com.torretia.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.bean.BeanClass;

import java.util.List;

/**
 * One page of GridViewPager: the items [pageIndex*pageSize, (pageIndex+1)*pageSize) of the whole
 * list, shown by name.
 */
public class GridViewPagerAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<BeanClass.ItemsBean> mAll;
    private final int mPageIndex;
    private final int mPageSize;

    public GridViewPagerAdapter(Context context, List<BeanClass.ItemsBean> all, int pageIndex, int pageSize) {
        this.mContext = context;
        this.mAll = all;
        this.mPageIndex = pageIndex;
        this.mPageSize = pageSize;
    }

    @Override
    public int getCount() {
        // E.g. 23 items with pageSize 8: page 0 has 8, page 2 has 23 - 16 = 7, and a page 3 would
        // give -1, clamped to 0.
        int rest = mAll.size() - mPageIndex * mPageSize;
        return Math.max(0, Math.min(rest, mPageSize));
    }

    @Override
    public BeanClass.ItemsBean getItem(int position) {
        return mAll.get(position + mPageIndex * mPageSize);
    }

    @Override
    public long getItemId(int position) {
        // Ids are indexes into the whole list, so they differ across pages.
        return position + mPageIndex * mPageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_view_pager_adapter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.itemName)).setText(getItem(position).getName());
        return convertView;
    }
}
