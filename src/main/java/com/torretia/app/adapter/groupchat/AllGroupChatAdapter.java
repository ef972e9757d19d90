/*
 * Fills a grid with every group member followed by action cells: an add-member cell always and,
 * when isCreated is true, a remove-member cell after it. Member cells show the name, or the KpNum
 * when the name is null, with the avatar, and a tap on the row opens the personal page for that
 * member's id. The add cell opens the followed-user list with the group id, flag "2" and title,
 * and the remove cell opens the quit-group screen with the group id and title. The list is used
 * uncapped, and updateListView swaps it and redraws.
 */
package com.torretia.app.adapter.groupchat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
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
import com.torretia.library.bean.groupchat.BeanGroupUserList;
import com.torretia.library.view.PortraitView;

import java.util.ArrayList;
import java.util.List;

public class AllGroupChatAdapter extends BaseAdapter {

    private boolean isCreated; //判断是群主还是群成员
    private List<BeanGroupUserList.RowsBean> list;
    Context context;
    private String title;
    private String targetId;


    public AllGroupChatAdapter(Context context, ArrayList<BeanGroupUserList.RowsBean> list, boolean isCreated,String title,String targetId){

        this.context = context;
        // The list is stored as passed, not copied, so changes the caller makes to it show on the
        // next redraw.
        this.list = list;
        this.isCreated = isCreated;
        this.title = title;
        this.targetId = targetId;
    }

    @Override
    public int getCount() {
        // With 3 members and isCreated true the count is 5: positions 0 to 2 are members, 3 is add
        // and 4 is remove. With isCreated false the count is 4 and position 3 is add.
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
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_user_list, parent, false);

        }
        // Final copy of the position read by the row's click handlers. They look the member up in
        // the current list at tap time.
        final int temp = position;
        PortraitView avatar = convertView.findViewById(R.id.iv_avatar);
        TextView username =  convertView.findViewById(R.id.tv_username);
        RelativeLayout relativeLayout = convertView.findViewById(R.id.itemRelativeLayout);
        // Cleared so a recycled cell keeps no listener from the cell type it showed before. The
        // branches below set only the click target they need.
        avatar.setOnClickListener(null);
        avatar.setClickable(false);
        relativeLayout.setOnClickListener(null);
        // Logs the owner flag at error level on every bind.
        Log.e("isCreated1",isCreated+"");
        // 判断是否是群主

        if (!isCreated) {

            // With isCreated false here, only the second test can hold, so the add cell is the
            // last position.
            if ((isCreated && position == getCount() - 2) || (!isCreated && position == getCount() -1)) {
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
            } else {

                if (list.get(position).getGroupUserName() != null) {
                    username.setText(list.get(position).getGroupUserName());
                } else {
                    username.setText(list.get(position).getGroupUserKpNum());
                }
                // The default avatar shows while the image loads and also when the load fails.
                Glide.with(context).load(list.get(position).getGroupUserHeadimg()).placeholder(R.drawable.default_useravatar).error(R.drawable.default_useravatar).into(avatar);
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, CommunityPersonalActivity.class);
                        intent.putExtra("userId", list.get(temp).getGroupUserId());
                        context.startActivity(intent);
                    }
                });
            }

        } else {
            // For the owner, the last position is the remove cell, tested before the add cell.
            if (position == getCount() - 1 && isCreated) {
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
                if ((isCreated && position == getCount() - 2) || (!isCreated && position == getCount() -1)) {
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
                } else {

                    if (list.get(position).getGroupUserName() != null) {
                        username.setText(list.get(position).getGroupUserName());
                    } else {
                        username.setText(list.get(position).getGroupUserKpNum());
                    }
                    Glide.with(context).load(list.get(position).getGroupUserHeadimg()).placeholder(R.drawable.default_useravatar).error(R.drawable.default_useravatar).into(avatar);
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, CommunityPersonalActivity.class);
                            intent.putExtra("userId",list.get(temp).getGroupUserId());
                            context.startActivity(intent);
                        }
                    });
                }
            }
        }
        return convertView;
    }

    /**
     * Swaps the list and redraws. getCount follows the new size plus the action cells.
     */
    public void updateListView(List<BeanGroupUserList.RowsBean> mList) {
        this.list = mList;
        notifyDataSetChanged();
    }

}
