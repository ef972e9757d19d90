/*
 * Shows browse-record video items with title, time and cover, plus an edit mode for deleting
 * several at once. setOperation toggles the checkboxes, and each toggle adds or removes the item
 * id in checks and reports the new count to the listener. getDeleteId hands the selection to the
 * caller as one string. Binding happens directly in getView, with a holder kept in the row tag.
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

public class CollectBrowseRecordsVideoAdapter extends IBaseAdapter<BeanInformationBrowseRecords.ItemsBean> {

    private boolean isOperation;
    /**
     * Ids of checked items in the order checked; the contains test keeps duplicates out.
     */
    private List<String> checks = new ArrayList<String>();
    private AdapterCheckDeleteListener mListener;

    public CollectBrowseRecordsVideoAdapter(Context context) {
        super(context);
    }

    public int getCheckCount() {
        return checks.size();
    }

    /**
     * Appends a semicolon after every id: ids "3" and "8" give "3;8;", and no ids give "".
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collect_video, null);
            holder = new CollectInformationHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CollectInformationHolder) convertView.getTag();
        }
        // Leaving edit mode clears the shared selection on each bind and unchecks the box before
        // it is hidden, so a later edit session starts empty.
        if (isOperation) {
            holder.operation.setVisibility(View.VISIBLE);
        } else {
            checks.clear();
            holder.operation.setChecked(false);
            holder.operation.setVisibility(View.GONE);
        }
        final BeanInformationBrowseRecords.ItemsBean item = getItem(position);
        if (item != null) {
            holder.title.setText(item.getTitle());
            holder.time.setText(item.getCreateTime());
            Glide.with(mContext).load(item.getUrl()).into(holder.cover);
            // Set before the checkbox state is restored, so the restore runs through this item's
            // listener rather than the one left by the row's previous item. Unchecking an
            // unselected item changes nothing, because removing a missing id leaves the list as it
            // is.
            holder.operation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
                holder.operation.setChecked(true);
            } else {
                holder.operation.setChecked(false);
            }
        }
        return convertView;
    }

    public CollectBrowseRecordsVideoAdapter setCheckListener(AdapterCheckDeleteListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Rebinding every visible row applies the new mode; switching the mode off empties checks
     * during that pass.
     */
    public void setOperation(boolean isOperation) {
        this.isOperation = isOperation;
        notifyDataSetChanged();
    }

    /**
     * Caches the four views of one row for reuse.
     */
    private class CollectInformationHolder {
        CheckBox operation;
        ImageView cover;
        TextView title;
        TextView time;

        public CollectInformationHolder(View convertView) {
            operation = (CheckBox) convertView.findViewById(R.id.itemCollectVideoOperation);
            cover = (ImageView) convertView.findViewById(R.id.itemCollectVideoImage);
            title = (TextView) convertView.findViewById(R.id.itemCollectVideoTitle);
            time = (TextView) convertView.findViewById(R.id.itemCollectVideoTime);
        }
    }
}
