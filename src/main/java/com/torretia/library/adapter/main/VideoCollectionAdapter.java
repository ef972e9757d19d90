/*
 * Shows videos as rows with a cover, title, view count and a price badge, taking items from the
 * list that IBaseAdapter holds. getView reuses each row's LiveHolder through the view tag and
 * calls bindHolder, which fetches the item at that position itself. The badge says VIP, free or a
 * K币 price, in that order of precedence. An isMall value of yes hides the badge and shows the
 * icon_payed image instead.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanVideoCollectionList;

public class VideoCollectionAdapter extends IBaseAdapter<BeanVideoCollectionList.ItemsBean> {

    public VideoCollectionAdapter(Context context) {
        super(context);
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
        // The holder takes only the position and reads the item through the adapter's typed
        // getItem.
        liveHolder.bindHolder(position);
        return convertView;
    }

    private class LiveHolder {
        private ImageView image;
        private TextView title, num, price;
        private ImageView icon_payed;

        public LiveHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.itemHomeLiveImage);
            title = (TextView) convertView.findViewById(R.id.itemHomeLiveTitle);
            num = (TextView) convertView.findViewById(R.id.video_num);
            price = (TextView) convertView.findViewById(R.id.video_price);
            icon_payed = (ImageView) convertView.findViewById(R.id.icon_payed);
        }

        public void bindHolder(int position) {
            BeanVideoCollectionList.ItemsBean homeLive = getItem(position);
            if (homeLive != null) {
                title.setBackgroundColor(Color.TRANSPARENT);
                image.setBackgroundColor(Color.TRANSPARENT);
                // Glide
                if (homeLive.getVideoCoverUrl() == null)
                    homeLive.setVideoCoverUrl("");
                // A null cover URL was replaced on the bean with an empty string, so the change
                // persists in the list data. The vedio_img_hold drawable shows while loading and
                // when the load fails.
                Glide.with(mContext)
                        .load(homeLive.getVideoCoverUrl())
                        .placeholder(R.drawable.vedio_img_hold)
                        .error(R.drawable.vedio_img_hold)
                        .into(image);
                // title
                title.setText(homeLive.getVideoTitle());
                num.setText(homeLive.getLookNumber());
                // VIP is checked first, so a VIP video whose price is 0.0 shows VIP, not free.
                // Only a price whose string form is exactly 0.0 counts as free; for example, 5.0
                // shows 5.0K币 on the blue background.
                if (homeLive.getIsVip().equals("1")) {
                    price.setText("VIP");
                    price.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_red));
                } else if (homeLive.getPrice().toString().equals("0.0")) {
                    price.setText("免费");
                    price.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_green));
                } else {
                    price.setText(homeLive.getPrice() + "K币");
                    price.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_blue));
                }
                // An isMall value of yes hides the badge whatever it was set to above. Any other
                // value restores it, which a recycled row that last showed the icon needs.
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
