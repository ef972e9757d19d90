/*
 * Shows information articles from a list supplied by the caller in a compact row: title, summary,
 * author with formatted release time, read count, and a tag for original articles. getView reuses
 * rows through a Holder stored in the view's tag and hands filling to Holder.bindView. bindView
 * reads the item through the adapter's typed getItem.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.bean.BeanInformationDisplay;
import com.torretia.library.utils.DateUtil;

import java.util.List;

public class InformationTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<BeanInformationDisplay.InformationItem> infos;

    public InformationTypeAdapter(Context context, List<BeanInformationDisplay.InformationItem> infos){
        this.mContext = context;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_information_type, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.bindView(position);

        return convertView;
    }

    private class Holder {
        TextView title, content, tag, date, num;

        public Holder(View view) {
            title = (TextView) view.findViewById(R.id.itemTitle);
            content = (TextView) view.findViewById(R.id.itemContent);
            tag = (TextView) view.findViewById(R.id.itemTag);
            date = (TextView) view.findViewById(R.id.itemDate);
            num = (TextView) view.findViewById(R.id.itemNum);
        }

        public void bindView(int position) {
            BeanInformationDisplay.InformationItem item = getItem(position);
            if (item != null) {
                title.setText(item.getArticleTitle());
                content.setText(item.getArticleProfile());
                // DateUtil.getMMddHHmm reformats the release time, which is joined to the author
                // by a middle dot with no spaces around it.
                date.setText(item.getAuthor() + "·" + DateUtil.getMMddHHmm(item.getReleaseTime()));
                // The read number is shown as given, with no suffix.
                num.setText(item.getReadNumber());
                // The tag shows only when the original value is exactly "1" and is hidden
                // otherwise, which also clears it on recycled rows.
                tag.setVisibility("1".equals(item.getOriginal())? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Narrows the return type so bindView gets an InformationItem without a cast.
     */
    @Override
    public BeanInformationDisplay.InformationItem getItem(int position) {
        return infos.get(position);
    }

}
