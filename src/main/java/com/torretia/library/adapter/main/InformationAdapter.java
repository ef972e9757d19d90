/*
 * Binds information articles to a single row layout showing category, recommendation label, title,
 * summary, author with release day, and read count. Tapping the category label sends the item's
 * category text and URL to the registered HomeInformationListener. Rows are reused through a
 * ViewHolder kept in the view's tag.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanInformationDisplay;

public class InformationAdapter extends IBaseAdapter<BeanInformationDisplay.InformationItem> {

    public InformationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_information, null);
            viewHolder.typeName = (TextView) convertView.findViewById(R.id.itemTypeName);
            viewHolder.tag = (TextView) convertView.findViewById(R.id.itemTag);
            viewHolder.title = (TextView) convertView.findViewById(R.id.itemTitle);
            viewHolder.content = (TextView) convertView.findViewById(R.id.itemContent);
            viewHolder.date = (TextView) convertView.findViewById(R.id.itemDate);
            viewHolder.num = (TextView) convertView.findViewById(R.id.itemNum);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BeanInformationDisplay.InformationItem item = getItem(position);
        viewHolder.typeName.setText(item.getArticleType());
        viewHolder.typeName.setTextColor(mContext.getResources().getColor(R.color.white));
        viewHolder.typeName.setBackgroundResource(R.drawable.college_classification_background_grey);
        // Each bind replaces the previous click handler, so a recycled row always reports the item
        // it currently shows. mListener is read when the click happens.
        viewHolder.typeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.goType(item.getArticleType(), item.getUrl());
                }
            }
        });
        // Only the exact string "1" shows the recommendation label. Otherwise the label is hidden,
        // so a recycled row does not keep an old one.
        if ("1".equals(item.getArticleSort())) {
            viewHolder.tag.setVisibility(View.VISIBLE);
            viewHolder.tag.setText("推荐");
            viewHolder.tag.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.tag.setBackgroundResource(R.drawable.college_classification_background_blue);
        } else {
            viewHolder.tag.setVisibility(View.GONE);
        }
        viewHolder.title.setText(item.getArticleTitle());
        viewHolder.content.setText(item.getArticleProfile());
        // Only the text before the first space of the release time is shown, so "a b" becomes "a".
        String[] time = item.getReleaseTime().split(" ");
        viewHolder.date.setText(item.getAuthor() + " · " + time[0]);
        viewHolder.num.setText(item.getReadNumber() + " 阅读");
        return convertView;
    }

    class ViewHolder {
        TextView typeName;
        TextView tag;
        TextView title;
        TextView content;
        TextView date;
        TextView num;
    }

    //点击资讯类型的回调
    private HomeInformationListener mListener;
    /**
     * This interface is separate from the one of the same name in HomeInformationAdapter. It
     * reports the category text and URL of a tapped category label.
     */
    public interface HomeInformationListener {
        void goType(String typeName, String url);
    }
    public void setListener(HomeInformationListener listener) {
        this.mListener = listener;
    }
}
