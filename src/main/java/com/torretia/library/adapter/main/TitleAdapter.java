/*
 * Shows saved invoice titles, each with a type tag, the title text and a tax-number line, reusing
 * views through a holder stored as the view's tag.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanInvoice;

public class TitleAdapter extends IBaseAdapter<BeanInvoice.RowsBean> {
    public TitleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleHolder titleHolder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_title,null);
            titleHolder = new TitleHolder(convertView);
            convertView.setTag(titleHolder);
        }else{
            titleHolder = (TitleHolder) convertView.getTag();
        }
        BeanInvoice.RowsBean rowsBean = getItem(position);
        // A null row leaves the views untouched, so a recycled view keeps the previous row's
        // content.
        if(rowsBean!=null){
            // State "2" gives the orange ordinary-invoice tag. Any other value, including null,
            // gives the blue special-invoice tag.
            if("2".equals(rowsBean.getState())){
                titleHolder.stateView.setText("普通发票");
                titleHolder.stateView.setBackgroundResource(R.drawable.tag_orange);
            }else{
                titleHolder.stateView.setText("专用发票");
                titleHolder.stateView.setBackgroundResource(R.drawable.tag_blue);
            }
            titleHolder.titleView.setText(rowsBean.getTitle());
            // The label is prefixed to the tax number, and a null tax number appears as the text
            // "null".
            titleHolder.numberView.setText("税号："+rowsBean.getTaxNumber());
        }
        return convertView;
    }

    private class TitleHolder{
        TextView stateView;
        TextView titleView;
        TextView numberView;
        public TitleHolder(View itemView){
            stateView = itemView.findViewById(R.id.itemTitleState);
            titleView = itemView.findViewById(R.id.itemTitle);
            numberView = itemView.findViewById(R.id.itemTitleNo);
        }
    }
}
