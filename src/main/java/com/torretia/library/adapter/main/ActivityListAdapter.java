/*
 * Shows meetings found by type as campaign cards, reading directly from the caller's ArrayList, so
 * later changes to that list appear after a refresh. Each row binds the image, name, place, a
 * month-day date range, and either a price or an ended badge depending on isEndMeeting.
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
import com.torretia.library.bean.BeanFindMeetingListByType;

import java.util.ArrayList;

public class ActivityListAdapter extends BaseAdapter{

    /**
     * Held by reference, not copied; a null list makes getCount throw.
     */
    private ArrayList<BeanFindMeetingListByType.RowsBean> beanArrayList;
    private Context context;

    public ActivityListAdapter(Context context, ArrayList<BeanFindMeetingListByType.RowsBean> beanArrayList) {
        this.context = context;
        this.beanArrayList = beanArrayList;
    }

    @Override
    public int getCount() {
        return beanArrayList.size();
    }

    @Override
    public BeanFindMeetingListByType.RowsBean getItem(int i) {
        return beanArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holder holder;
        if(view==null){
            view = LayoutInflater.from(context).inflate(R.layout.item_campaign,null);
            holder = new Holder(view);
            view.setTag(holder);
        }else{
            holder = (Holder) view.getTag();
        }

        holder.bindView(i);

        return view;
    }

    private class Holder{

        private ImageView image;
        private TextView title;
        private TextView name;
        private TextView data;
        private TextView price;
        private TextView campaign_price_end;

        public Holder(View view) {
            image = view.findViewById(R.id.iv_campaign);
            title = view.findViewById(R.id.campaign_title);
            name = view.findViewById(R.id.campaign_name);
            data = view.findViewById(R.id.campaign_data);
            price = view.findViewById(R.id.campaign_price);
            campaign_price_end = view.findViewById(R.id.campaign_price_end);

        }
        public void bindView(int position){

            BeanFindMeetingListByType.RowsBean bean = getItem(position);
            if(bean != null){

                Glide.with(context).load(bean.getImage()).into(image);
                title.setText(bean.getName());
                name.setText(bean.getPlace());

                // Both times are expected as a date of the form Y-MM-DD, optionally followed by a
                // space and a time. The date part is split on dashes and only month and day are
                // kept, so Y-MM-DD becomes MM月DD日. A date part with fewer than two dashes makes
                // the index lookups throw.
                String s = bean.getFromTime().split(" ")[0];
                String[] split = s.split("-");
                String s1 = split[1] + "月" + split[2] + "日";

                String e = bean.getToTime().split(" ")[0];
                String[] split2 = e.split("-");
                String e1 = split2[1] + "月" + split2[2] + "日";

                data.setText(s1+"-"+e1);

                // Value 1 shows the price in normal colours with the badge hidden, and value 2
                // greys the texts and shows a white ended badge instead of the price. A null value
                // throws on equals, and any other string leaves the recycled row's previous
                // colours and visibility.
                if (bean.getIsEndMeeting().equals("1")){

                    title.setTextColor(Color.parseColor("#29282E"));
                    name.setTextColor(Color.parseColor("#999999"));
                    data.setTextColor(Color.parseColor("#999999"));
                    price.setText(bean.getPrice()+"元");
                    // INVISIBLE rather than GONE keeps the hidden view's layout space in both
                    // branches.
                    campaign_price_end.setVisibility(View.INVISIBLE);
                    price.setVisibility(View.VISIBLE);
                }else if (bean.getIsEndMeeting().equals("2")){

                    title.setTextColor(Color.parseColor("#D1D1D5"));
                    name.setTextColor(Color.parseColor("#D1D1D5"));
                    data.setTextColor(Color.parseColor("#D1D1D5"));
                    campaign_price_end.setText("已经结束");
                    campaign_price_end.setTextColor(Color.parseColor("#FFFFFF"));
                    // The badge text and background are set only here; branch 1 hides the badge
                    // instead of resetting them.
                    campaign_price_end.setBackgroundResource(R.drawable.endofactivity);

                    price.setVisibility(View.INVISIBLE);
                    campaign_price_end.setVisibility(View.VISIBLE);
                }

            }



        }

    }
}
