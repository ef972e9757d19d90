/*
 * Fills each row of a list with one information article: a type label, title, profile, author with
 * release day, and read count. getView reuses a row's ViewHolder through the view tag, and
 * bindHolder takes the item for the position from the base adapter. Taps on the type label are
 * passed to the listener set with setListener, if one is present at tap time.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanInformationDisplay;

public class RecommendArticleAdapter extends IBaseAdapter<BeanInformationDisplay.InformationItem> {

    /**
     * Read when a type label is tapped, not when the row is bound, so a listener set after binding
     * still receives later taps.
     */
    private RecommendArticleListener mListener;

    public RecommendArticleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent; the holder is stored in the tag so a recycled
            // convertView skips the findViewById lookups.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_information, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindHolder(position);
        return convertView;
    }

    private class ViewHolder {

        TextView typeLabel;
        TextView tagView;
        TextView titleView;
        TextView contentView;
        TextView dateView;
        TextView readNumView;

        public ViewHolder(View view) {
            typeLabel = view.findViewById(R.id.itemTypeName);
            tagView = view.findViewById(R.id.itemTag);
            titleView = view.findViewById(R.id.itemTitle);
            contentView = view.findViewById(R.id.itemContent);
            dateView = view.findViewById(R.id.itemDate);
            readNumView = view.findViewById(R.id.itemNum);
        }

        public void bindHolder(int position) {
            final BeanInformationDisplay.InformationItem item = getItem(position);
            typeLabel.setText(item.getArticleType());
            typeLabel.setTextColor(mContext.getResources().getColor(R.color.white));
            typeLabel.setBackgroundResource(R.drawable.college_classification_background_grey);
            // Each bind replaces the label's click listener, so a recycled row reports the item it
            // shows now, not the one it showed before.
            typeLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.goType(item.getArticleType(), item.getUrl());
                    }
                }
            });
            // The tag view is hidden on every bind in this list.
            tagView.setVisibility(View.GONE);
            titleView.setText(item.getArticleTitle());
            contentView.setText(item.getArticleProfile());
            // Only the text before the first space is shown. A release time with no space is shown
            // whole.
            String[] date = item.getReleaseTime().split(" ");
            dateView.setText(item.getAuthor() + " · " + date[0]);
            readNumView.setText(item.getReadNumber() + " 阅读");
        }

    }

    public void setListener(RecommendArticleListener mListener) {
        this.mListener = mListener;
    }

    public interface RecommendArticleListener {
        void goType(String typeName, String typeUrl);
    }

}
