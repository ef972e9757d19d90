/*
 * Fills list rows for activity items. getView inflates a row or reuses one, keeping a
 * CampaignHolder in the view's tag. The holder's bindHolder writes the item's image, name, place
 * and date range, then either a price or an ended badge. Items come from the IBaseAdapter base
 * through getItem, and mContext is the context passed to the constructor.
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
import com.torretia.library.bean.BeanFindMeetingListByTypes;

/**
 * 活动
 */

public class CampaignAdapter extends IBaseAdapter<BeanFindMeetingListByTypes.RowsBean> {

    public CampaignAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. Otherwise the holder stored in
        // the tag at creation is reused, so the tag and the inflated layout must stay paired.
        CampaignHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_campaign, null);
            holder = new CampaignHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CampaignHolder) convertView.getTag();
        }
        holder.bindHolder(position);
        return convertView;
    }

    /**
     * Holds the six view references of one row, so binding a reused row needs no repeated
     * findViewById lookups.
     */
    private class CampaignHolder {
        private ImageView image;
        private TextView title;
        private TextView name;
        private TextView data;
        private TextView price;
        private TextView campaign_price_end;

        public CampaignHolder(View convertView) {
            image = (ImageView) convertView.findViewById(R.id.iv_campaign);
            title = (TextView) convertView.findViewById(R.id.campaign_title);
            name = (TextView) convertView.findViewById(R.id.campaign_name);
            data = (TextView) convertView.findViewById(R.id.campaign_data);
            price = (TextView) convertView.findViewById(R.id.campaign_price);
            campaign_price_end = (TextView) convertView.findViewById(R.id.campaign_price_end);
        }

        public void bindHolder(int position) {
            final BeanFindMeetingListByTypes.RowsBean item = getItem(position);
            if (item != null) {
                Glide.with(mContext).load(item.getImage()).into(image);
                title.setText(item.getName());
                name.setText(item.getPlace());
                // Only the part before the first space is kept, and it is split on hyphens; pieces
                // 1 and 2 become month and day. For example, a date part ending in -05-03 yields
                // 05月03日, and with an end date part ending in -06-01 the row shows 05月03日-06月01日.
                // A date part with fewer than three pieces throws ArrayIndexOutOfBoundsException.
                String fromTime = item.getFromTime().split(" ")[0];
                String[] fromSplit = fromTime.split("-");
                String m = fromSplit[1];
                String d = fromSplit[2];
                String fromRe = m + "月" + d + "日";
                String toTime = item.getToTime().split(" ")[0];
                String[] toSplit = toTime.split("-");
                m = toSplit[1];
                d = toSplit[2];
                String toRe = m + "月" + d + "日";
                data.setText(fromRe + "-" + toRe);
                // Flag "1" shows an ongoing item: dark title, grey place and dates, the price with
                // 元 appended, and the badge hidden. Flag "2" dims all three texts to one shared
                // color, shows the 已结束 ("ended") badge and hides the price. Any other value
                // changes no color or visibility, and a null flag throws on equals.
                if (item.getIsEndMeeting().equals("1")) {
                    title.setTextColor(Color.parseColor("#29282E"));
                    name.setTextColor(Color.parseColor("#999999"));
                    data.setTextColor(Color.parseColor("#999999"));
                    price.setText(item.getPrice() + "元");
                    campaign_price_end.setVisibility(View.INVISIBLE);
                    price.setVisibility(View.VISIBLE);
                } else if (item.getIsEndMeeting().equals("2")) {
                    title.setTextColor(Color.parseColor("#D1D1D5"));
                    name.setTextColor(Color.parseColor("#D1D1D5"));
                    data.setTextColor(Color.parseColor("#D1D1D5"));
                    campaign_price_end.setText("已结束");
                    campaign_price_end.setTextColor(Color.parseColor("#FFFFFF"));
                    campaign_price_end.setBackgroundResource(R.drawable.endofactivity);
                    price.setVisibility(View.INVISIBLE);
                    campaign_price_end.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
