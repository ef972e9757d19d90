/*
 * Lists certificate query orders from the list given at construction, showing each order's result
 * status and creation time. getView reuses rows through a ViewHolder kept in the view tag.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.bean.BeanCretificateOrderList;

import java.util.List;

/**
 * 作用: Adapter
 */

public class CertificateInquiryAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged.
     */
    private final List<BeanCretificateOrderList.ItemsBean> orderList;

    public CertificateInquiryAdapter(Context context, List<BeanCretificateOrderList.ItemsBean> orderList) {
        this.context = context;
        this.orderList = orderList;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_certificate_inquiry, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.itemName);
            holder.time = (TextView) convertView.findViewById(R.id.itemTime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Result "1" shows 未查询 (not queried) and "2" shows 查询成功 (query succeeded). Every other
        // value, including an unknown code, shows 查询失败 (query failed), and a null result throws.
        if (orderList.get(position).getIsResult().equals("1")) {
            holder.name.setText("未查询");
        } else if (orderList.get(position).getIsResult().equals("2")) {
            holder.name.setText("查询成功");
        } else {
            holder.name.setText("查询失败");
        }
        holder.time.setText(orderList.get(position).getCreateTime());
        return convertView;
    }

    public class ViewHolder {
        TextView name;
        TextView time;
    }
}
