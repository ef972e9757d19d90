/*
 * Lists strings as dialog rows, each inflated from dialog_button_adapter and recycled through
 * convertView, with the text placed in itemName.
 */
package com.torretia.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torretia.library.R;

/**
 * The rows of DialogUtils.spinnerDialog: one text per item.
 */
public class DialogButtonAdapter extends BaseAdapter {

    private final Context mContext;
    private final String[] mItems;

    public DialogButtonAdapter(Context context, String[] items) {
        this.mContext = context;
        // A null array becomes empty, so getCount returns 0 and the dialog shows no rows instead
        // of failing.
        this.mItems = items == null ? new String[0] : items;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public String getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index in the array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_button_adapter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.itemName)).setText(mItems[position]);
        return convertView;
    }
}
