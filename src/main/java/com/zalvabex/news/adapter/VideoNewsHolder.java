/*
 * Builds a video news row by appending a full-width cover image under the parent holder's vertical
 * title-and-source layout, and binds the parent's text before loading the cover with Glide.
 */
package com.zalvabex.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zalvabex.news.bean.News;

/**
 * Row of a video news item (display type 2): title and source above the cover with a play mark.
 */
public class VideoNewsHolder extends TextNewsHolder {

    protected ImageView cover;

    @Override
    public View createView(Context context, ViewGroup parent) {
        // The cast holds because the parent's createView returns its vertical LinearLayout row.
        LinearLayout row = (LinearLayout) super.createView(context, parent);
        int height = (int) (180 * context.getResources().getDisplayMetrics().density);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER);
        cover.setBackgroundColor(0xFF333333);
        cover.setImageResource(android.R.drawable.ic_media_play);
        row.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    @Override
    public void bindData(News data) {
        super.bindData(data);
        // A null item passes a null model instead of dereferencing data.
        Glide.with(cover.getContext()).load(data == null ? null : data.getImageUrl()).placeholder(android.R.drawable.ic_media_play).into(cover);
    }
}
