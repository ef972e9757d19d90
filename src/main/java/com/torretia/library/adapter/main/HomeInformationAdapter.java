/*
 * Binds information items to list rows in one of two layouts: an article row with title, summary
 * and read count, or a document row with the PDF name and size and a link for online preview.
 * getItemViewType picks the layout for each item. getView inflates a row of that layout or reuses
 * one, then fills its ViewHolder. Taps on the preview link go to the HomeInformationListener set
 * through setListener.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanInformationDisplay;

public class HomeInformationAdapter extends IBaseAdapter<BeanInformationDisplay.InformationItem> {

    /**
     * View-type codes returned by getItemViewType. They must stay between 0 and getViewTypeCount()
     * - 1, because the list uses them as indexes into its recycle pools.
     */
    private final int type1 = 0;
    private final int type2 = 1;

    public HomeInformationAdapter(Context context) {
        super(context);
    }

    /**
     * Two types let the list keep article rows and document rows in separate recycle pools, so the
     * convertView passed to getView always has the layout for that item's type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An item counts as a document only when both the PDF URL and the PDF name are non-empty.
        // An item with a URL but an empty name is drawn as an ordinary article.
        if (!getItem(position).getPdfFileUrl().equals("") &&
                !getItem(position).getPdfName().equals("")) {
            return type2;
        }
        return type1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            if (type == type1) {
                convertView = View.inflate(mContext, R.layout.item_information, null);
                viewHolder.typeName = (TextView) convertView.findViewById(R.id.itemTypeName);
                viewHolder.tag = (TextView) convertView.findViewById(R.id.itemTag);
                viewHolder.title = (TextView) convertView.findViewById(R.id.itemTitle);
                viewHolder.content = (TextView) convertView.findViewById(R.id.itemContent);
                viewHolder.date = (TextView) convertView.findViewById(R.id.itemDate);
                viewHolder.num = (TextView) convertView.findViewById(R.id.itemNum);
            } else if (type == type2) {
                // The document layout uses the same view IDs as the article layout, so one
                // ViewHolder class serves both types.
                convertView = View.inflate(mContext, R.layout.item_information_pdf, null);
                viewHolder.typeName = (TextView) convertView.findViewById(R.id.itemTypeName);
                viewHolder.tag = (TextView) convertView.findViewById(R.id.itemTag);
                viewHolder.title = (TextView) convertView.findViewById(R.id.itemTitle);
                viewHolder.content = (TextView) convertView.findViewById(R.id.itemContent);
                viewHolder.date = (TextView) convertView.findViewById(R.id.itemDate);
                viewHolder.num = (TextView) convertView.findViewById(R.id.itemNum);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BeanInformationDisplay.InformationItem item = getItem(position);
        if (type == type2) {
            viewHolder.typeName.setText(item.getArticleType());
            viewHolder.typeName.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.typeName.setBackgroundResource(R.drawable.college_classification_background_grey);
            // Only the exact string "1" shows the label. Any other value hides it, which a
            // recycled row needs because it may still show the label from an earlier item.
            if ("1".equals(item.getArticleSort())) {
                viewHolder.tag.setVisibility(View.VISIBLE);
                viewHolder.tag.setText("推荐");
                viewHolder.tag.setTextColor(mContext.getResources().getColor(R.color.white));
                viewHolder.tag.setBackgroundResource(R.drawable.college_classification_background_blue);
            } else {
                viewHolder.tag.setVisibility(View.GONE);
            }
            viewHolder.title.setText(item.getPdfName());
            viewHolder.content.setText(item.getPdfSize());
            // Only the text before the first space is shown, so a release time "a b" is displayed
            // as "a". A value with no space is shown whole.
            String[] time = item.getReleaseTime().split(" ");
            viewHolder.date.setText(item.getAuthor() + " · " + time[0]);
            viewHolder.num.setText("点击在线预览");
            viewHolder.num.setTextColor(mContext.getResources().getColor(R.color.backgroundBlue));
            // Only document rows get this handler, and article rows come from their own recycle
            // pool, so they never carry it. mListener is read when the click happens, so a
            // listener set after binding still receives it.
            viewHolder.num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onlinePreview(item);
                    }
                }
            });
        } else {
            viewHolder.typeName.setText(item.getArticleType());
            viewHolder.typeName.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.typeName.setBackgroundResource(R.drawable.college_classification_background_grey);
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
            String[] time = item.getReleaseTime().split(" ");
            viewHolder.date.setText(item.getAuthor() + " · " + time[0]);
            viewHolder.num.setText(item.getReadNumber() + " 阅读");
        }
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

    //点击在线预览的回调
    private HomeInformationListener mListener;
    public interface HomeInformationListener {
        void onlinePreview(BeanInformationDisplay.InformationItem item);
    }
    /**
     * Passing null stops forwarding, because bound rows check the field on each click.
     */
    public void setListener(HomeInformationListener listener) {
        this.mListener = listener;
    }
}
