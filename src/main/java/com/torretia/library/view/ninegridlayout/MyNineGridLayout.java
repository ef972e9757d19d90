/*
 * Extends the nine-image grid layout with concrete image loading and click handling. A lone image
 * is fetched through Universal Image Loader, and the view is resized from the loaded bitmap's
 * proportions only once loading completes. Grid cells are filled through Glide with the same
 * placeholder drawable. Clicks open a photo pager at the clicked index with image saving turned
 * on. The layout's context must be an Activity, since both click handlers cast it.
 */
package com.torretia.library.view.ninegridlayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.awen.photo.photopick.controller.PhotoPagerConfig;
import com.bumptech.glide.Glide;
import com.torretia.library.R;
import com.torretia.library.utils.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MyNineGridLayout extends NineGridLayout {

    public MyNineGridLayout(Context context) {
        super(context);
    }

    /**
     * Height beyond three times the width counts as very tall; such bitmaps get a fixed 5:3
     * height-to-width box instead of their own ratio.
     */
    protected static final int MAX_W_H_RATIO = 3;

    public MyNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Caches in memory and on disk and decodes as RGB_565, which takes two bytes per pixel instead
     * of four. The same placeholder covers an empty URI, a failure and the time spent loading.
     */
    private static DisplayImageOptions getPhotoImageOption() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.img_place_hold)
                .showImageOnFail(R.drawable.img_place_hold)
                .showImageOnLoading(R.drawable.img_place_hold)
                .extraForDownloader(1)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return defaultOptions;
    }

    @Override
    protected void onClickImage(int i, String url, ArrayList<String> urlList) {
        // The single-list variant passes the same URLs as both the big and the low images.
        new PhotoPagerConfig.Builder((Activity) getContext())
                .setPosition(i)
                .setBigImageUrls(urlList)
                .setLowImageUrls(urlList)
                .setSaveImageLocalPath(FileUtils.getImagePath())
                .setSavaImage(true)
                .build();
    }

    /**
     * Sizes a lone image from its bitmap, with parentWidth used as the width the sizes scale from.
     * With parentWidth 600: a 100x400 bitmap gives 300x500, a 400x300 one gives 400x266, and a
     * 100x200 one gives 300x600.
     */
    private void setOneBitmap(Bitmap bitmap, ImageView iv, int parentWidth) {
        int w, h;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Each branch picks a width from parentWidth and derives the height from it, with integer
        // division rounding down.
        if (bh > MAX_W_H_RATIO * bw) {
            w = parentWidth / 2;
            h = w * 5 / 3;
        } else if (bh < bw) {
            w = parentWidth * 2 / 3;
            h = w * 2 / 3;
        } else {
            w = parentWidth / 2;
            // Reached only when bh is between bw and 3 * bw, so the height stays between one and
            // three times the width.
            h = w * bh / bw;
        }
        setOneImageLayoutParams(iv, w, h);
    }

    @Override
    protected boolean displayOneImage(final ImageView iv, String url, final int parentWidth) {
        // Sizing runs later, in the completion callback. On failure or cancel the view keeps its
        // current layout params and shows the placeholder.
        ImageLoader.getInstance().displayImage(url, iv, MyNineGridLayout.getPhotoImageOption(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                setOneBitmap(bitmap, iv, parentWidth);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        return false;
    }

    @Override
    protected void onClickImage(int i, String url, ArrayList<String> imageurlList, ArrayList<String> thumburlList) {
        // Opens the pager at the clicked position with the same save settings as the single-list
        // variant.
        new PhotoPagerConfig.Builder((Activity) getContext())
                .setPosition(i)
                .setBigImageUrls(thumburlList)
                .setLowImageUrls(imageurlList)
                .setSavaImage(true)
                .setSaveImageLocalPath(FileUtils.getImagePath())
                .build();
    }

    @Override
    protected void displayImage(ImageView imageView, String url) {
        // Grid cells keep the size the parent layout gives them; only the lone image is resized
        // from its bitmap.
        Glide.with(getContext())
                .load(url)
                .error(R.drawable.img_place_hold)
                .placeholder(R.drawable.img_place_hold)
                .into(imageView);
    }
}
