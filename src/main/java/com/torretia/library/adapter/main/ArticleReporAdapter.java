/*
 * Lists published PDF reports, each row showing the PDF name and a line with the author and
 * release date; rows without a PDF name are shown blank.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanHomePageReport;

public class ArticleReporAdapter extends IBaseAdapter<BeanHomePageReport.ItemsBean> {
    public ArticleReporAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found once per inflated row and stored on the tag for recycled rows.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_rticle_repor_pdf, null);
            holder.titleView = convertView.findViewById(R.id.itemTitle);
            holder.dateView = convertView.findViewById(R.id.itemDate);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        BeanHomePageReport.ItemsBean bean = getItem(position);
        // When the PDF name is null or empty, both views are cleared.
        if(bean.getPdfName() != null && !bean.getPdfName().equals("")){
            holder.titleView.setText(bean.getPdfName());
            // Only the part before the first space of the release time is kept, so a date followed
            // by a time shows just the date, and a release time with no space is shown whole. A
            // null release time throws here.
            String[] splits = bean.getReleaseTime().split(" ");
            holder.dateView.setText(bean.getAuthor() + " · " +splits[0]);
        }else{
            holder.titleView.setText("");
            holder.dateView.setText("");
        }
        return convertView;
    }

    /**封装item条目中的控件*/
    class ViewHolder{
        TextView titleView; // 标题
        TextView dateView; // 作者，时间
    }
}
