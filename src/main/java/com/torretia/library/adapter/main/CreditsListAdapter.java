/*
 * Binds rows of a personal credit query list: customer name, ID number and a CreditSesameView
 * built from the item's result score. Each row reuses a CreditsHolder kept in the view's tag, and
 * bindView fills it from the item at the given position.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanCreditsList;
import com.torretia.library.utils.DateUtil;
import com.torretia.library.view.CreditSesameView;

/**
 * 个人信用查询列表
 */

public class CreditsListAdapter extends IBaseAdapter<BeanCreditsList.ItemsBean> {
    public CreditsListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        CreditsHolder holder;
        if(v == null){
            v = LayoutInflater.from(mContext).inflate(R.layout.item_credits, null);
            holder = new CreditsHolder(v);
            v.setTag(holder);
        } else {
            holder = (CreditsHolder) v.getTag();
        }
        holder.bindView(position);
        return v;
    }

    private class CreditsHolder{
        TextView name, idCard;
        CreditSesameView credits;
        public CreditsHolder(View view){
            name = (TextView) view.findViewById(R.id.itemName);
            idCard = (TextView) view.findViewById(R.id.itemIdCard);
            credits = (CreditSesameView) view.findViewById(R.id.itemCredits);
        }
        public void bindView(int position){
            BeanCreditsList.ItemsBean item = getItem(position);
            name.setText(item.getCustName());
            idCard.setText(item.getIdNum());
            // When present, appRst must parse as an integer. When it is empty, null or the literal
            // text "null", the view is hidden as INVISIBLE, which keeps its layout space.
            if (!TextUtils.isEmpty(item.getAppRst()) && !item.getAppRst().equals("null")) {
                // The query time is formatted as yyyy-MM-dd before it is passed to the view.
                credits.setSuanhuaValues(Integer.parseInt(item.getAppRst()), item.getStanFrdLevel(), DateUtil.getFormat(item.getQueryTime(), "yyyy-MM-dd"), false);
                credits.setVisibility(View.VISIBLE);
            } else {
                credits.setVisibility(View.INVISIBLE);
            }
        }
    }
}
