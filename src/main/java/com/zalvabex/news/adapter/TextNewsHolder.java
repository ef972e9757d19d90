package com.zalvabex.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvabex.news.bean.News;

/**
 * Row of a text news item (display type 0): title and source.
 */
public class TextNewsHolder implements NewsBaseAdapter.ItemHolderFactory<News> {

    protected TextView title;
    protected TextView source;

    @Override
    public View createView(Context context, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextSize(16);
        source = new TextView(context);
        source.setTextSize(12);
        row.addView(title);
        row.addView(source);
        return row;
    }

    @Override
    public void bindData(News data) {
        // A null item (shown as a video row, see NewsAdapter) binds as an empty row.
        title.setText(data == null ? null : data.getTitle());
        source.setText(data == null ? null : data.getSource());
    }
}
