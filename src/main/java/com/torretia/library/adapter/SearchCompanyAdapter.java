/*
 * Shows each company's name in a row inflated from search_company_adapter; mContext and getItem
 * come from IBaseAdapter.
 */
package com.torretia.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanCompany;

/**
 * Company names found by DialogUtils.spinnerSearchCompanyDialog.
 */
public class SearchCompanyAdapter extends IBaseAdapter<BeanCompany.ItemsBean> {

    public SearchCompanyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout and only gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_company_adapter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.itemName)).setText(getItem(position).getName());
        return convertView;
    }
}
