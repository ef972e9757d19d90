/*
 * Builds an image news row by reusing the parent holder's title-and-source view and placing it
 * beside a fixed-size picture, then binds the parent's text before loading the item's image URL
 * with Glide.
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
 * Row of an image news item (display type 1): title and source beside the picture.
 */
public class ImageNewsHolder extends TextNewsHolder {

    protected ImageView image;

    @Override
    public View createView(Context context, ViewGroup parent) {
        View text = super.createView(context, parent);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // A 90 dp wide image at a 3:2 ratio, e.g. 270×180 px at density 3; the text column takes
        // the remaining width through weight 1.
        int size = (int) (90 * context.getResources().getDisplayMetrics().density);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(image, new LinearLayout.LayoutParams(size, size * 2 / 3));
        return row;
    }

    @Override
    public void bindData(News data) {
        super.bindData(data);
        Glide.with(image.getContext()).load(data.getImageUrl()).into(image);
    }
}
