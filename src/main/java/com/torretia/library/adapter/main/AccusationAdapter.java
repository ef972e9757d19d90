/*
 * Lists user reports, each row showing the report time and the report reason behind fixed Chinese
 * labels.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanUserReportList;

public class AccusationAdapter extends IBaseAdapter<BeanUserReportList.ItemsBean> {
    public AccusationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and kept on the tag, so recycled rows skip
        // findViewById.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_accusation, null);
            holder.reasonView = convertView.findViewById(R.id.itemReason);
            holder.timeView = convertView.findViewById(R.id.temTime);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are rewritten on every bind, so a recycled row never keeps an earlier
        // report's values; the item is used without a null check.
        BeanUserReportList.ItemsBean bean = getItem(position);
        holder.timeView.setText("举报时间: " + bean.getReportTime());
        holder.reasonView.setText("举报原因: " + bean.getReportContent());
        return convertView;
    }

    /**封装item条目中的控件*/
    class ViewHolder{
        TextView reasonView; // 内容
        TextView timeView; // 时间
    }
}
