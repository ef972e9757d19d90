/*
 * Shows one name row per city for the nested lists inside city groups, reusing recycled rows
 * through a holder stored in the view tag. It also declares the callback through which a chosen
 * city name is reported.
 */
package com.torretia.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.homelocation.BeanCityRes;

/**
 * 城市列表适配器
 */
public class UrbanChoiceListItemAdapter extends IBaseAdapter<BeanCityRes.BeanCitylistDto.BeanCitiesDto> {

    private UrbanChoiceListItemListener mListener;

    public UrbanChoiceListItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MailListItemHolder holder = null;
        // The holder sets itself as the tag, which the recycled branch reads back.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_urban_choice_list_item, null);
            holder = new MailListItemHolder(convertView);
        } else {
            holder = (MailListItemHolder) convertView.getTag();
        }
        holder.bindHolder(position);
        return convertView;
    }

    private class MailListItemHolder {
        TextView name;

        public MailListItemHolder(View convertView) {
            name = (TextView) convertView.findViewById(R.id.itemName);
            convertView.setTag(this);
        }

        public void bindHolder(int position) {
            BeanCityRes.BeanCitylistDto.BeanCitiesDto itemBean = getItem(position);
            name.setText(itemBean.getName());
        }
    }

    /**
     * Only stores the callback; the click that reports a city is handled by UrbanChoiceAdapter,
     * which hands this adapter the same listener.
     */
    public void setListener(UrbanChoiceListItemListener listener) {
        mListener = listener;
    }

    /**
     * operation receives the tapped city's name; UrbanChoiceAdapter calls it from its nested-list
     * click handler when a listener is set.
     */
    public interface UrbanChoiceListItemListener {
        public void operation(String cityName);
    }
}
