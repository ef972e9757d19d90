/*
 * Binds BeanNewVideo course entries into item_video rows for an adapter built on IBaseAdapter,
 * which supplies the item storage, getItem and mContext used here. getView reuses a recycled row
 * when offered and keeps a LiveHolder in the view's tag. The holder's bindHolder turns one bean
 * into a cover image, title, read count, price badge and episode count. The price badge and the
 * paid icon are never shown together: the isMall flag decides which one is visible.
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
import com.torretia.library.bean.BeanNewVideo;

public class VideosAdapter extends IBaseAdapter<BeanNewVideo.ItemsBean> {
    public VideosAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveHolder liveHolder;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, null);
            liveHolder = new LiveHolder(convertView);
            convertView.setTag(liveHolder);
        }else {
            liveHolder = (LiveHolder) convertView.getTag();
        }

        liveHolder.bindHolder(position);
        return convertView;
    }

    /**
     * 显示图标图片
     */
    private class LiveHolder {
        private ImageView image,icon_payed;
        private TextView title, number, price, num;

        public LiveHolder(View view) {
            image = (ImageView) view.findViewById(R.id.itemHomeLiveImage);
            title = (TextView) view.findViewById(R.id.itemHomeLiveTitle);
            num = (TextView) view.findViewById(R.id.video_num);
            price = (TextView) view.findViewById(R.id.video_price);
            number = (TextView) view.findViewById(R.id.video_number);
            icon_payed = (ImageView) view.findViewById(R.id.icon_payed);

        }

        /**
         * Each branch below sets text, background and visibility explicitly, because a recycled
         * row would otherwise keep the badge of the item it showed before.
         */
        public void bindHolder(int position) {
            BeanNewVideo.ItemsBean bean = getItem(position);
            if (bean != null) {

                title.setBackgroundColor(Color.TRANSPARENT);
                image.setBackgroundColor(Color.TRANSPARENT);
                if (bean.getUrl() == null) {
                    bean.setUrl("");
                }
                // A missing URL is first replaced by an empty string on the bean, so Glide always
                // gets a non-null string and vedio_img_hold stands in while loading or on failure.
                Glide.with(mContext).load(bean.getUrl()).placeholder(R.drawable.vedio_img_hold).error(R.drawable.vedio_img_hold).into(image);
                title.setText(bean.getTitle());
                num.setText(bean.getReadNum());
                // VIP outranks price: when isVip is exactly "1", the badge reads VIP on red
                // whatever the price is.
                if (bean.getIsVip().equals("1")) {
                    //会员课程
                    price.setText("VIP");
                    price.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_red));
                } else {
                    // The free check compares text, not numbers: only a price whose string form is
                    // exactly "0.0" is free, so one printing as "0" or "0.00" is charged. A
                    // charged price of 9.9 shows as 9.9K币 on blue.
                    if (bean.getPrice().toString().equals("0.0")) {
                        //免费课程
                        price.setText("免费");
                        price.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_green));
                    } else {
                        //收费课程
                        price.setText(bean.getPrice() + "K币");
                        price.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_blue));
                    }
                }
                // Both branches show the label; a count of exactly "1" reads [共1集], and any other,
                // for example 12, reads [共12集].
                if (bean.getNumber().toString().equals("1")) {
                    //单课程
                    number.setVisibility(View.VISIBLE);
                    number.setText("[共1集]");
                } else {
                    //多课程
                    number.setVisibility(View.VISIBLE);
                    number.setText("[共" + bean.getNumber() + "集]");
                }
                // Only the exact text "yes" shows the paid icon and hides the price badge with
                // GONE, freeing its space; any other value restores the badge, undoing an earlier
                // hide on a reused row.
                if (bean.getIsMall().equals("yes")) {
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
