/*
 * Backs a ListView of followed users built on item_fragment_follow, each row showing a round
 * avatar, a nickname and a company name. getView inflates the layout for a new row view. The
 * FollowHolder constructor stores the holder in that view's tag, and getView reads it back when a
 * view is reused. bindView fills the avatar from a parsed Uri and sets the two texts from the bean
 * at that position.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanFriendsUserList;
import com.torretia.library.view.FrescoRoundImageView;

public class FragmentFollowAdapter extends IBaseAdapter<BeanFriendsUserList.ItemsBean> {

    private int state = 257;

    public FragmentFollowAdapter(Context context, int state) {
        super(context);
        this.state = state;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder对象
        FollowHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_follow, null);
            // The holder tags convertView in its own constructor, so getView does not call setTag
            // itself.
            holder = new FollowHolder(convertView);
        } else {
            // Relies on every view this adapter inflates having been tagged by the FollowHolder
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
        TextView nameText, companyText;
        ImageView operationIcon;

        /**
         * Looks up the row's views once per inflated view, then stores itself as that view's tag.
         */
        public FollowHolder(View convertView) {
            headImage = (FrescoRoundImageView) convertView.findViewById(R.id.itemHead);
            nameText = (TextView) convertView.findViewById(R.id.itemName);
            companyText = (TextView) convertView.findViewById(R.id.itemCompany);
            operationIcon = (ImageView) convertView.findViewById(R.id.itemOperation);
            convertView.setTag(this);
        }

        public void bindView(int position) {
            // 当前Item信息
            final BeanFriendsUserList.ItemsBean bean = getItem(position);
            // The avatar string is parsed into a Uri for FrescoRoundImageView, and the name and
            // company texts are set directly.
            headImage.setImageURI(Uri.parse(bean.getRl_headImg()));
            nameText.setText(bean.getRl_nickname());
            companyText.setText(bean.getRl_userCompanyName());
        }
    }
}
