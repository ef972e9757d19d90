/*
 * Feeds a pinch-zoom image pager from a list of PictureFile entries, loading each entry's filePath
 * with Glide into a PinchImageView. Pages the pager drops in destroyItem are parked in a cache and
 * handed back out by instantiateItem, so new views are only built when the cache is empty.
 * setPrimaryItem records whichever page the pager reports as primary and passes its view to the
 * pager, so getCurrentView and getmPosition reflect the most recent primary page.
 */
package com.example.gzfn.sdkproject.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.example.gzfn.sdkproject.R;
import com.example.gzfn.sdkproject.entity.PictureFile;
import com.example.gzfn.sdkproject.widget.PinchImageView;
import com.example.gzfn.sdkproject.widget.PinchImageViewPager;

import java.util.LinkedList;
import java.util.List;

public class PictruePagerAdapter extends PagerAdapter {

    /**
     * Used first-in first-out: destroyItem appends at the tail and instantiateItem's remove()
     * takes the head.
     */
    private final LinkedList<PinchImageView> viewCache = new LinkedList<>();
    private List<PictureFile> shotPlanItemList;
    private PinchImageView currentView;
    private PinchImageViewPager pager;

    private int mPosition;

    public PictruePagerAdapter(List<PictureFile> shotPlanItems, PinchImageViewPager pager) {
        this.shotPlanItemList = shotPlanItems;
        this.pager = pager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PinchImageView view = (PinchImageView) object;
        container.removeView(view);
        // keep the view for reuse
        viewCache.add(view);
    }

    @Override
    public int getCount() {
        return shotPlanItemList.size();
    }

    public PinchImageView getCurrentView() {
        return currentView;
    }

    public int getmPosition() {
        return mPosition;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PinchImageView imageView;
        if (viewCache.size() > 0) {
            imageView = viewCache.remove();
            // A reused view last showed a different page, so reset() is called on it before the
            // new image is loaded.
            imageView.reset();
        } else {
            imageView = new PinchImageView(container.getContext());
            imageView.setImageResource(R.mipmap.zhanweitu_cheyigu_weipaishe);
        }
        PictureFile itemDataInfo = shotPlanItemList.get(position);
        // Memory and disk caching are both off, so every bind reads the file again; a failed load
        // shows the same placeholder image.
        Glide.with(container.getContext())
                .load(itemDataInfo.filePath)
                .error(R.mipmap.zhanweitu_cheyigu_weipaishe)
                .transition(DrawableTransitionOptions.withCrossFade())
                .fitCenter()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Matching by identity works because instantiateItem returns the view itself as the page
        // key.
        return view == obj;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem only ever returns PinchImageView objects.
        currentView = (PinchImageView) object;
        pager.setMainPinchImageView(currentView);
        mPosition = position;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

}
