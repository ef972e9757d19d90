/*
 * Fills a ListView with the user's groups, showing each group's image and name. Rows are reused
 * through a ViewHolder kept in the view's tag, so child views are looked up only when a row is
 * first inflated.
 */
package com.torretia.app.adapter.groupchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torretia.app.R;
import com.torretia.library.bean.groupchat.BeanUserGroupList;
import com.torretia.library.view.PortraitView;

import java.util.ArrayList;

public class groupChatListsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BeanUserGroupList.RowsBean> userGroupList;

    public groupChatListsAdapter(Context context, ArrayList<BeanUserGroupList.RowsBean> userGroupList) {
        this.context = context;
        this.userGroupList = userGroupList;
    }

    @Override
    public int getCount() {
        return userGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return userGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so the id follows the row's place in the list, not
        // the group.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // With no reusable row, a new one is inflated and its holder tagged; otherwise the stored
        // holder is taken back.
        if (convertView == null) {
            //加载视图
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_chat_lists, parent, false);
            //得到控件
            holder = new ViewHolder();
            holder.itemHead = convertView.findViewById(R.id.itemHead);
            holder.itemName = convertView.findViewById(R.id.itemName);
            holder.itemCompany = convertView.findViewById(R.id.itemCompany);
            holder.itemTime = convertView.findViewById(R.id.itemTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //群头像
        Glide.with(context).load(userGroupList.get(position).getGroupImg()).error(R.drawable.rc_default_group_portrait).into(holder.itemHead);
        //群名称
        holder.itemName.setText(userGroupList.get(position).getName());

        return convertView;
    }

    /**
     * Holds one row's child views so they can be reused across binds.
     */
    public class ViewHolder {
        //头像
        PortraitView itemHead;
        //群名称
        TextView itemName;
        //企业名称
        TextView itemCompany;
        //时间
        TextView itemTime;
    }
}
