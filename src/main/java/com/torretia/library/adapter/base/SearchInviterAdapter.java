/*
 * Shows friend search results as rows of nicknames, reusing recycled row views through a holder
 * kept in each view's tag.
 */
package com.torretia.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.bean.BeanMessageFriends;

public class SearchInviterAdapter extends IBaseAdapter<BeanMessageFriends.ItemsBean> {
    public SearchInviterAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendsHolder holder;
        // A new row's holder tags itself in its constructor, so the else branch can read it back
        // from a recycled view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_inviter, null);
            holder = new FriendsHolder(convertView);
        } else {
            holder = (FriendsHolder) convertView.getTag();
        }
        holder.binderView(position);
        return convertView;
    }

    private class FriendsHolder {
        TextView nameView; // 姓名名称

        public FriendsHolder(View itemView) {
            nameView = itemView.findViewById(R.id.itemName);
            itemView.setTag(this);
        }

        /**
         * Reads the item through the outer adapter's getItem and writes its nickname; a null item
         * at this position would throw.
         */
        public void binderView(int position) {
            BeanMessageFriends.ItemsBean bean = getItem(position);
            nameView.setText(bean.getNickName());
        }
    }
}
