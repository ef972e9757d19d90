/*
 * Lists saved article items with an icon, type, title and summary, plus an edit mode for deleting
 * several at once. setOperation shows the checkboxes, and each toggle updates checks with the item
 * id and reports the count to the listener. getDeleteId returns the selection joined for deletion.
 * Rows are bound through a holder whose constructor also stores itself as the view tag.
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
import com.torretia.library.bean.BeanInformationDisplay;
import com.torretia.library.listener.AdapterCheckDeleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏/咨询
 */

public class CollectInformationAdapter extends IBaseAdapter<BeanInformationDisplay.InformationItem> {

    private boolean isOperation;
    /**
     * Selected item ids in the order checked, kept free of duplicates by the contains test in the
     * listener.
     */
    private List<String> checks = new ArrayList<String>();
    private AdapterCheckDeleteListener mListener;

    public CollectInformationAdapter(Context context) {
        super(context);
    }

    public int getCheckCount() {
        return checks.size();
    }

    /**
     * Each id gets a trailing semicolon, so "12" and "40" become "12;40;"; with nothing selected
     * the result is empty.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collect_info, null);
            // There is no setTag here because the holder constructor tags the view itself.
            holder = new CollectInformationHolder(convertView);
        } else {
            holder = (CollectInformationHolder) convertView.getTag();
        }
        holder.bindHolder(position);
        return convertView;
    }

    public CollectInformationAdapter setCheckListener(AdapterCheckDeleteListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * notifyDataSetChanged makes each visible row rebind, which shows or hides its checkbox; with
     * the mode off, the rebind also empties checks.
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
            // Clearing checks at bind time ties the selection to edit mode: as soon as any row
            // binds outside it, all selected ids are dropped.
            if (isOperation) {
                operation.setVisibility(View.VISIBLE);
            } else {
                checks.clear();
                operation.setChecked(false);
                operation.setVisibility(View.GONE);
            }
            final BeanInformationDisplay.InformationItem item = getItem(position);
            if (item != null) {
                Glide.with(mContext).load(item.getUrl()).into(icon);
                type.setText(item.getArticleType());
                title.setText(item.getArticleTitle());
                content.setText(item.getArticleProfile());
                // Binding the listener before restoring the state routes the restore through this
                // item. setChecked(true) for a kept id adds nothing again but still sends the
                // count, and a recycled row's earlier listener can no longer touch another item's
                // id.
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
