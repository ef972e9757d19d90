/*
 * Shows the members of a group, each with avatar, name, company short name and a checkbox, and
 * collects the members who get ticked. The logged-in user's own row hides its checkbox, so that
 * user cannot be picked. Ticked ids and names live in two parallel lists rather than in the rows,
 * so they survive recycling. Each change passes the new count to an AdapterCheckDeleteListener,
 * and getAddId and getAddName return the choice as comma-terminated strings in tick order.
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
import com.torretia.library.base.IBase;
import com.torretia.library.bean.groupchat.BeanGroupUserList;
import com.torretia.library.listener.AdapterCheckDeleteListener;
import com.torretia.library.view.PortraitView;

import java.util.ArrayList;
import java.util.List;

public class QuiteImGroupAdapter extends RecyclerView.Adapter<QuiteImGroupAdapter.ViewHolder> {

    private Context context;
    private List<BeanGroupUserList.RowsBean> list;
    //全选List
    private List<String> checks = new ArrayList<>();
    /**
     * Kept the same length as checks, so the name at index i belongs to the id at index i.
     */
    private List<String> checkName = new ArrayList<>();
    //适配器选择监听类对象
    private AdapterCheckDeleteListener mListener;

    public QuiteImGroupAdapter(Context context, List<BeanGroupUserList.RowsBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 初始化适配器监听类，拿到适配器监听类对象
     */
    public QuiteImGroupAdapter setCheckListener(AdapterCheckDeleteListener clistener) {
        this.mListener = clistener;
        return this;
    }

    /**
     * id
     */
    public String getAddId() {
        // Each id is followed by a comma, so ids "a" and "b" give "a,b," and nothing ticked gives
        // an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < checks.size(); i++) {
            sb.append(checks.get(i)).append(",");
        }
        return sb.toString();
    }

    /**
     * 用户名
     */
    public String getAddName() {
        // Names come out in the same order as the ids from getAddId.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < checkName.size(); i++) {
            sb.append(checkName.get(i)).append(",");
        }
        return sb.toString();
    }

    /**
     * 获取选中内容的个数
     */
    public int getCheckCount() {
        return checks.size();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Captured by the listener, so the listener updates the member bound at this position.
        final BeanGroupUserList.RowsBean item = list.get(position);

        //头像
        Glide.with(context).load(list.get(position).getGroupUserHeadimg()).into(holder.itemHeadPortrait);
        //姓名
        holder.itemName.setText(list.get(position).getGroupUserName());
        //公司名称
        holder.itemCompany.setText(list.get(position).getGroupUserCompanyShortName());

        holder.itemSelect.setClickable(true);
        holder.itemSelect.setEnabled(true);
        //当前用户隐藏多选框 否则显示
        if (IBase.loginUser.getLogin_user_id().equals(list.get(position).getGroupUserId())) {
            holder.itemSelect.setVisibility(View.GONE);
        } else {
            holder.itemSelect.setVisibility(View.VISIBLE);
        }
        // Set before the checked state is restored, so setChecked cannot run a recycled holder's
        // old listener and change another member's selection.
        holder.itemSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//如果监听到选择，将 !值全部加入checkList 列表里
                    // A member is added only when the id is absent, which also stops the restore
                    // below from adding duplicates.
                    if (!checks.contains(item.getGroupUserId())) {
                        checks.add(item.getGroupUserId());
                        checkName.add(item.getGroupUserName());
                    }
                } else {//如果监听到取消选择，从 `checkList` 中将取消选择的值删除
                    // The entries at the id's index are removed from both lists; an absent id
                    // leaves them unchanged.
                    int index = checks.indexOf(item.getGroupUserId());
                    if (index >= 0) {
                        checks.remove(index);
                        checkName.remove(index);
                    }
                }
                //获取已经选中的个数并通过接口传递到对应 `Fragment/Activity` , FM/AC可以根据选中的个数操作UI界面
                if (mListener != null) {
                    mListener.check(getCheckCount());
                }
            }
        });
        // Restoring may fire the new listener, but the state already matches checks, so the lists
        // stay unchanged and only the count is reported again.
        if (checks.contains(item.getGroupUserId())) {//列表重新绘制时回显
            holder.itemSelect.setChecked(true);
        } else {
            holder.itemSelect.setChecked(false);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same row layout as the user selection list.
        View view = View.inflate(context, R.layout.item_concern_user_list, null);
        return new ViewHolder(view);
    }

    /**
     * Holds the row's child views, looked up once when the row is created.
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
