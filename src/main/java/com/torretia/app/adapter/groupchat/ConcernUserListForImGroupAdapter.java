/*
 * Shows users in RecyclerView rows, each with avatar, nickname, company name and a checkbox, and
 * collects the users who get ticked. A user whose isJoinGroup is 0 can be ticked, and one whose
 * value is 1 gets a disabled checkbox with a different background. Ticks are stored in checks,
 * checkName and checkImg rather than in the rows, so they survive view recycling. Every tick
 * change reports the new count to the listener, and the caller reads the choice through getAddId,
 * getAddName and getAddImg, which list entries in tick order.
 */
package com.torretia.app.adapter.groupchat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torretia.app.R;
import com.torretia.library.bean.groupchat.BeanConcernUserListForImGroup;
import com.torretia.library.listener.AdapterCheckAddListener;
import com.torretia.library.view.PortraitView;

import java.util.ArrayList;
import java.util.List;

public class ConcernUserListForImGroupAdapter extends RecyclerView.Adapter<ConcernUserListForImGroupAdapter.ViewHolder> {

    /**
     * Used by Glide to load avatars and to inflate the row layout.
     */
    private Context context;
    private List<BeanConcernUserListForImGroup.ItemsBean> list;
    //全选List
    private List<String> checks = new ArrayList<>();
    /**
     * checks, checkName and checkImg are always added to and removed from together, so index i in
     * each list belongs to the same chosen user.
     */
    private List<String> checkName = new ArrayList<>();
    private List<String> checkImg = new ArrayList<>();
    //适配器选择监听类对象
    private AdapterCheckAddListener mListener;

    public ConcernUserListForImGroupAdapter(Context context, List<BeanConcernUserListForImGroup.ItemsBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 初始化适配器监听类，拿到适配器监听类对象
     */
    public ConcernUserListForImGroupAdapter setCheckListener(AdapterCheckAddListener clistener) {
        // Returns this adapter so the call can be chained after the constructor.
        this.mListener = clistener;
        return this;
    }

    /**
     * ID
     */
    public String getAddId() {
        // Each id is followed by a comma, so ids "a" and "b" give "a,b," and an empty selection
        // gives an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < checks.size(); i++) {
            sb.append(checks.get(i)).append(",");
        }
        return sb.toString();
    }

    /**
     * 图片地址
     */
    public String getAddImg() {
        // Entries come out in the same order as getAddId, so the nth image belongs to the nth id.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < checkImg.size(); i++) {
            sb.append(checkImg.get(i)).append(",");
        }
        return sb.toString();
    }

    /**
     * 用户名
     */
    public String getAddName() {
        // Same format and order as getAddId; StringBuffer writes a null nickname as "null".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < checkName.size(); i++) {
            sb.append(checkName.get(i)).append(",");
        }
        return sb.toString();
    }
    /**
     * 返回选中个数
     */
    public int getCheckCount() {
        // The three lists always have the same size, so the id list alone gives the count.
        return checks.size();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        //获取数据
        final BeanConcernUserListForImGroup.ItemsBean item = list.get(position);

        //头像
        Glide.with(context)
                .load(list.get(position).getRl_headImg())
                .into(holder.itemHeadPortrait);
        //姓名
        holder.itemName.setText(list.get(position).getRl_nickname());
        //单位名
        holder.itemCompany.setText(list.get(position).getRl_userCompanyName());
        //根据数据里的是否拉群标记，设置是否禁用多选框
        if (list.get(position).getIsJoinGroup() == 0) {
            //未拉群，此复选框使用正常显示
            //将CheckBox设置正常样式
            holder.itemSelect.setBackgroundResource(R.drawable.collection_icon_notselected);
            holder.itemSelect.setClickable(true);
            holder.itemSelect.setEnabled(true);

            //给复选框添加监听
            holder.itemSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        //如果监听到选择，将 !值全部加入checkList 列表里
                        if (!checks.contains(item.getRl_userId())) {
                            // A user is added only when the id is absent. This keeps the three
                            // lists the same length and stops the rebind below from adding a
                            // second copy.
                            checks.add(item.getRl_userId());
                            checkName.add(item.getRl_nickname());
                            checkImg.add(item.getRl_headImg());
                        }
                    } else {
                        //如果监听到取消选择，从 `checkList` 中将取消选择的值删除
                        int index = checks.indexOf(item.getRl_userId());
                        if (index >= 0) {
                            // The entries at the id's index are removed from all three lists. An id
                            // that is not in the list is ignored, so the unchecked restore below
                            // changes nothing.
                            checks.remove(index);
                            checkName.remove(index);
                            checkImg.remove(index);
                        }
                    }
                    //获取已经选中的个数并通过接口传递到对应 `Fragment/Activity` , FM/AC可以根据选中的个数操作UI界面
                    if (mListener != null) {
                        mListener.check(getCheckCount());
                    }
                }
            });
            //列表重新绘制时回显
            if (checks.contains(item.getRl_userId())) {
                holder.itemSelect.setChecked(true);
            } else {
                holder.itemSelect.setChecked(false);
            }
        } else if (list.get(position).getIsJoinGroup() == 1) {
            //判断为已拉群，禁用多选
            //将CheckBox设置禁用样式
            holder.itemSelect.setBackgroundResource(R.drawable.groupchat_button_notoptional);
            // Clearing the listener first keeps setChecked(false) from running a listener left by
            // a recycled row, which would drop that row's user from the selection.
            holder.itemSelect.setOnCheckedChangeListener(null);
            holder.itemSelect.setChecked(false);
            holder.itemSelect.setClickable(false);
            holder.itemSelect.setEnabled(false);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_concern_user_list, null);
        return new ViewHolder(view);
    }

    /**
     * Holds the four child views found once per inflated row, so binding does not look them up
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //头像
        private PortraitView itemHeadPortrait;
        //姓名
        private TextView itemName;
        //单位
        private TextView itemCompany;
        //选中
        private CheckBox itemSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            itemHeadPortrait = itemView.findViewById(R.id.itemHeadPortrait);
            itemName = itemView.findViewById(R.id.itemName);
            itemCompany = itemView.findViewById(R.id.itemCompany);
            itemSelect = itemView.findViewById(R.id.itemSelect);
        }
    }
}
