/*
 * Shows up to two sections in a list: the saved search history and a hot-search list. History is
 * read from SPUtils under the key collegeHistorySearch as one comma-joined string, and the hot
 * list comes from setHot. Each section is one row with a title and a FlowLayout of tappable tag
 * TextViews. getCount, getItem and ViewHolder.bindHolder must agree on which list sits at which
 * position. Tapping a tag sends its text to the SearchListener, and the history row's delete icon
 * clears the stored key after a confirmation dialog.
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

/**
 * Holds at most two rows, so positions are 0 or 1 and each item is a whole list of tags.
 */
public class CollegeSearchAdapter extends BaseAdapter{
    private List<String> history = new ArrayList<>();
    private List<String> hots = new ArrayList<>();
    private Context mContext;
    private SearchListener mListener;

    /**
     * setHistory runs here so saved history is loaded before the first layout pass.
     */
    public CollegeSearchAdapter(Context context) {
        this.mContext = context;
        setHistory();
    }

    @Override
    public int getCount() {
        // Counts non-empty lists, for example history of 3 and hots of 0 gives 1 row and both
        // empty gives 0.
        if (history.size()>0 && hots.size()>0){
            return 2;
        }else if (history.size()>0 || hots.size()>0){
            return 1;
        }
        return 0;
    }

    @Override
    public List<String> getItem(int position) {
        // With both lists present, history is row 0 and hots row 1. With exactly one present, that
        // list is the only row. The final return only serves an empty adapter, where getCount is
        // 0.
        if (history.size()>0 && hots.size()>0){
            return position==0?history:hots;
        }else if (history.size()>0 || hots.size()>0){
            return hots.size()>0?hots:history;
        }
        return history;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses a recycled row's holder from its tag so findViewById and the delete listener run
        // once per inflated view.
        if (convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_college_search,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindHolder(position);

        return convertView;
    }

    public void setHistory() {
        // Clearing first keeps repeated reloads, such as after deletion, from duplicating entries.
        history.clear();
        String historySearch = SPUtils.get(mContext, "collegeHistorySearch","").toString();
        if (!TextUtils.isEmpty(historySearch)){
            // The stored value is split on commas, so "a,b,c" yields three history tags. An empty
            // value skips splitting and leaves history empty.
            String[] historys = historySearch.split(",");
            for (String history:historys){
                this.history.add(history);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself rather than a copy, then refreshes so getCount can change
     * from 0 or 1 to 2.
     */
    public void setHot(List<String> hots){
        this.hots = hots;
        notifyDataSetChanged();
    }

    public void setListener(SearchListener listener){
        this.mListener = listener;
    }

    private class ViewHolder{
        TextView titleView;
        ImageView deleteIcon;
        FlowLayout tagContainer;

        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.itemCollegeSearchTitle);
            deleteIcon = view.findViewById(R.id.itemCollegeSearchIcon);
            tagContainer = view.findViewById(R.id.itemCollegeSearchTags);
            // Bound once per holder. The icon is only visible on the history row, so the listener
            // only ever clears history.
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casting mContext to Activity requires the adapter to be built with an
                    // Activity context.
                    DialogUtils.promptCancelDialog((Activity) mContext, "确认删除全部历史记录？", new DialogButtonListener() {
                        @Override
                        public void confirm() {
                            SPUtils.remove(mContext,"collegeHistorySearch");
                            setHistory();
                        }
                    });
                }
            });
        }

        public void bindHolder(int position) {
            // Mirrors getItem's position rules: with two rows, row 0 is history. With one row, it
            // is history only if history is non-empty.
            if (getCount()==2){
                if (position==0){
                    titleView.setText("历史搜索");
                    deleteIcon.setVisibility(View.VISIBLE);
                }else{
                    titleView.setText("最近热搜");
                    deleteIcon.setVisibility(View.GONE);
                }
            }else{
                if (history.size()>0){
                    titleView.setText("历史搜索");
                    deleteIcon.setVisibility(View.VISIBLE);
                }else {
                    titleView.setText("最近热搜");
                    deleteIcon.setVisibility(View.GONE);
                }
            }
            // Recycled rows still hold the previous tags, so they are removed before rebuilding.
            tagContainer.removeAllViews();
            for (int i = 0; i < getItem(position).size(); i++) {
                TextView tag = new TextView(mContext);
                tag.setText(getItem(position).get(i));
                tag.setPadding(15,10,15,10);
                tag.setGravity(Gravity.CENTER);
                tag.setTextSize(12);
                tag.setBackgroundResource(R.drawable.search_tag);
                tag.setTextColor(mContext.getResources().getColor(R.color.textLight));
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener!=null){
                            // The tag's text is the keyword itself, so a tapped history or hot
                            // entry is searched as shown.
                            mListener.searchListener(tag.getText().toString());
                        }
                    }
                });
                tagContainer.addView(tag);
                // Margins are set after addView because the FlowLayout only assigns layout params
                // when the child is added. The cast assumes those params are MarginLayoutParams.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tag.getLayoutParams();
                layoutParams.setMargins(10,10,10,10);
                tag.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Receives the text of the tapped tag.
     */
    public interface SearchListener{
        void searchListener(String keyword);
    }
}
