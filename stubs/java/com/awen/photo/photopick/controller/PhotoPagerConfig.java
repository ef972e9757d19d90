// Stand-in for Awen PhotoPicker's PhotoPagerConfig (com.awen.photo.photopick.controller, not served): opens a full-screen pager over the given image URLs.
package com.awen.photo.photopick.controller;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * build() shows the big images (or the low ones where no big list was given) full screen, one per
 * page, starting at the given position, with "n/total" below; a tap closes it. Saving images is not
 * offered, so setSavaImage and setSaveImageLocalPath are only kept.
 */
public class PhotoPagerConfig {

    public static class Builder {
        private final Activity activity;
        private int position;
        private ArrayList<String> bigImageUrls = new ArrayList<>();
        private ArrayList<String> lowImageUrls = new ArrayList<>();
        private boolean saveImage;
        private String saveImageLocalPath;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setBigImageUrls(ArrayList<String> urls) {
            if (urls != null) bigImageUrls = urls;
            return this;
        }

        public Builder setLowImageUrls(ArrayList<String> urls) {
            if (urls != null) lowImageUrls = urls;
            return this;
        }

        public Builder addSingleBigImageUrl(String url) {
            bigImageUrls.add(url);
            return this;
        }

        public Builder setSavaImage(boolean saveImage) {
            this.saveImage = saveImage;
            return this;
        }

        public Builder setSaveImageLocalPath(String path) {
            saveImageLocalPath = path;
            return this;
        }

        public PhotoPagerConfig build() {
            final ArrayList<String> urls = bigImageUrls.isEmpty() ? lowImageUrls : bigImageUrls;
            if (urls.isEmpty() || activity.isFinishing()) return new PhotoPagerConfig();
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            FrameLayout root = new FrameLayout(activity);
            root.setBackgroundColor(Color.BLACK);
            ViewPager pager = new ViewPager(activity);
            final TextView index = new TextView(activity);
            index.setTextColor(Color.WHITE);
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return urls.size();
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    ImageView image = new ImageView(activity);
                    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    Glide.with(activity).load(urls.get(position)).into(image);
                    container.addView(image);
                    return image;
                }

                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    container.removeView((View) object);
                }
            });
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int page) {
                    index.setText((page + 1) + "/" + urls.size());
                }
            });
            int start = Math.max(0, Math.min(position, urls.size() - 1));
            pager.setCurrentItem(start);
            index.setText((start + 1) + "/" + urls.size());
            root.addView(pager);
            root.addView(index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            dialog.setContentView(root);
            dialog.show();
            return new PhotoPagerConfig();
        }
    }
}
