/*
 * Fills a grid with group members followed by action cells: an add-member cell in every case and,
 * when isCreated is true, a remove-member cell after it. Member cells show the name, or the KpNum
 * when the name is null, with the avatar, and a tap on the row opens the personal page for that
 * member's id. The add cell opens the followed-user list with the group id, flag "2" and title,
 * and the remove cell opens the quit-group screen with the group id and title. The constructor
 * caps the member list, while updateListView replaces it uncapped.
 */
package com.torretia.app.adapter.groupchat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torretia.app.R;
import com.torretia.app.activities.community.CommunityPersonalActivity;
import com.torretia.app.activities.groupchat.ConcernUserListForImGroupActivity;
import com.torretia.app.activities.groupchat.QuiteImGroupActivity;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.groupchat.BeanGroupUserList;
import com.torretia.library.view.PortraitView;

import java.util.ArrayList;
import java.util.List;

public class AddToGroupChatAdapter extends BaseAdapter {
    private boolean isCreated;//判断是否是群主
    private List<BeanGroupUserList.RowsBean> list;
    Context context;
    private BeanGroupUserList groupUserList;
    private String targetId;
    private String title;

    public AddToGroupChatAdapter(Context context, ArrayList<BeanGroupUserList.RowsBean> list, BeanGroupUserList groupUserList, boolean isCreated,String title,String targetId){
        // The cap depends on whether the group's QunId matches the logged-in user id, not on
        // isCreated. A match keeps the first 23 members, otherwise the first 24; for example 30
        // members with a match give 23, and with isCreated true getCount then returns 25.
        if (groupUserList.getQunId().equals(IBase.loginUser.getLogin_user_id())) {
            if (list.size() >= 24)
                this.list = list.subList(0, 23);
            else
                this.list = list;
        } else {
            if (list.size() >= 25)
                this.list = list.subList(0, 24);
            else
                this.list = list;
        }
        this.isCreated = isCreated;
        this.context = context;
        this.title = title;
        this.targetId = targetId;
    }

    @Override
    public int getCount() {
        // Action cells follow the members. With 5 members and isCreated true the count is 7:
        // positions 0 to 4 are members, 5 is add and 6 is remove. With isCreated false the count
        // is 6 and position 5 is add.
        if (isCreated) {
            return list.size()+2;
        }
        return list.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position ;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_user_list, parent, false);

        }

        PortraitView avatar = (PortraitView) convertView.findViewById(R.id.iv_avatar);
        TextView username = (TextView) convertView.findViewById(R.id.tv_username);
        RelativeLayout relativeLayout = convertView.findViewById(R.id.itemRelativeLayout);
        // Recycled cells may carry listeners from another cell type, so both click targets are
        // cleared before the branches below set only the one they need.
        avatar.setOnClickListener(null);
        avatar.setClickable(false);
        relativeLayout.setOnClickListener(null);
        relativeLayout.setClickable(false);

        // 判断是否是群主
        if (!isCreated) {

            // With isCreated false here, only the second test can hold, so the add cell is the
            // last position.
            if ((isCreated && position == getCount() - 2) || (!isCreated && position == getCount() -1)) { // 添加群聊成员
                username.setText("");
                Glide.with(context).load(R.drawable.message_icon_add).into(avatar);
                // 点击事件
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ConcernUserListForImGroupActivity.class);
                        intent.putExtra("toGroupId",targetId);
                        intent.putExtra("flags","2");
                        intent.putExtra("name",title);
                        context.startActivity(intent);
                    }
                });
            } else {// 普通成员

                if (list.get(position).getGroupUserName() != null) {
                    username.setText(list.get(position).getGroupUserName());
                } else {
                    username.setText(list.get(position).getGroupUserKpNum());
                }
                // The default avatar is shown when the image load fails.
                Glide.with(context).load(list.get(position).getGroupUserHeadimg()).error(R.drawable.default_useravatar).into(avatar);
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CommunityPersonalActivity.class);
                        // The member is looked up at tap time, so after updateListView this reads
                        // the replaced list at the same position.
                        intent.putExtra("userId", list.get(position).getGroupUserId());
                        context.startActivity(intent);
                    }
                });
            }

        } else { // 群主
            // For the owner, the last position is the remove cell, tested before the add cell at
            // the second-last position.
            if (position == getCount() - 1 && isCreated) { // 删除群聊成员
                username.setText("");
                Glide.with(context).load(R.drawable.message_icon_del).into(avatar);
                // 点击事件
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, QuiteImGroupActivity.class);
                        intent.putExtra("toGroupId",targetId);
                        intent.putExtra("name",title);
                        context.startActivity(intent);

                    }
                });
            } else {

                // With isCreated true here, only the first test can hold, so the add cell is the
                // second-last position.
                if ((isCreated && position == getCount() - 2) || (!isCreated && position == getCount() -1)) { // 添加群聊成员
                    username.setText("");
                    Glide.with(context).load(R.drawable.message_icon_add).into(avatar);
                    // 点击事件
                    avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ConcernUserListForImGroupActivity.class);
                            intent.putExtra("toGroupId",targetId);
                            intent.putExtra("flags","2");
                            intent.putExtra("name",title);
                            context.startActivity(intent);
                        }
                    });
                } else {// 普通成员

                    if (list.get(position).getGroupUserName() != null) {
                        username.setText(list.get(position).getGroupUserName());
                    } else {
                        username.setText(list.get(position).getGroupUserKpNum());
                    }
                    Glide.with(context).load(list.get(position).getGroupUserHeadimg()).error(R.drawable.default_useravatar).into(avatar);
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CommunityPersonalActivity.class);
                            intent.putExtra("userId", list.get(position).getGroupUserId());
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }
        return convertView;
    }

    /**
     * Replaces the list without the constructor's cap, so getCount follows the new size directly.
     */
    public void updateListView(List<BeanGroupUserList.RowsBean> mList) {
        this.list = mList;
        notifyDataSetChanged();
    }


}
