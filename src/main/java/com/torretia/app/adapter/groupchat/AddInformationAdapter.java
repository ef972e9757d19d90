/*
 * Binds followed users to rows with avatar, nickname, company and a check box, and tracks which
 * users are ticked. Three parallel lists hold each ticked user's id, nickname and avatar URL at
 * the same index. The check box listener adds to or removes from all three together, and getAddId,
 * getAddName and getAddImg join them into strings. The row whose followed-user id equals targetId
 * gets an unchecked, disabled box, and each tick change reports the new number of ticked users to
 * the listener set by setCheckListener.
 */
package com.torretia.app.adapter.groupchat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torretia.app.R;
import com.torretia.library.bean.groupchat.BeanConcernUserListForImGroup;
import com.torretia.library.listener.AdapterCheckAddListener;
import com.torretia.library.view.PortraitView;

import java.util.ArrayList;
import java.util.List;

public class AddInformationAdapter extends RecyclerView.Adapter<AddInformationAdapter.ViewHolder>{
    private AdapterCheckAddListener mListener;
    private Context context;
    private List<BeanConcernUserListForImGroup.ItemsBean> list;
    /**
     * Holds ticked user ids in tick order. checkName and checkImg must stay aligned with it index
     * for index, because unticking removes the id's index from all three lists.
     */
    private List<String> checks = new ArrayList<String>();
    private List<String> checkName = new ArrayList<>();
    private List<String> checkImg = new ArrayList<>();
    private String targetId;


    public AddInformationAdapter(Context context, List<BeanConcernUserListForImGroup.ItemsBean> list,String targetId){
        this.context = context;
        this.list = list;
        this.targetId = targetId;
    }

    public String getAddId() {
        // Each id is followed by a comma, so ids a and b give "a,b," with a trailing comma, and no
        // ticks give an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < checks.size(); i++) {
            sb.append(checks.get(i));
            sb.append(",");
        }
        return sb.toString();
    }

    public String getAddImg(){
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < checkImg.size(); i++) {
            sb.append(checkImg.get(i));
            sb.append(",");
        }
        return sb.toString();
    }
    public String getAddName() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < checkName.size(); i++) {
            sb.append(checkName.get(i));
            sb.append(",");
        }
        return sb.toString();
    }

    public int getCheckCount() {
        return checks.size();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private PortraitView itemHeadPortrait;
        private TextView itemName; //用户名
        private TextView itemCompany; //公司名
        private CheckBox itemSelect;  // 选择框

        public ViewHolder(View view){
            super(view);
            itemHeadPortrait  = view.findViewById(R.id.itemHeadPortrait);
            itemName = view.findViewById(R.id.itemName);
            itemCompany = view.findViewById(R.id.itemCompany);
            itemSelect = view.findViewById(R.id.itemSelect);
        }
    }

    /**
     * Returns this so the listener can be set in the same expression that builds the adapter.
     */
    public AddInformationAdapter setCheckListener(AdapterCheckAddListener listener){
        this.mListener = listener;
        return this;
    }



    /**
     * 执行数据绑定到布局Item
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the check box listener can read this row's user after binding.
        final BeanConcernUserListForImGroup.ItemsBean item = list.get(position);
        //绑定数据
        Glide.with(context).load(list.get(position).getRl_headImg()).into(holder.itemHeadPortrait);
        holder.itemName.setText(list.get(position).getRl_nickname());
        holder.itemCompany.setText(list.get(position).getRl_userCompanyName());

        if(list.get(position).getBeConcernUserId().equals(targetId)){
            // The listener is dropped first so that unchecking a recycled box does not fire a
            // listener left over from another row and remove that row's user.
            holder.itemSelect.setOnCheckedChangeListener(null);
            holder.itemSelect.setChecked(false);
            holder.itemSelect.setBackgroundResource(R.drawable.groupchat_button_notoptional);
            holder.itemSelect.setClickable(false);
            holder.itemSelect.setEnabled(false);

        }else{
            holder.itemSelect.setBackgroundResource(R.drawable.collection_icon_notselected);
            holder.itemSelect.setClickable(true);
            holder.itemSelect.setEnabled(true);


            // A fresh listener tied to this row's item is set on each bind, before the check state
            // is restored below.
            holder.itemSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        // Guards against duplicates, so ticking the same user twice still leaves
                        // one entry per user in each of the three lists.
                        if(!checks.contains(item.getRl_userId())){
                            checks.add(item.getRl_userId());
                            checkName.add(item.getRl_nickname());
                            checkImg.add(item.getRl_headImg());
                        }

                    }else{
                        // The entries at the id's index are removed from each list. An id that
                        // is absent leaves the lists unchanged.
                        int index = checks.indexOf(item.getRl_userId());
                        if(index >= 0){
                            checks.remove(index);
                            checkName.remove(index);
                            checkImg.remove(index);
                        }
                    }
                    if(mListener!= null ){
                        mListener.check(checks.size());
                    }

                }

            });

            // Restoring the state fires the new listener only when the box state actually changes.
            // It then changes nothing, since the id is already present when checking and absent
            // when unchecking, though the listener still receives the unchanged count.
            if (checks.contains(item.getRl_userId())) {
                holder.itemSelect.setChecked(true);
            } else {
                holder.itemSelect.setChecked(false);
            }
        }
    }


    /**
     * 创建新的ViewHolder
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root, so the layout parameters of the item layout's root are
        // not applied.
        View view = View.inflate(context,R.layout.item_concern_user_list,null);
        return new ViewHolder(view);
    }
}
