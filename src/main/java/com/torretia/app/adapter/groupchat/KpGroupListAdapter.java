/*
 * Fills a ListView with groups, each row showing the group image, name and member count. The
 * string isJoinGroup picks the row state. With "1" the row shows an add button whose tap asks the
 * server through HttpApp to join. With "2" the button is hidden, the joined text is shown, and a
 * tap on the row opens the group chat through RongIM. A successful join writes "2" into the item
 * and refreshes the list, so later binds show the joined state. Row views are found once and kept
 * in a ViewHolder stored as the view's tag.
 */
package com.torretia.app.adapter.groupchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torretia.app.R;
import com.torretia.library.base.IBase;
import com.torretia.library.bean.groupchat.BeanKpGroupList;
import com.torretia.library.bean.groupchat.BeanQRCodeJoinGroup;
import com.torretia.library.http.HttpApp;
import com.torretia.library.http.utils.CallBack;
import com.torretia.library.utils.LogUtils;
import com.torretia.library.view.PortraitView;

import io.rong.imkit.RongIM;

import java.util.List;

public class KpGroupListAdapter extends BaseAdapter {

    private Context context;
    private List<BeanKpGroupList.RowsBean> list;

    public KpGroupListAdapter(Context context, List<BeanKpGroupList.RowsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder attached; otherwise the holder comes back from the tag.
        if (convertView == null) {
            //加载视图
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_chat_list_kp, parent, false);
            //得到控件
            holder = new ViewHolder();
            holder.itemHead = convertView.findViewById(R.id.itemHead);
            holder.itemName = convertView.findViewById(R.id.itemName);
            holder.itemNameNum = convertView.findViewById(R.id.itemNameNum);
            holder.itemCompany = convertView.findViewById(R.id.itemCompany);
            holder.btnAdd = convertView.findViewById(R.id.btn_add);
            // The row container id comes from the library module's R, not the app's.
            holder.layout = convertView.findViewById(com.torretia.library.R.id.lLayout);
            holder.textAdd = convertView.findViewById(R.id.text_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //群头像
        Glide.with(context).load(list.get(position).getGroupImg()).error(R.drawable.rc_default_group_portrait).into(holder.itemHead);
        //群名称
        holder.itemName.setText(list.get(position).getName());
        // For 12 members this reads "共12人".
        holder.itemNameNum.setText("共" + list.get(position).getNum() + "人");

        /**
         * 根据isJoinGroup判断是否加群
         */
        if (list.get(position).getIsJoinGroup().equals("1")) {
            //没有加入群
            holder.btnAdd.setVisibility(View.VISIBLE);
            holder.textAdd.setVisibility(View.GONE);
            ViewHolder finalHolder = holder;
            holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData(position, finalHolder);
                }
            });
            // A listener that does nothing replaces any chat listener left by a recycled "2" row,
            // so tapping a group not yet joined opens no chat.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    return ;
                }
            });
        } else if (list.get(position).getIsJoinGroup().equals("2")) {
            //已加入群，点击进入群聊
            holder.btnAdd.setVisibility(View.GONE);
            holder.textAdd.setVisibility(View.VISIBLE);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Rong target id is the group id as text, and the group name is passed
                    // along with it.
                    String targetId = String.valueOf(list.get(position).getId());
                    RongIM.getInstance().startGroupChat(context, targetId, list.get(position).getName());
                }
            });
        }

        return convertView;
    }

    /**
     * 扫码加群
     *
     * @param position
     */
    private void initData(int position, ViewHolder finalHolder) {
        // The request sends the group id, the group name and the logged-in user's nickname, so
        // IBase.loginUser must hold a user before the button is tapped.
        String targetId = String.valueOf(list.get(position).getId());
        HttpApp.getInstance(context).qRCodeJoinGroup(targetId, list.get(position).getName(), IBase.loginUser.getUser().getNickName(), new CallBack() {
            @Override
            public void onFailure() {
                // On failure only a log line is written; the row keeps its add button, so the user
                // can tap again.
                LogUtils.getInstance().writeLog("获取数据失败");
            }

            @Override
            public void onSuccess(String result) {
                BeanQRCodeJoinGroup bean = BeanQRCodeJoinGroup.getJson(result);
                // A null bean means the reply could not be parsed, so the raw reply is logged
                // instead.
                if (bean == null) {
                    LogUtils.getInstance().writeLog(result);
                    return;
                }
                if (bean.isSuccess()) {
                    Toast.makeText(context, "已加入此群", Toast.LENGTH_SHORT).show();
                    // The row switches to the joined state in place, matching the "2" branch. The
                    // item is marked joined too, and the rebind puts each visible row right.
                    list.get(position).setIsJoinGroup("2");
                    finalHolder.btnAdd.setVisibility(View.GONE);
                    finalHolder.textAdd.setVisibility(View.VISIBLE);
                    finalHolder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String targetId = String.valueOf(list.get(position).getId());
                            RongIM.getInstance().startGroupChat(context, targetId, list.get(position).getName());
                        }
                    });
                    // Rebinds every visible row from the list, which now holds "2" for this group.
                    notifyDataSetChanged();
                } else {
                    // The server's message is shown and the item stays at "1".
                    Toast.makeText(context, bean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Keeps one row's child views so getView can bind without looking them up again.
     */
    public class ViewHolder {
        //头像
        PortraitView itemHead;
        //群名称
        TextView itemName;
        //企业名称
        TextView itemCompany;
        //群人数
        TextView itemNameNum;
        //添加按钮
        Button btnAdd;
        private LinearLayout layout;
        private TextView textAdd;
    }
}
