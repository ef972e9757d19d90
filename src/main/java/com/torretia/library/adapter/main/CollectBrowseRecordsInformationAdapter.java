/*
 * Shows browse-record article items, with an edit mode for deleting several at once. setOperation
 * shows or hides each row's checkbox, checked item ids gather in checks, and the listener is told
 * the count after each toggle. getDeleteId joins those ids for a delete request, and getCheckCount
 * gives their number. Leaving edit mode clears the selection when rows rebind.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanInformationBrowseRecords;
import com.torretia.library.listener.AdapterCheckDeleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏/咨询
 */

public class CollectBrowseRecordsInformationAdapter extends IBaseAdapter<BeanInformationBrowseRecords.ItemsBean> {

    /**
     * True while the checkboxes are shown and selection is allowed.
     */
    private boolean isOperation;
    /**
     * Ids of checked items in the order they were checked, without duplicates.
     */
    private List<String> checks = new ArrayList<String>();
    private AdapterCheckDeleteListener mListener;

    public CollectBrowseRecordsInformationAdapter(Context context) {
        super(context);
    }

    public int getCheckCount() {
        return checks.size();
    }

    /**
     * Each id is followed by a semicolon, so ids "7" and "9" give "7;9;", and an empty selection
     * gives an empty string.
     */
    public String getDeleteId() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < checks.size(); i++) {
            sb.append(checks.get(i)).append(";");
        }
        return sb.toString();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectInformationHolder holder = null;
        // The holder's constructor stores itself as the tag, so the tag read in the else branch is
        // set even though this method sets none.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collect_info, null);
            holder = new CollectInformationHolder(convertView);
        } else {
            holder = (CollectInformationHolder) convertView.getTag();
        }
        holder.bindHolder(position);
        return convertView;
    }

    public CollectBrowseRecordsInformationAdapter setCheckListener(AdapterCheckDeleteListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * The redraw rebinds every visible row, which applies the new mode; turning the mode off
     * empties checks during that rebind.
     */
    public void setOperation(boolean isOperation) {
        this.isOperation = isOperation;
        notifyDataSetChanged();
    }

    private class CollectInformationHolder {
        CheckBox operation;
        ImageView icon;
        TextView type;
        TextView title;
        TextView content;

        public CollectInformationHolder(View convertView) {
            operation = (CheckBox) convertView.findViewById(R.id.itemCollectInfoOperation);
            icon = (ImageView) convertView.findViewById(R.id.itemTypeIcon);
            type = (TextView) convertView.findViewById(R.id.itemTypeName);
            title = (TextView) convertView.findViewById(R.id.itemTitle);
            content = (TextView) convertView.findViewById(R.id.itemContent);
            convertView.setTag(this);
        }

        public void bindHolder(int position) {
            // Outside edit mode the selection is wiped at each bind, and the box is unchecked
            // before it is hidden, so no old id carries into the next edit session.
            if (isOperation) {
                operation.setVisibility(View.VISIBLE);
            } else {
                checks.clear();
                operation.setChecked(false);
                operation.setVisibility(View.GONE);
            }
            final BeanInformationBrowseRecords.ItemsBean item = getItem(position);
            if (item != null) {
                Glide.with(mContext).load(item.getUrl()).into(icon);
                type.setText(item.getType());
                title.setText(item.getTitle());
                content.setText(item.getProfile());
                // The listener is attached before the checked state is restored, so the restore
                // goes through it. setChecked(true) adds nothing again, thanks to the contains
                // test, but still reports the count. Replacing the listener first keeps a reused
                // row from changing the previous item's id.
                operation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            if (!checks.contains(item.getId())) {
                                checks.add(item.getId());
                            }
                        } else if (checks.size() > 0) {
                            checks.remove(item.getId());
                        }
                        if (mListener != null) {
                            mListener.check(checks.size());
                        }
                    }
                });
                if (checks.contains(item.getId())) {
                    operation.setChecked(true);
                } else {
                    operation.setChecked(false);
                }
            }
        }
    }
}
