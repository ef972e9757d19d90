/*
 * Fills a list of videos from a caller-supplied list, showing each one's cover, title, view count
 * and price in K币. getView looks up a row's views once, keeps them in a LiveHolder stored as the
 * view tag, and binds the item at that position on every call.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torretia.library.R;
import com.torretia.library.bean.BeanFragmentBuyVideo;

import java.util.ArrayList;

public class VideoBuyVideoAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference, not copied, so getCount and getItem see the caller's later changes once
     * notifyDataSetChanged runs.
     */
    private final ArrayList<BeanFragmentBuyVideo.ItemsBean> beanArrayList;

    public VideoBuyVideoAdapter(Context context, ArrayList<BeanFragmentBuyVideo.ItemsBean> beanArrayList) {
        this.context = context;
        this.beanArrayList = beanArrayList;
    }

    @Override
    public int getCount() {
        return beanArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveHolder liveHolder;
        // The item is fetched before the row is set up; a null entry skips binding and leaves a
        // recycled row showing the previous item's content.
        BeanFragmentBuyVideo.ItemsBean homeLive = beanArrayList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_type, null);
            liveHolder = new LiveHolder();
            liveHolder.image = (ImageView) convertView.findViewById(R.id.itemHomeLiveImage);
            liveHolder.title = (TextView) convertView.findViewById(R.id.itemHomeLiveTitle);
            liveHolder.num = (TextView) convertView.findViewById(R.id.video_num);
            liveHolder.price = (TextView) convertView.findViewById(R.id.video_price);
            convertView.setTag(liveHolder);
        } else {
            liveHolder = (LiveHolder) convertView.getTag();
        }
        if (homeLive != null) {
            liveHolder.title.setBackgroundColor(Color.TRANSPARENT);
            liveHolder.image.setBackgroundColor(Color.TRANSPARENT);
            // Glide
            if (homeLive.getVideoCoverUrl() == null)
                homeLive.setVideoCoverUrl("");
            // A null cover URL was just replaced on the bean itself, so the change stays in the
            // list. The default banner drawable shows while loading and when the load fails.
            Glide.with(context)
                    .load(homeLive.getVideoCoverUrl())
                    .placeholder(R.drawable.banner_default)
                    .error(R.drawable.banner_default)
                    .into(liveHolder.image);
            // title
            liveHolder.title.setText(homeLive.getVideoTitle());
            liveHolder.num.setText(homeLive.getLookNumber());
            // The price's string form gets the currency suffix with no further check; for example,
            // a price whose string form is 12 shows as 12K币.
            liveHolder.price.setText(homeLive.getPrice() + "K币");

        }
        return convertView;
    }

    private class LiveHolder {
        private ImageView image;
        private TextView title, num, price;
    }

}
