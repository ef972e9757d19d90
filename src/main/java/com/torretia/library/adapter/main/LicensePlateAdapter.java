/*
 * Shows the whole area list, one row per initial letter, and each row holds a nested expandable
 * list of that letter's provinces and their plate codes. The constructor loads the data once from
 * Area.getAreas. getView builds a new LicensePlateInfoAdapter for the row's areas on every bind
 * and hides the group indicator. letters() returns the first character field of each row in row
 * order.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.domain.Area;
import com.torretia.library.view.MyExpandableListView;

public class LicensePlateAdapter extends IBaseAdapter<Area> {

    public LicensePlateAdapter(Context mContext) {
        super(mContext);
        // Data is loaded here, so the list is complete as soon as the adapter is created.
        mDataList.addAll(Area.getAreas(mContext));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LicensePlateHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_license_plate, null);
            // No setTag call is needed here because the holder's constructor stores itself in the
            // view's tag, which the else branch reads back.
            holder = new LicensePlateHolder(convertView);
        } else {
            holder = (LicensePlateHolder) convertView.getTag();
        }

        Area item = getItem(position);
        holder.letter.setText(item.getFirst_char());
        // A new child adapter is made on each bind, so which provinces a recycled row had expanded
        // is not carried over to the next letter.
        holder.plates.setAdapter(new LicensePlateInfoAdapter(mContext, item.getArea()));
        holder.plates.setGroupIndicator(null);

        return convertView;
    }

    public String[] letters() {
        // The array length equals getCount, so entry i is the letter of row i.
        String[] strings = new String[getCount()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = getItem(i).getFirst_char();
        }

        return strings;
    }

    class LicensePlateHolder {
        TextView letter;
        MyExpandableListView plates;

        public LicensePlateHolder(View itemView) {
            letter = itemView.findViewById(R.id.itemLicensePlateLetter);
            plates = itemView.findViewById(R.id.itemLicensePlate);
            itemView.setTag(this);
        }
    }
}
