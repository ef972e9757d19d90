/*
 * Shows each liked-by entry as a round head image and a nickname. getView reuses the LikeHolder
 * kept in each view's tag and fills it only when the item is not null. A null item therefore
 * leaves the recycled view showing what it had before.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanLike;
import com.torretia.library.view.FrescoRoundImageView;

public class LikeAdapter extends IBaseAdapter<BeanLike.ItemsBean> {

    public LikeAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LikeHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_like, null);
            holder = new LikeHolder(convertView);
            // The holder is stored in the tag so that a recycled view skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (LikeHolder) convertView.getTag();
        }

        BeanLike.ItemsBean item = getItem(position);
        if (item != null) {
            // The head image string is parsed into a Uri and handed to the round image view.
            holder.head.setImageURI(Uri.parse(item.getHeadImg()));
            holder.name.setText(item.getNickname());
        }

        return convertView;
    }

    private class LikeHolder {
        FrescoRoundImageView head;
        TextView name;

        public LikeHolder(View itemView) {
            head = itemView.findViewById(R.id.itemLikeHead);
            name = itemView.findViewById(R.id.itemLikeName);
        }
    }
}
