/*
 * Fills video list rows with the cover image loaded by Glide, the title, and a price badge whose
 * text and background depend on VIP status and price. Each row is inflated once and then reused
 * through a LiveHolder stored in the view's tag.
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
import com.torretia.library.bean.BeanVideo;

public class HomeVideoAdapter extends IBaseAdapter<BeanVideo.ItemsBean> {

    public HomeVideoAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_home_live, null);
            holder = new LiveHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (LiveHolder) convertView.getTag();
        }

        BeanVideo.ItemsBean item = getItem(position);
        if (item != null) {
            holder.title.setBackgroundColor(Color.TRANSPARENT);
            holder.image.setBackgroundColor(Color.TRANSPARENT);
            holder.title.setText(item.getVideoTitle());
            String price = item.getPrice();

            // VIP status wins over price: an item whose isVip value is "1" shows the VIP badge
            // whatever its price.
            if (item.getIsVip().equals("1")) {
                holder.price.setText("VIP");
                holder.price.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_red));
            } else {
                // Price is compared as text, so only an empty string or exactly "0.0" counts as
                // free. A price "12.5" falls through and shows as "12.5" followed by the currency
                // suffix.
                if (price.equals("") || price.equals("0.0")) {
                    holder.price.setText("免费");
                    holder.price.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_green));
                } else {
                    holder.price.setText(item.getPrice() +"K币");
                    holder.price.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.college_classification_background_blue));
                }
            }

            // Glide loads the cover with mContext and puts it into the row's image view once it is
            // fetched.
            Glide.with(mContext).load(item.getVideoCoverUrl()).into(holder.image);
        }
        return convertView;
    }

    /**
     * Caches the row's view lookups and is built once for each inflated row.
     */
    private class LiveHolder {
        ImageView image, gratisIcon;
        TextView price, title;

        public LiveHolder(View view) {
            image = (ImageView) view.findViewById(R.id.itemHomeLiveImage);
            price = (TextView) view.findViewById(R.id.itemHomeIconPrice);
            gratisIcon = (ImageView) view.findViewById(R.id.itemHomeIconGratis);
            title = (TextView) view.findViewById(R.id.itemHomeLiveTitle);
        }
    }

}
