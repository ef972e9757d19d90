/*
 * Builds the "me" menu as a list of sections. Each row hosts a nested MyListView, fed by a fresh
 * MyExpandableListViewAdapter over that section's one_classification_arry. Two kinds of events
 * pass out of it. Taps on a nested entry go to onListener with the section's entries, the tapped
 * index and four widgets found in the tapped row. Each nested row bind is relayed to
 * onControlEventListener with that row's widgets and entry name. Both listeners are read when the
 * event happens, not when the row is bound.
 */
package com.torretia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretia.app.R;
import com.torretia.library.bean.BeanIconMeMenuList;
import com.torretia.library.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is kept by reference, and getCount reads its size each time. Edits to that
     * list show up after notifyDataSetChanged.
     */
    private final ArrayList<BeanIconMeMenuList.ItemsBean> list;
    private onListener listener;
    private onControlEventListener controlEventListener;

    public MyAdapter(Context context, ArrayList<BeanIconMeMenuList.ItemsBean> list) {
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
        // The row id is just its position, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToosHolder holder;

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my, null);
            holder = new ToosHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ToosHolder) convertView.getTag();
        }

        List<BeanIconMeMenuList.ItemsBean.OneClassificationArryBean> items =
                list.get(position).getOne_classification_arry();

        // A new nested adapter is made on every bind, so a recycled row always shows the section
        // for its current position.
        final MyExpandableListViewAdapter adapter = new MyExpandableListViewAdapter(context, items);
        holder.expandableList.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        holder.expandableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // These ids belong to item_my_lv_first, the nested row layout, so the widgets
                    // come from the tapped entry's row. myKtVipUp is not passed on here.
                    ImageView recruitIcon=view.findViewById(R.id.myRecruitIcon);
                    ImageView jobWantedIcon=view.findViewById(R.id.myJobWantedIcon);
                    ImageView ktVip =view.findViewById(R.id.myKtVip);
                    TextView bindingWechat =view.findViewById(R.id.myBindingWechat);
                    listener.OnListener(items,position,recruitIcon,jobWantedIcon, ktVip,bindingWechat);
                }
            }
        });
        // The nested adapter calls this for every entry it binds, and it is forwarded unchanged,
        // including the entry name as type.
        adapter.setIdListener(new MyExpandableListViewAdapter.onIdListener() {
            @Override
            public void OnIdListener(ImageView jobWantedIcon,ImageView recruitIcon, ImageView ktVip,ImageView ktVipUp,TextView bindingWechat,String type) {

                if (controlEventListener!=null) {
                    controlEventListener.OnControlEventListener(jobWantedIcon,recruitIcon, ktVip,ktVipUp,bindingWechat, type);
                }
            }
        });

        return convertView;
    }

    public void setControlEventListener(onControlEventListener controlEventListener) {
        this.controlEventListener = controlEventListener;
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    private class ToosHolder {
        MyListView expandableList;

        public ToosHolder(View view) {
            expandableList = (MyListView) view.findViewById(R.id.itemExpandableList);
        }
    }

    /**
     * posiotion indexes into items. Note the order recruitIcon then jobWantedIcon, which is the
     * reverse of onControlEventListener.
     */
    public interface onListener {
        void OnListener(List<BeanIconMeMenuList.ItemsBean.OneClassificationArryBean> items,int posiotion, ImageView recruitIcon,ImageView jobWantedIcon, ImageView ktVip,TextView bindingWechat);
    }

    public interface onControlEventListener {
        void OnControlEventListener(ImageView jobWantedIcon,ImageView recruitIcon, ImageView ktVip,ImageView ktVipUp,TextView bindingWechat,String type);
    }
}
