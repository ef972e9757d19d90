/*
 * Adapts one section's menu entries into rows showing the entry name and an icon. Of two image
 * views, the second is used only when the name equals "我的收藏". After each bind, the row's control
 * widgets and the entry name are passed to onIdListener. That lets the caller set each widget's
 * state by entry type, and MyAdapter installs this listener for every section it shows.
 */
package com.torretia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torretia.app.R;
import com.torretia.library.bean.BeanIconMeMenuList;

import java.util.List;

public class MyExpandableListViewAdapter extends BaseAdapter {
    private final List<BeanIconMeMenuList.ItemsBean.OneClassificationArryBean> list;
    private final LayoutInflater mInflate;
    private final Context context;
    private onIdListener idListener;

    public MyExpandableListViewAdapter(Context context, List<BeanIconMeMenuList.ItemsBean.OneClassificationArryBean> list) {
        this.context = context;
        this.list = list;
        // The inflater is created once here and reused for every row.
        mInflate = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FirstHolder firstHolder;
        // On first inflation, all eight child views are looked up once and cached in the
        // FirstHolder tag.
        if (convertView == null) {
            firstHolder = new FirstHolder();
            // Passing parent with false applies the parent's layout params without attaching the
            // view, because the list attaches it itself.
            convertView = mInflate.inflate(R.layout.item_my_lv_first, parent, false);
            firstHolder.iconText = (TextView) convertView.findViewById(R.id.formIconText);
            firstHolder.bindingWechat= convertView.findViewById(R.id.myBindingWechat);
            firstHolder.icon = convertView.findViewById(R.id.formLeftIcon);
            firstHolder.collectIcon = convertView.findViewById(R.id.formLeftIcon1);
            firstHolder.ktVip= convertView.findViewById(R.id.myKtVip);
            firstHolder.recruitIcon= convertView.findViewById(R.id.myRecruitIcon);
            firstHolder.jobWantedIcon= convertView.findViewById(R.id.myJobWantedIcon);
            firstHolder.ktVipUp= convertView.findViewById(R.id.myKtVipUp);

            convertView.setTag(firstHolder);
        } else {
            firstHolder = (FirstHolder) convertView.getTag();
        }

        firstHolder.iconText.setText(list.get(position).getName());

        // Both branches set the visibility of both image views, so a recycled row never shows two
        // icons. The image URL is loaded into whichever one is visible.
        if ("我的收藏".equals(list.get(position).getName())) {
            firstHolder.collectIcon.setVisibility(View.VISIBLE);
            firstHolder.icon.setVisibility(View.GONE);
            firstHolder.collectIcon.setImageURI(list.get(position).getImgUrl());
        } else {
            firstHolder.icon.setVisibility(View.VISIBLE);
            firstHolder.collectIcon.setVisibility(View.GONE);
            firstHolder.icon.setImageURI(list.get(position).getImgUrl());
        }

        // This fires on every bind, including recycled rows. Whatever the listener changes on
        // these widgets carries over to the next entry unless it sets them again.
        if (idListener!=null){
            idListener.OnIdListener(firstHolder.jobWantedIcon,firstHolder.recruitIcon,firstHolder.ktVip,firstHolder.ktVipUp,firstHolder.bindingWechat,list.get(position).getName());
        }

        return convertView;
    }

    public void setIdListener(onIdListener idListener) {
        this.idListener = idListener;
    }

    public interface onIdListener{
        void OnIdListener(ImageView jobWantedIcon,ImageView recruitIcon, ImageView ktVip,ImageView ktVipUp,TextView bindingWechat,String type);
    }
    /**
     * Fields are package-private and filled directly in getView rather than through a constructor.
     */
    public static class FirstHolder {
        TextView iconText;
        TextView bindingWechat;
        SimpleDraweeView icon;
        SimpleDraweeView collectIcon;
        ImageView ktVip;
        ImageView recruitIcon;
        ImageView jobWantedIcon;
        ImageView ktVipUp;

    }
}
