/*
 * Renders live-room cards: a cover image loaded with Glide, the room name, a colored state tag,
 * and either a participant count or a start time depending on the state. getView reuses the holder
 * kept in each view's tag. onBindView looks the item up by position through the outer adapter's
 * getItem, so the holder needs no item reference of its own.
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
import com.torretia.library.bean.BeanLive;

public class LivesAdapter extends IBaseAdapter<BeanLive.RowsBean> {

    public LivesAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LivesHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_live, null);
            holder = new LivesHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LivesHolder) convertView.getTag();
        }

        // Binding by position means the holder always reads the adapter's current data at that
        // index.
        holder.onBindView(position);

        return convertView;
    }

    private class LivesHolder {
        ImageView cover;
        TextView state;
        TextView num;
        TextView time;
        TextView name;

        public LivesHolder(View itemView) {
            cover = (ImageView) itemView.findViewById(R.id.itemCover);
            state = (TextView) itemView.findViewById(R.id.itemState);
            num = (TextView) itemView.findViewById(R.id.itemNum);
            time = (TextView) itemView.findViewById(R.id.itemTime);
            name = (TextView) itemView.findViewById(R.id.itemName);
        }

        public void onBindView(int position) {
            BeanLive.RowsBean item = getItem(position);
            // The ?imageslim query is appended to every cover URL, and banner_default is shown
            // while the image loads and if the load fails.
            Glide.with(mContext).load(item.getLiveBackgroundImg() + "?imageslim")
                    .placeholder(R.drawable.banner_default)
                    .error(R.drawable.banner_default)
                    .into(cover);
            name.setText(item.getLiveHouseName());

            // States 1, 3 and 4 show the count and hide the time, while state 2 shows the start
            // time instead; any other value leaves the tag, count and time as the recycled view
            // last had them.
            switch (item.getState()) {
                case 1:// 直播中
                    state.setBackgroundResource(R.drawable.tag_green);
                    state.setText("直播中");
                    num.setVisibility(View.VISIBLE);
                    // The suffix makes this a String, so a count of 12 shows as 12人参与.
                    num.setText(item.getChatRoom2Num() + "人参与");
                    time.setVisibility(View.GONE);
                    break;
                case 2:// 等待直播
                    state.setBackgroundResource(R.drawable.tag_orange);
                    state.setText("等待直播");
                    num.setVisibility(View.GONE);
                    num.setText(item.getChatRoom2Num());
                    time.setVisibility(View.VISIBLE);
                    // The start time is shown as given, after the 开播时间 prefix.
                    time.setText("开播时间：" + item.getLiveStartTime());
                    break;
                case 3:// 回看
                    state.setBackgroundResource(R.drawable.tag_grey);
                    state.setText("回看");
                    num.setVisibility(View.VISIBLE);
                    num.setText(item.getChatRoom2Num() + "人参与");
                    time.setVisibility(View.GONE);
                    break;
                case 4:// 直播结束
                    // States 3 and 4 share the grey tag and differ only in their label.
                    state.setBackgroundResource(R.drawable.tag_grey);
                    state.setText("已结束");
                    num.setVisibility(View.VISIBLE);
                    num.setText(item.getChatRoom2Num() + "人参与");
                    time.setVisibility(View.GONE);
                    break;

            }
        }
    }
}
