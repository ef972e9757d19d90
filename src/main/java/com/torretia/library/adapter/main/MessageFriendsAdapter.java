/*
 * Shows a list of friends with avatar, nickname, an enterprise badge and company name. getView
 * reuses the holder stored in the row's tag, and binderView fills it from the item at that
 * position; the adapter has no click handling or listeners.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanMessageFriends;
import com.torretia.library.view.FrescoRoundImageView;

public class MessageFriendsAdapter extends IBaseAdapter<BeanMessageFriends.ItemsBean> {

    public MessageFriendsAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendsHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_friends,null);
            holder = new FriendsHolder(convertView);
        }else{
            holder = (FriendsHolder)convertView.getTag();
        }
        holder.binderView(position);
        return convertView;
    }

    private class FriendsHolder{
        FrescoRoundImageView headView;
        TextView nameView,companyView;
        ImageView realIconView;
        public FriendsHolder(View convertView) {
            headView = (FrescoRoundImageView)convertView.findViewById(R.id.itemHead);
            nameView = (TextView)convertView.findViewById(R.id.itemName);
            realIconView = (ImageView)convertView.findViewById(R.id.itemReal);
            companyView = (TextView)convertView.findViewById(R.id.itemCompany);
            // The tag is how getView gets this holder back when the row is recycled.
            convertView.setTag(this);
        }

        public void binderView(int position){
            BeanMessageFriends.ItemsBean item = getItem(position);
            // The head image string is parsed into a Uri and handed to the Fresco view to load.
            headView.setImageURI(Uri.parse(item.getHeadImg()));
            nameView.setText(item.getNickName());
            // Only corporation accounts show a badge, the enterprise icon; real-name and all other
            // users hide it. Every branch sets visibility so a recycled row does not keep the
            // previous row's badge.
            if("yes".equals(item.getIsCorporation())){
                realIconView.setVisibility(View.VISIBLE);
                realIconView.setImageResource(R.drawable.comment_icon_enterprise);
            }else if("yes".equals(item.getIsRealName())){
                realIconView.setVisibility(View.GONE);
            }else {
                realIconView.setVisibility(View.GONE);
            }
            // An empty or null company name hides the line; the other branch makes it visible
            // again, since a recycled row may have been hidden.
            if(TextUtils.isEmpty(item.getCompanyName())){
                companyView.setVisibility(View.GONE);
            }else{
                companyView.setVisibility(View.VISIBLE);
                companyView.setText(item.getCompanyName());
            }
        }
    }
}
