/*
 * Feeds a ListView with at most two rows, one of past search keywords and one of hot keywords,
 * each drawn as a title over a flow of tappable tags. History is loaded from the
 * "superHistorySearch" preference as a comma-separated string, hot keywords are pushed in with
 * setHot, and both setters refresh the list. getCount, getItem and bindHolder each work out which
 * row is which from whether each list is empty, so they must stay consistent. Tapping a tag passes
 * its text to the SearchListener, and the history row's icon clears the stored history after
 * confirmation.
 */
package com.torretia.library.adapter.main;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.listener.DialogButtonListener;
import com.torretia.library.utils.DialogUtils;
import com.torretia.library.utils.SPUtils;
import com.torretia.library.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SuperSearchAdapter extends BaseAdapter {
    private List<String> history = new ArrayList<>();
    private List<String> hots = new ArrayList<>();
    private Context mContext;
    private SearchListener mListener;

    public SuperSearchAdapter(Context context){
        this.mContext = context;
        setHistory();
    }

    public void setHistory(){
        history.clear();
        // A missing preference falls back to an empty string, which leaves history empty. For
        // example, "a,b,c" becomes three tags, and split drops trailing empty pieces.
        String historySearch = SPUtils.get(mContext, "superHistorySearch","").toString();
        if(!TextUtils.isEmpty(historySearch)){
            String[] split = historySearch.split(",");
            for (String string : split){
                history.add(string);
            }
        }
        notifyDataSetChanged();
    }

    public void setHot(List<String> hots) {
        // Replaces the list reference instead of copying it. It must not be null, because getCount
        // reads its size.
        this.hots = hots;
        notifyDataSetChanged();
    }

    public void setListener(SearchListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        // Both lists non-empty gives two rows with history first, both empty gives none, and
        // otherwise there is one row for whichever list has entries.
        if(history.size()>0&&hots.size()>0){
            return 2;
        }else if(history.size()==0&&hots.size()==0){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public List<String> getItem(int position) {
        if(history.size()>0&&hots.size()>0){
            if(position==0){
                return history;
            }else{
                return hots;
            }
        }else{
            // With a single row the position is ignored: history ["a"] with no hots returns
            // history for position 0.
            if(hots.size()>0){
                return hots;
            }else {
                return history;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_college_search,null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bindHolder(position);
        return convertView;
    }

    private class ViewHolder{
        TextView titleView;
        ImageView iconView;
        FlowLayout tagsLayout;
        public ViewHolder(View itemView){
            titleView = itemView.findViewById(R.id.itemCollegeSearchTitle);
            iconView = itemView.findViewById(R.id.itemCollegeSearchIcon);
            tagsLayout = itemView.findViewById(R.id.itemCollegeSearchTags);
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be an Activity for this cast. On confirm the preference is
                    // removed and setHistory reloads an empty history, so only the hot row
                    // remains, or the list empties.
                    DialogUtils.promptCancelDialog((Activity) mContext, "确认删除全部历史记录？", new DialogButtonListener() {
                        @Override
                        public void confirm() {
                            SPUtils.remove(mContext, "superHistorySearch");
                            setHistory();
                        }
                    });
                }
            });
        }

        public void bindHolder(int position){
            // The title and the delete icon follow the same rule as getItem, so the icon appears
            // only on the history row.
            if(getCount()==2){
                if(position==0){
                    titleView.setText("历史搜索");
                    iconView.setVisibility(View.VISIBLE);
                }else{
                    titleView.setText("最近热搜");
                    iconView.setVisibility(View.GONE);
                }
            }else{
                if(history.size()>0){
                    titleView.setText("历史搜索");
                    iconView.setVisibility(View.VISIBLE);
                }else{
                    titleView.setText("最近热搜");
                    iconView.setVisibility(View.GONE);
                }
            }
            // Tags are rebuilt on every bind, and clearing first stops a recycled row from keeping
            // the previous row's tags.
            tagsLayout.removeAllViews();
            for(int i = 0;i < getItem(position).size();i++){
                final TextView tagView = new TextView(mContext);
                tagView.setText(getItem(position).get(i));
                tagView.setPadding(15,10,15,10);
                tagView.setGravity(Gravity.CENTER);
                tagView.setTextSize(12);
                tagView.setBackgroundResource(R.drawable.search_tag);
                tagView.setTextColor(mContext.getResources().getColor(R.color.textLight));
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mListener!=null){
                            // Reads the shown text at click time, which is the keyword the tag was
                            // built from.
                            mListener.searchListener(tagView.getText().toString());
                        }
                    }
                });
                tagsLayout.addView(tagView);
                // Margins are set after addView because a view has no layout params until its
                // parent assigns them. The cast requires FlowLayout's params to be
                // MarginLayoutParams.
                ViewGroup.MarginLayoutParams tagLayoutParams = (ViewGroup.MarginLayoutParams) tagView.getLayoutParams();
                tagLayoutParams.setMargins(10,10,10,10);
                tagView.setLayoutParams(tagLayoutParams);
            }
        }
    }

    public interface SearchListener{
        void searchListener(String key);
    }
}
