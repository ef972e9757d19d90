/*
 * Backs the nested expandable list for one menu section. Each group is a first-level category
 * showing an icon and a name, and each group has a single child row that lists all of its
 * second-level entries through FindListtViewAdapter. Grid taps from that inner list come back as a
 * drop-down list and a position and are handed to onExpandableListViewListener. While each group
 * row is bound, its header views and name are also handed to onIdListener.
 */
package com.torretia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torretia.app.R;
import com.torretia.library.bean.BeanIconFindMenuList;
import com.torretia.library.view.MyListView;

import java.util.List;

public class FindExpandableListViewAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflate;

    private List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean> list;
    private Context context;
    private onExpandableListViewListener listener;
    private onIdListener idListener;

    public FindExpandableListViewAdapter(Context context, List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean> list) {
        this.context = context;
        this.list = list;
        mInflate = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    /**
     * Always one child per group. That child is a whole list of the group's second-level entries,
     * not a single entry, and FindAdapter expands only groups whose second-level list is
     * non-empty.
     */
    @Override
    public int getChildrenCount(int i) {
        return 1;
    }

    @Override
    public Object getGroup(int i) {
        return list.get(i);
    }

    /**
     * With one child per group, childPosition is 0 here, which gives the first second-level entry.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getTwo_classification_arry().get(childPosition);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Binds the category's icon and name. Recycled rows reuse the same holder views, so idListener
     * runs on every bind to let the host fill in the header, count and badge views for the row's
     * current name.
     */
    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        FirstHolder holder;
        if (view == null) {
            holder = new FirstHolder();
            view = mInflate.inflate(R.layout.item_expand_lv_first, viewGroup, false);//加载一级列表布局
            holder.titleText = view.findViewById(R.id.formIconText);
            holder.leftIcon = view.findViewById(R.id.formLeftIcon);
            holder.headLayout = view.findViewById(R.id.findCarCommunityHeadLayout);
            holder.numText = view.findViewById(R.id.findCarCommunityNum);
            holder.headImage = view.findViewById(R.id.findCarCommunityHead);
            holder.newImage = view.findViewById(R.id.findActivityNew);

            view.setTag(holder);
        } else {
            holder = (FirstHolder) view.getTag();
        }
        holder.leftIcon.setImageURI(list.get(i).getImgUrl());
        holder.titleText.setText(list.get(i).getName());
        if (idListener != null) {
            idListener.OnIdListener(holder.headLayout, holder.numText,holder.newImage, holder.headImage, list.get(i).getName());
        }

        return view;
    }

    /**
     * Builds a fresh FindListtViewAdapter for group i on each bind and relays its grid taps to
     * listener, which is read at tap time.
     */
    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        SecondHolder holder;
        if (view == null) {
            holder = new SecondHolder();
            view = mInflate.inflate(R.layout.item_expand_lv_third, viewGroup, false);//加载二级列表布局
            holder.holisticList = view.findViewById(R.id.holisticList);
            view.setTag(holder);
        } else {
            holder = (SecondHolder) view.getTag();
        }
        final List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean.TwoClassificationArryBean> twoClassificationArryBean = list.get(i).getTwo_classification_arry();
        final FindListtViewAdapter findAdapter = new FindListtViewAdapter(context, twoClassificationArryBean);
        holder.holisticList.setAdapter(findAdapter);
        findAdapter.notifyDataSetChanged();
        findAdapter.setListViewListener(new FindListtViewAdapter.onListViewListener() {
            @Override
            public void OnListViewListener(List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean.TwoClassificationArryBean.DropDownDataListBean> dropDownDataList, int position) {
                if (listener != null) {
                    listener.OnExpandableListViewListener(dropDownDataList, position);
                }
            }
        });
        return view;
    }


    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    public void setExpandableListViewListener(onExpandableListViewListener listener) {
        this.listener = listener;
    }

    public interface  onExpandableListViewListener {
        void OnExpandableListViewListener(List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean.TwoClassificationArryBean.DropDownDataListBean> dropDownDataList, int position);
    }

    public void setIdListener(onIdListener idListener) {
        this.idListener = idListener;
    }

    public interface  onIdListener {
        void OnIdListener(RelativeLayout headLayout, TextView numText, ImageView newImage, SimpleDraweeView headImage, String text);
    }

    /**
     * View references for a group row, looked up once when the row is inflated and kept in its
     * tag.
     */
    public static class FirstHolder {
         SimpleDraweeView leftIcon;
         TextView titleText;
         RelativeLayout headLayout;
         TextView numText;
         SimpleDraweeView headImage;
         ImageView newImage;
    }

    class SecondHolder {
        MyListView holisticList;
    }
}
