/*
 * Shows a list of image paths or URLs in a swipeable pager with a one-based "position / total"
 * counter, and can let the user delete the current image after a confirmation. The list arrives in
 * the "select_result" extra. Because finish is overridden, the list, shortened by any deletions,
 * is returned under that same key with RESULT_OK on every exit through finish: the back button,
 * deleting the last image, and system back. Each page is a zoomable PhotoView filled by Glide.
 */
package com.torretia.library.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.torretia.library.R;
import com.torretia.library.imageselector.view.PhotoView;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.utils.DialogUtils;

import java.util.ArrayList;

public class ImageSeletorBrowseActivity extends Activity implements View.OnClickListener{

    /**
     * Extra key for the page shown first; it defaults to 0 when absent.
     */
    public static final String EXTRA_INDEX = "index";
    /**
     * Extra key that enables the delete button; without it the button is hidden.
     */
    public static final String EXTRA_SHOW_DELETE = "show_delete";

    private ArrayList<String> imageList;
    private ViewPager mPager;

    private TextView mSheet;

    private int index = 0;

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("select_result", imageList);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imageSelectorBack) {
            finish();
        } else if (view.getId() == R.id.delete) {
            DialogUtils.promptDialog(this, "要删除这张照片吗？", "确定", new DialogButtonListener() {
                @Override
                public void confirm() {
                    // The current page is read inside the callback, so the image removed is the
                    // one on screen when the user confirms.
                    int index = mPager.getCurrentItem();
                    imageList.remove(index);
                    if (imageList.size() == 0) {
                        finish();
                    } else {
                        // A fresh adapter is set, so every page is rebuilt from the shortened
                        // list. setCurrentItem clamps an index past the end to the new last page,
                        // so deleting page 5 of 5 shows 4 / 4.
                        mPager.setAdapter(new ImageBrowseAdapter());
                        mPager.setCurrentItem(index);
                        mSheet.setText((mPager.getCurrentItem() + 1) + " / " + imageList.size());
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_browse_activity);
        imageList = getIntent().getStringArrayListExtra("select_result");
        index = getIntent().getIntExtra(EXTRA_INDEX, index);
        boolean showDelete = getIntent().getBooleanExtra(EXTRA_SHOW_DELETE, false);

        findViewById(R.id.imageSelectorBack).setOnClickListener(this);
        if (showDelete) {
            findViewById(R.id.delete).setOnClickListener(this);
        } else {
            findViewById(R.id.delete).setVisibility(View.GONE);
        }

        mSheet = (TextView) findViewById(R.id.sheet);
        mSheet.setText((index + 1) + " / " + imageList.size());


        mPager = (ViewPager) findViewById(R.id.imageBrowse);
        // Keeps two pages on each side of the current one alive, so neighbouring images stay
        // loaded while swiping.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(new ImageBrowseAdapter());
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mSheet.setText((position + 1) + " / " + imageList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mPager.setCurrentItem(index);
    }

    private class ImageBrowseAdapter extends PagerAdapter {
        /**
         * Counts the pending calls to getItemPosition that should report POSITION_NONE after a
         * data change.
         */
        private int mChildCount = 0;

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * After notifyDataSetChanged, returns POSITION_NONE for as many calls as there were items.
         * This makes ViewPager destroy and re-create those pages instead of keeping old views.
         * Later calls fall back to the default.
         */
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(ImageSeletorBrowseActivity.this);
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setMaxScale(2.5f);
            String path = imageList.get(position);
            if (!path.startsWith("http")) {
                path = "file://" + path;
            }
            Glide.with(ImageSeletorBrowseActivity.this).load(path)
                    .error(R.drawable.img_place_hold)
                    .placeholder(R.drawable.img_place_hold)
                    .into(photoView);
            // The view itself is returned as the page key, which isViewFromObject compares by
            // identity.
            container.addView(photoView);
            return photoView;
        }
    }
}
