/*
 * Lists saved videos with cover, title and upload time, plus an edit mode in which checked video
 * ids collect for deletion. setOperation switches the checkboxes on or off, and each check change
 * edits checks and tells the listener the count. getDeleteId turns the selection into a single
 * string. All binding is done in getView through a holder kept in the row tag.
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
import com.torretia.library.bean.BeanVideo;
import com.torretia.library.listener.AdapterCheckDeleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏/咨询
 */

public class CollectVideoAdapter extends IBaseAdapter<BeanVideo.ItemsBean> {

    private boolean isOperation;
    /**
     * Checked video ids in the order checked; no id appears twice.
     */
    private List<String> checks = new ArrayList<String>();
    private AdapterCheckDeleteListener mListener;

    public CollectVideoAdapter(Context context) {
        super(context);
    }

    public int getCheckCount() {
        return checks.size();
    }

    /**
     * Joins ids with a semicolon after each one, so "5" and "6" become "5;6;", and an empty
     * selection yields "".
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
        // Outside edit mode the selection is dropped on every bind, and the box is unchecked
        // before it is hidden, so reopening edit mode shows nothing checked.
        if (isOperation) {
            holder.operation.setVisibility(View.VISIBLE);
        } else {
            checks.clear();
            holder.operation.setChecked(false);
            holder.operation.setVisibility(View.GONE);
        }
        final BeanVideo.ItemsBean item = getItem(position);
        if (item != null) {
            holder.title.setText(item.getVideoTitle());
            holder.time.setText(item.getUploadTime());
            Glide.with(mContext).load(item.getVideoCoverUrl()).into(holder.cover);
            // Replaced before the checked state is restored, so that the restore and later taps
            // update this video's id, not the one a recycled row showed before.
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

    /**
     * Returns the adapter so the call can be chained after construction.
     */
    public CollectVideoAdapter setCheckListener(AdapterCheckDeleteListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Rebinds the visible rows so the mode takes effect; turning the mode off empties checks in
     * that pass.
     */
    public void setOperation(boolean isOperation) {
        this.isOperation = isOperation;
        notifyDataSetChanged();
    }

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
