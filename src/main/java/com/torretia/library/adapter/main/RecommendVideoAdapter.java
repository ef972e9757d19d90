/*
 * Fills a list of recommended videos with a title, price badge, view count, cover image and
 * purchased marker. getView reuses a LiveHolder kept in the row's tag, and binds only when the
 * item is not null, so a null item leaves a recycled row showing its previous content. The badge
 * is chosen in order: VIP first, then free, then a numeric price. A bought item hides the badge
 * and shows the marker instead.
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
import com.torretia.library.bean.BeanArticleRecommends;

public class RecommendVideoAdapter extends IBaseAdapter<BeanArticleRecommends.ItemsBean> {

    public RecommendVideoAdapter(Context context) {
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

        BeanArticleRecommends.ItemsBean mBean = getItem(position);
        if (mBean != null) {
            holder.titleView.setText(mBean.getVideoTitle());
            // VIP takes priority over any price. An item whose isVip is "1" shows "VIP" on the red
            // background whatever its price.
            if(mBean.getIsVip().equals("1")) {
                holder.priceView.setText("VIP");
                holder.priceView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_red));
            } else {
                // Free is decided by string form. A price that prints as "0.0" shows "免费" on
                // green, and any other value, e.g. 30.0, shows "30.0K币" on blue.
                if (mBean.getPrice().toString().equals("0.0")) {
                    holder.priceView.setText("免费");
                    holder.priceView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_green));
                } else {
                    holder.priceView.setText(mBean.getPrice() + "K币");
                    holder.priceView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_blue));
                }
            }
            holder.numView.setText(mBean.getLookNumber());
            // Glide loads the cover asynchronously into the reused image view and replaces
            // whatever the recycled row showed.
            Glide.with(mContext).load(mBean.getVideoCoverUrl()).into(holder.coverView);

            // This runs after the badge is set, so a bought item still gets badge text and colour,
            // but the badge is then hidden.
            if (mBean.getIsMall().equals("yes")) {//是否已购买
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
