/*
 * Fills a list of report rows with a name and a size, reusing each row's holder through its view
 * tag.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanReport;

public class ReportAdapter extends IBaseAdapter<BeanReport.RowsBean> {

    public ReportAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_report, null);
            holder = new ReportHolder(convertView);
        } else {
            // The tag is set inside the ReportHolder constructor, so every inflated row already
            // carries its holder when it comes back as convertView.
            holder = (ReportHolder) convertView.getTag();
        }
        holder.binderView(position);
        return convertView;
    }

    private class ReportHolder {

        TextView titleView;
        TextView sizeView;

        public ReportHolder(View view) {
            titleView = view.findViewById(R.id.itemTitle);
            sizeView = view.findViewById(R.id.itemSize);
            view.setTag(this);
        }

        /**
         * Reads the item for the position from the base adapter and writes its name and size into
         * the reused views.
         */
        public void binderView(int position) {
            BeanReport.RowsBean bean = getItem(position);
            titleView.setText(bean.getName());
            sizeView.setText(bean.getSize());
        }

    }

}
