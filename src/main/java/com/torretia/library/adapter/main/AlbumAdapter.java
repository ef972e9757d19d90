/*
 * Lists photo albums with a cover, name, photo count and view count, reusing rows through a
 * LivesHolder kept in each view's tag.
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
import com.torretia.library.bean.BeanAlbum;

public class AlbumAdapter extends IBaseAdapter<BeanAlbum.RowsBean> {
    public AlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LivesHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ablum,null);
            holder = new LivesHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (LivesHolder) convertView.getTag();
        }
        holder.onBindView(position);
        return convertView;
    }

    private class LivesHolder {

        ImageView coverView;
        TextView  nameView;
        TextView numView;
        TextView viewCountView;

        public LivesHolder(View itemView) {
            coverView = itemView.findViewById(R.id.itemCover);
            viewCountView = itemView.findViewById(R.id.itemNumViewed);
            numView = itemView.findViewById(R.id.itemNum);
            nameView = itemView.findViewById(R.id.itemName);

        }

        /**
         * Items are read through the outer getItem without a null check, so every position must
         * hold an album.
         */
        public void onBindView(int position) {
            BeanAlbum.RowsBean bean = getItem(position);

            // A fixed query suffix is appended to the cover URL before loading, and the banner
            // default drawable shows while loading and when loading fails. A null URL becomes the
            // string null followed by the suffix.
            Glide.with(mContext).load(bean.getFacePic()+"?imageslim").placeholder(R.drawable.banner_default).error(R.drawable.banner_default).into(coverView);
            nameView.setText(bean.getPicName());
            // Counts are bound as the bean returns them, with no formatting.
            numView.setText(bean.getNum());
            viewCountView.setText(bean.getScanNum());

        }
    }
}
