/*
 * Backs a ListView of followed users, each row showing a round avatar loaded from a URI, a
 * nickname and a company name. getView inflates item_fragment_follow for a new row view.
 * FollowHolder's constructor stores the holder in that view's tag, and getView reads it back when
 * a view is reused. bindView then fills the three views from the bean at that position.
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
import com.torretia.library.bean.BeanFriendsUserList;
import com.torretia.library.view.FrescoRoundImageView;

public class FollowAdapter extends IBaseAdapter<BeanFriendsUserList.ItemsBean> {

    private int state = 257;

    public FollowAdapter(Context context, int state) {
        super(context);
        this.state = state;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder对象
        FollowHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_follow, null);
            // The holder is not tagged here because FollowHolder's constructor calls setTag on
            // convertView itself.
            holder = new FollowHolder(convertView);
        } else {
            // Works only because every view this adapter inflates was tagged in the FollowHolder
            // constructor.
            holder = (FollowHolder) convertView.getTag();
        }
        // 绑定数据
        holder.bindView(position);
        return convertView;
    }

    /**
     * Adapter Holder
     */
    private class FollowHolder {
        FrescoRoundImageView headImage;
        TextView nameText;
        TextView companyText;

        public FollowHolder(View convertView) {
            headImage = (FrescoRoundImageView) convertView.findViewById(R.id.itemHead);
            nameText = (TextView) convertView.findViewById(R.id.itemName);
            companyText = (TextView) convertView.findViewById(R.id.itemCompany);
            convertView.setTag(this);
        }

        public void bindView(int position) {
            // 当前Item信息
            final BeanFriendsUserList.ItemsBean bean = getItem(position);
            // The avatar string is parsed into a Uri for FrescoRoundImageView.
            headImage.setImageURI(Uri.parse(bean.getRl_headImg()));
            nameText.setText(bean.getRl_nickname());
            companyText.setText(bean.getRl_userCompanyName());
        }
    }
}
