/*
 * Feeds video entries into rows built from the item_video layout, drawing each row from a
 * caller-supplied list of BeanVideo.ItemsBean. getView inflates a row only when the framework
 * offers no recycled view. It caches the row's child views in a LiveHolder stored as the view's
 * tag, then has the holder fill the row from getItem(position). The list is kept by reference, so
 * the caller's later edits show once the adapter redraws.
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
import com.torretia.library.bean.BeanVideo;

import java.util.List;

public class VideoTypeGridViewAdapter extends BaseAdapter {

    /**
     * Read on every getCount and getItem call, so its size at that moment sets the row count.
     */
    private List<BeanVideo.ItemsBean> infos;
    private Context mContext;
    public VideoTypeGridViewAdapter(Context context, List<BeanVideo.ItemsBean> infos) {
        this.mContext = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveHolder liveHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
            liveHolder = new LiveHolder(convertView);
            convertView.setTag(liveHolder);
        }else {
            // A recycled row already carries the holder set in the branch above, so the
            // findViewById lookups are not repeated.
            liveHolder = (LiveHolder) convertView.getTag();
        }

        liveHolder.bindHolder(position);
        return convertView;
    }

    @Override
    public BeanVideo.ItemsBean getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    /** 显示图标图片 */
    private class LiveHolder {
        private ImageView image;
        private TextView title,number,price,num;

        public LiveHolder(View view) {
            image = (ImageView) view.findViewById(R.id.itemHomeLiveImage);
            title = (TextView) view.findViewById(R.id.itemHomeLiveTitle);
            num = (TextView) view.findViewById(R.id.video_num);
            price = (TextView) view.findViewById(R.id.video_price);
            number = (TextView) view.findViewById(R.id.video_number);

        }

        /**
         * A recycled row keeps whatever the previous item set, so every shown view is reset here.
         */
        public void bindHolder(int position) {
            BeanVideo.ItemsBean bean = getItem(position);
            if(bean != null) {

                title.setBackgroundColor(Color.TRANSPARENT);
                image.setBackgroundColor(Color.TRANSPARENT);
                // A missing cover URL is replaced on the bean itself, so Glide always receives a
                // non-null string and banner_default covers a cover that cannot load.
                if (bean.getVideoCoverUrl() == null){
                    bean.setVideoCoverUrl("");
                }
                Glide.with(mContext).load(bean.getVideoCoverUrl()).placeholder(R.drawable.banner_default).error(R.drawable.banner_default).into(image);
                title.setText(bean.getVideoTitle());
                num.setText(bean.getLikeNum());
                // INVISIBLE rather than GONE hides the price and episode labels but keeps the
                // space they take in the row.
                price.setVisibility(View.INVISIBLE);
                number.setVisibility(View.INVISIBLE);
            }
        }
    }

}
