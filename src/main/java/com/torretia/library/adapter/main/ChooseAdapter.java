/*
 * Single-choice list shared by addresses and invoice titles. Each row carries a checkbox, and
 * checking one stores its index in position and redraws the list so only that row stays checked.
 * getAddress and getTitle then cast the selected item to the bean type the caller loaded, so each
 * must be used only with that type.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanAddress;
import com.torretia.library.bean.BeanInvoice;

/**
 * 选择
 * 地址/发票抬头
 */

public class ChooseAdapter<T> extends IBaseAdapter<T> {

    /**
     * Index of the selected row; -1 means nothing is selected yet.
     */
    private int position = -1;

    public ChooseAdapter(Context context) {
        super(context);
    }

    public BeanAddress.DataBean getAddress() {
        return (BeanAddress.DataBean) getItem(position);
    }

    public int getPosition() {
        return position;
    }

    public BeanInvoice.RowsBean getTitle() {
        return (BeanInvoice.RowsBean) getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choose, null);
            holder = new ChooseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChooseHolder) convertView.getTag();
        }
        holder.bindHolder(position);
        return convertView;
    }

    /**
     * Redraws only when the index changes, so checking the already selected row again triggers no
     * extra refresh.
     */
    public void setPosition(int position) {
        if (this.position != position) {
            this.position = position;
            notifyDataSetChanged();
        }
    }

    private class ChooseHolder {
        TextView state;
        TextView name;
        TextView num;
        CheckBox check;

        public ChooseHolder(View convertView) {
            state = (TextView) convertView.findViewById(R.id.itemChooseState);
            name = (TextView) convertView.findViewById(R.id.itemChooseName);
            num = (TextView) convertView.findViewById(R.id.itemChooseNum);
            check = (CheckBox) convertView.findViewById(R.id.itemChoose);
        }

        public void bindHolder(final int index) {
            T item = getItem(index);
            // Invoice beans show a type tag: state "2" gives 普通发票 (ordinary invoice) on orange,
            // and any other state gives 专用发票 (special invoice) on blue. Address beans hide the tag
            // and show the address with receiver and phone.
            if (item instanceof BeanInvoice.RowsBean) {
                BeanInvoice.RowsBean bean = (BeanInvoice.RowsBean) item;
                if (bean != null) {
                    if ("2".equals(bean.getState())) {
                        state.setText("普通发票");
                        state.setBackgroundResource(R.drawable.tag_orange);
                    } else {
                        state.setText("专用发票");
                        state.setBackgroundResource(R.drawable.tag_blue);
                    }
                    name.setText(bean.getTitle());
                    num.setText("税号：" + bean.getTaxNumber());
                }
            } else if (item instanceof BeanAddress.DataBean) {
                state.setVisibility(View.GONE);
                BeanAddress.DataBean bean = (BeanAddress.DataBean) item;
                if (bean != null) {
                    name.setText(bean.getAddress());
                    num.setText(bean.getReceivePerson() + "  " + bean.getReceivePhone());
                }
            }
            // The listener is replaced before setChecked, so a recycled checkbox no longer reports
            // its old index. Checking this row calls setPosition(index). For the already selected
            // row that does nothing, and for another row the refresh unchecks the previous one.
            // Unchecking is ignored, so a selection can only move, never clear.
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        setPosition(index);
                    }
                }
            });
            // Inside the holder, position is the adapter's selected index, while index is this
            // row's own position.
            if (position == index) {
                check.setChecked(true);
            } else {
                check.setChecked(false);
            }
        }
    }
}
