/*
 * Fills a list of related courses with a title, price badge, view count, cover image and purchased
 * marker, using the same row layout as the recommended videos. getView keeps a LiveHolder in each
 * row's tag and binds only when the item is not null, so a null item leaves the recycled row
 * unchanged. The badge is chosen as VIP, then free, then a numeric price, and the isPay flag
 * decides whether the badge or the purchased marker is visible.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanRelatedCourses;

public class RelatedCoursesAdapter extends IBaseAdapter<BeanRelatedCourses.ItemsBean> {

    public RelatedCoursesAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_video, null);
            holder = new LiveHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LiveHolder) convertView.getTag();
        }

        BeanRelatedCourses.ItemsBean mBean = getItem(position);
        if (mBean != null) {
            holder.titleView.setText(mBean.getVideoTitle());
            // isVip "1" takes priority: such a course shows "VIP" on red even when it also has a
            // price.
            if(mBean.getIsVip().equals("1")) {
                holder.priceView.setText("VIP");
                holder.priceView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_red));
            } else {
                // A price whose string form is exactly "0.0" is shown as "免费" on green. Anything
                // else, e.g. 12.5, becomes "12.5K币" on blue.
                if (mBean.getPrice().toString().equals("0.0")) {
                    holder.priceView.setText("免费");
                    holder.priceView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_green));
                } else {
                    holder.priceView.setText(mBean.getPrice() + "K币");
                    holder.priceView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_blue));
                }
            }
            holder.numView.setText(mBean.getLookNumber());
            // Glide loads the cover asynchronously into the recycled image view, replacing the
            // previous row's picture.
            Glide.with(mContext).load(mBean.getVideoCoverUrl()).into(holder.coverView);

            // Decided after the badge is filled. When isPay is "yes", the badge is hidden and the
            // purchased icon shown. Any other value reverses this, so recycled rows always get
            // both visibilities reset.
            if (mBean.getIsPay().equals("yes")) {//是否已购买
                holder.payedView.setVisibility(View.VISIBLE);
                holder.priceView.setVisibility(View.GONE);
            } else {
                holder.payedView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    private class LiveHolder {

        TextView titleView;
        TextView priceView;
        TextView numView;
        ImageView coverView;
        ImageView payedView;

        public LiveHolder(View view) {
            titleView = view.findViewById(R.id.itemTitle);
            priceView = view.findViewById(R.id.video_price);
            numView = view.findViewById(R.id.itemNum);
            coverView = view.findViewById(R.id.icon);
            payedView = view.findViewById(R.id.item_payed);
        }
    }
}
