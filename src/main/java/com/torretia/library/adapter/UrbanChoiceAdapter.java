/*
 * Lists cities grouped under index letters, with each row showing its letter and a nested list of
 * that group's cities. Tapping a city in a nested list passes its name to the listener set through
 * setListener. search rebuilds the displayed groups from a full city list by keyword. Like
 * letters, it returns the current group letters in row order, suited to feeding a side index.
 */
package com.torretia.library.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.homelocation.BeanCityRes;
import com.torretia.library.view.MyListView;
import com.torretia.library.view.ToastView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 城市选择适配器
 */
public class UrbanChoiceAdapter extends IBaseAdapter<BeanCityRes.BeanCitylistDto> {

    /**
     * Read at bind time for each nested adapter and again at click time, so a listener set after
     * rows are bound still receives clicks.
     */
    private UrbanChoiceListItemAdapter.UrbanChoiceListItemListener mListener;

    public UrbanChoiceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationListHolder holder = null;
        // The holder constructor stores itself as the view's tag, which is how the recycled branch
        // finds it.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sidebar, null);
            holder = new LocationListHolder(convertView);
        } else {
            holder = (LocationListHolder) convertView.getTag();
        }
        holder.bindHolder(position);
        return convertView;
    }

    /**
     * Holds one entry per current group, in display order; for example, groups A and C give {"A",
     * "C"}, and an empty list gives an empty array.
     */
    public String[] letters() {
        String[] strings = new String[getCount()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = getItem(i).getAZ();
        }
        return strings;
    }

    public String[] search(String keywords, List<BeanCityRes.BeanCitylistDto> cityList) {
        // Empty or null keywords restore the full list passed in by the caller instead of
        // filtering it.
        if (TextUtils.isEmpty(keywords)) {
            mDataList.clear();
            mDataList.addAll(cityList);
            notifyDataSetChanged();
            return letters();
        }
        LinkedList<BeanCityRes.BeanCitylistDto> citysDto = new LinkedList<>();
        for (BeanCityRes.BeanCitylistDto AZ : cityList) {
            // Matches go into new group objects, so the caller's list and its groups are left
            // unchanged.
            BeanCityRes.BeanCitylistDto azDto = new BeanCityRes.BeanCitylistDto();
            List<BeanCityRes.BeanCitylistDto.BeanCitiesDto> cities = new ArrayList<>();
            for (BeanCityRes.BeanCitylistDto.BeanCitiesDto cityDto : AZ.getCities()) {
                // A city matches when the keyword appears, by case-sensitive substring test, in
                // its id, its name, or its pyf or pys field.
                if (cityDto.getCityID().contains(keywords) || cityDto.getName().contains(keywords)
                        || cityDto.getPyf().contains(keywords) || cityDto.getPys().contains(keywords)) {
                    cities.add(cityDto);
                }
            }
            // Groups with no matching city are dropped; for example, a group of three cities with
            // one match becomes a group holding only that city.
            if (cities.size() > 0) {
                azDto.setAZ(AZ.getAZ());
                azDto.setCities(cities);
                citysDto.add(azDto);
            }
        }
        if (citysDto.size() > 0) {
            mDataList.clear();
            mDataList.addAll(citysDto);
            notifyDataSetChanged();
        } else {
            // When nothing matches, the shown list is kept as it was and only a toast appears, so
            // the returned letters still describe the old list.
            ToastView.showSuccessToast((Activity) mContext,"查无数据");
        }
        return letters();
    }

    private class LocationListHolder {
        TextView catalog;
        MyListView list;

        public LocationListHolder(View convertView) {
            catalog = (TextView) convertView.findViewById(R.id.catalog);
            list = (MyListView) convertView.findViewById(R.id.itemList);
            convertView.setTag(this);
        }

        public void bindHolder(int position) {
            BeanCityRes.BeanCitylistDto citylistDto = getItem(position);
            catalog.setText(citylistDto.getAZ());

            // A new nested adapter is built on every bind, so a recycled row always shows the
            // cities of its new position.
            final UrbanChoiceListItemAdapter adapter = new UrbanChoiceListItemAdapter(mContext);
            adapter.setListener(mListener);
            adapter.addAll(citylistDto.getCities());
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BeanCityRes.BeanCitylistDto.BeanCitiesDto itemBean = adapter.getItem(position);
                    // With no listener set, the tap does nothing.
                    if(mListener != null) {
                        mListener.operation(itemBean.getName());
                    }
                }
            });
        }
    }

    public void setListener(UrbanChoiceListItemAdapter.UrbanChoiceListItemListener listener) {
        mListener = listener;
    }

}
