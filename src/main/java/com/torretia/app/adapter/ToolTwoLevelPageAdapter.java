/*
 * Shows second-level tool groups, each as a title over a MyGridView. The grid is filled by a fresh
 * ToolTwoLevelPageGridViewAdapter built from the group's data list. A tap on a grid cell sends
 * that group's data list and the cell index to onListener, and the caller resolves the tapped
 * entry itself. The listener is read at tap time, so it can be set after rows exist.
 */
package com.torretia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.library.bean.BeanIconFPByParentId;
import com.torretia.library.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ToolTwoLevelPageAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, and count and items are read from it on each call.
     */
    private ArrayList<BeanIconFPByParentId.ItemsBean> list;
    private Context context;
    private onListener listener;

    public ToolTwoLevelPageAdapter(Context context, ArrayList<BeanIconFPByParentId.ItemsBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToosHolder holder;
        if (null == convertView){
            // Inflated without a parent, so root layout params from the item layout are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_two_level_page_toos,null);
            holder = new ToosHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ToosHolder) convertView.getTag();
        }

        holder.title.setText(list.get(position).getTitle());

        // data is captured by the click handler. Each bind replaces the grid's handler, so a
        // recycled row reports its current group's data.
        final List<BeanIconFPByParentId.ItemsBean.DataBean> data = list.get(position).getData();
        BaseAdapter adapter = new ToolTwoLevelPageGridViewAdapter(context, data);
        holder.grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                                   if (listener!=null) {
                                                       listener.OnListener(data,position);
                                                   }
                                               }
                                           });

        return convertView;
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    private class ToosHolder {
        TextView title;
        MyGridView grid;

        public ToosHolder(View view) {
            // The title id comes from the library's R and the grid id from the app's R. Both must
            // exist in item_two_level_page_toos.
            title = (TextView) view.findViewById(com.torretia.library.R.id.personalData);
            grid = (MyGridView) view.findViewById(R.id.personalDataList);
        }
    }


    /**
     * The implementer receives the tapped group's whole data list plus the cell index within it.
     */
    public interface onListener{
        void OnListener(List<BeanIconFPByParentId.ItemsBean.DataBean> data, int position);
    }
}
