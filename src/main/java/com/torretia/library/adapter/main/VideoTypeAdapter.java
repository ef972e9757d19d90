/*
 * Lists videos from a caller-supplied list, each with a cover, title, view count, a fixed episode
 * label and a price badge. getView reuses the row's LiveHolder from the view tag, and bindHolder
 * looks up the item through the typed getItem. The badge shows the free label for a price of 0.0
 * and otherwise the price with a K币 suffix. An isMall value of yes swaps the badge for the
 * icon_payed image.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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

public class VideoTypeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept by reference, so getCount and getItem read the caller's current list on each call;
     * changes show after notifyDataSetChanged.
     */
    private List<BeanVideo.ItemsBean> infos;

    public VideoTypeAdapter(Context context, List<BeanVideo.ItemsBean> infoList) {
        mContext = context;
        this.infos = infoList;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveHolder liveHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_type, null);
            liveHolder = new LiveHolder(convertView);
            convertView.setTag(liveHolder);
        } else {
            liveHolder = (LiveHolder) convertView.getTag();
        }
        liveHolder.bindHolder(position);
        return convertView;
    }

    /**
     * Returns the typed bean, so bindHolder needs no cast.
     */
    @Override
    public BeanVideo.ItemsBean getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class LiveHolder {
        private ImageView image;
        private TextView title, num, price, number;
        private ImageView icon_payed;

        public LiveHolder(View convertView) {
            // This holder also binds video_number from item_video_type, a view the other adapters
            // using that layout never set.
            image = convertView.findViewById(R.id.itemHomeLiveImage);
            title = convertView.findViewById(R.id.itemHomeLiveTitle);
            num = convertView.findViewById(R.id.video_num);
            price = convertView.findViewById(R.id.video_price);
            number = convertView.findViewById(R.id.video_number);
            icon_payed = convertView.findViewById(R.id.icon_payed);
        }

        public void bindHolder(int position) {
            BeanVideo.ItemsBean homeLive = getItem(position);
            if (homeLive != null) {
                title.setBackgroundColor(Color.TRANSPARENT);
                image.setBackgroundColor(Color.TRANSPARENT);
                // Glide
                if (homeLive.getVideoCoverUrl() == null)
                    homeLive.setVideoCoverUrl("");
                // Replacing a null URL with an empty string changes the bean in the list, so the
                // change persists after this call.
                Glide.with(mContext)
                        .load(homeLive.getVideoCoverUrl())
                        .placeholder(R.drawable.banner_default)
                        .error(R.drawable.banner_default)
                        .into(image);
                // title
                title.setText(homeLive.getVideoTitle());
                // Every row shows the same one-episode label; nothing on the item changes it.
                number.setText("[共1集]");
                num.setText(homeLive.getLookNumber());
                // There is no VIP check here: only a price whose string form is exactly 0.0 shows
                // the free label on green. For example, 9.9 shows 9.9K币 on blue.
                if (homeLive.getPrice().toString().equals("0.0")) {
                    price.setText("免费");
                    price.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_green));
                } else {
                    price.setText(homeLive.getPrice() + "K币");
                    price.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_blue));
                }
                Log.e("getIsMall",homeLive.getIsMall());
                // Both branches set both views, so a recycled row never keeps the previous item's
                // badge or icon.
                if (homeLive.getIsMall().equals("yes")) {
                    icon_payed.setVisibility(View.VISIBLE);
                    price.setVisibility(View.GONE);
                } else {
                    icon_payed.setVisibility(View.GONE);
                    price.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
