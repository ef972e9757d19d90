/*
 * Fills a grid with drop-down entries, one cell per item. Each cell shows the item's name and an
 * image loaded from its imgUrl through Glide. Cells are recycled through a holder stored in the
 * view tag.
 */
package com.torretia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torretia.app.R;
import com.torretia.library.bean.BeanIconFindMenuList;

import java.util.List;

public class FindGridViewAdapter extends BaseAdapter {


    private Context context;
    private List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean.TwoClassificationArryBean.DropDownDataListBean> list;

    public FindGridViewAdapter(Context context, List<BeanIconFindMenuList.ItemsBean.OneClassificationArryBean.TwoClassificationArryBean.DropDownDataListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A recycled cell gets a new Glide load into the same ImageView, which replaces the load still
     * bound to that view from its previous position.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ToosHolder toosHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_grid_tools, null);
            toosHolder = new ToosHolder(view);
            view.setTag(toosHolder);
        } else {
            toosHolder = (ToosHolder) view.getTag();
        }
        toosHolder.title.setText(list.get(i).getName());
        Glide.with(context)
                .load(list.get(i).getImgUrl())
                .into(toosHolder.icon);//图片
        return view;
    }

    /**
     * Caches the icon and title views so recycled cells skip findViewById.
     */
    private class ToosHolder {
        ImageView icon;
        TextView title;

        public ToosHolder(View view) {
            this.icon = view.findViewById(R.id.itemHomeToolsIcon);
            this.title = view.findViewById(R.id.itemHomeToolsTitle);
        }
    }


}
