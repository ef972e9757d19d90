/*
 * Feeds a RecyclerView with date-grouped activity entries and one load-more footer row after them.
 * Each entry shows a date header and a nested list of that day's items. getItemCount adds the
 * footer slot only when there is data, and getItemViewType gives the last position the footer
 * layout. onCreateViewHolder maps that layout id back to FooterHolder or ContentHolder. The
 * footer's text follows load_more_status, which callers change through changeMoreStatus. Clicks
 * inside an entry's nested list go to the DynamicListener, if one was set before that entry was
 * bound.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.adapter.base.RecyclerAdapter;
import com.torretia.library.bean.BeanCommunity;
import com.torretia.library.bean.BeanCommunityPerson;
import com.torretia.library.utils.DateUtil;
import com.torretia.library.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 动态页面Adapter
 */
public class DynamicAdapter extends RecyclerAdapter<BeanCommunityPerson.ItemsBean> {

    /**
     * Passed to each entry's nested FriendsPersonalListAdapter when the entry is bound.
     */
    private Context mContext;
    /**
     * Read at bind time, so a listener set later only reaches rows bound after that.
     */
    private DynamicListener mListener;

    /** 底部FootView显示的状态 */
    private int load_more_status;

    public DynamicAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 动态的Item点击事件
     */
    public interface DynamicListener {
        /**
         * Receives an element of the nested list, not the outer date-group bean that holds it.
         */
        void onItemClick(BeanCommunity.ItemsBean item);
    }

    /**
     * 设置FootView显示的状态
     */
    public void changeMoreStatus(int status) {
        load_more_status = status;
        // The footer is always the last adapter position, so only that row is rebound to show the
        // new status.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * 获取FootView显示的状态
     */
    public int getMoreStatus() {
        return load_more_status;
    }

    @Override
    public int getItemCount() {
        // Reserves one extra row for the footer only when there is data. For example, 5 entries
        // give 6 rows, while 0 entries give 0 rows, so an empty list shows no footer either.
        return super.getItemCount() > 0 ? super.getItemCount() + 1 : 0;
    }

    @Override
    protected int getItemViewType(int position, BeanCommunityPerson.ItemsBean item) {
        // Only the final position, the footer slot, gets the load-more layout. Layout ids double
        // as view types, and onCreateViewHolder compares against the same id.
        if (position + 1 == getItemCount())
            return R.layout.item_load_more;
        return R.layout.item_friends_personal;
    }

    @Override
    protected RecyclerAdapter.ViewHolder<BeanCommunityPerson.ItemsBean> onCreateViewHolder(View view, int viewType) {
        // The view type is the layout id chosen in getItemViewType, so it decides which holder
        // wraps the inflated view.
        if (viewType == R.layout.item_load_more) {
            return new FooterHolder(view);
        } else {
            return new ContentHolder(view);
        }
    }

    /**
     * Item中的ListView的点击事件
     */
    public void setListener(DynamicListener listener) {
        this.mListener = listener;
    }


    /**
     * 动态Item
     */
    private class ContentHolder extends RecyclerAdapter.ViewHolder<BeanCommunityPerson.ItemsBean> {
        /** 日期 */
        private TextView date;
        /** 月份 */
        private TextView day;
        /** 年份 */
        private TextView year;
        /** 显示的ListView */
        private MyListView list;

        public ContentHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.itemDate);
            day = (TextView) itemView.findViewById(R.id.itemDateDay);
            year = (TextView) itemView.findViewById(R.id.itemDateYear);
            list = (MyListView) itemView.findViewById(R.id.itemList);
        }

        @Override
        protected void onBind(final BeanCommunityPerson.ItemsBean bean) {
            // The DateUtil label is shown directly for today or yesterday, and it is also the
            // fallback text when the date cannot be parsed below.
            String dateDay = DateUtil.timeIntervalDay2(bean.getDate());
            // 判断日期是否为今天或者昨天
            if (dateDay == "今天" || dateDay == "昨天") {
                // Today and yesterday rows show only the label in date and hide the month and year
                // views.
                date.setVisibility(View.VISIBLE);
                day.setVisibility(View.GONE);
                year.setVisibility(View.GONE);
                date.setText(dateDay);
            } else {
                // 时间格式化
                try {
                    // The year view's visibility is decided further down, and only after parsing
                    // succeeds.
                    date.setVisibility(View.VISIBLE);
                    day.setVisibility(View.VISIBLE);
                    // bean.getDate() must begin in yyyy-MM-dd form. The two-digit month plus 月
                    // goes into day, and the two-digit day of month goes into date.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date date2 = format.parse(bean.getDate());
                    // One SimpleDateFormat is reused by switching its pattern, and each format
                    // call pulls a single field from the same parsed Date.
                    format.applyPattern("MM");
                    day.setText(format.format(date2) + "月");
                    format.applyPattern("dd");
                    date.setText(format.format(date2));
                    format.applyPattern("yyyy");
                    String d = format.format(date2);
                    // The year label appears only when the parsed year differs from the current
                    // calendar year.
                    Calendar cal = Calendar.getInstance();
                    int now = cal.get(Calendar.YEAR);
                    if (now == Integer.parseInt(d)) {
                        year.setVisibility(View.GONE);
                    } else {
                        year.setVisibility(View.VISIBLE);
                        year.setText(d + "年");
                    }
                } catch (Exception e) {
                    // On any exception in the block, only the day view stays visible, and it shows
                    // the DateUtil label.
                    e.printStackTrace();
                    date.setVisibility(View.GONE);
                    year.setVisibility(View.GONE);
                    day.setVisibility(View.VISIBLE);
                    day.setText(dateDay);
                }
            }
            // A new nested adapter is built on every bind, so a recycled holder's list always
            // reflects the current bean.
            IBaseAdapter<BeanCommunity.ItemsBean> adapter = new FriendsPersonalListAdapter(mContext);
            adapter.addAll(bean.getArray());
            list.setAdapter(adapter);
            // When no listener has been set, this step is skipped and no click listener is
            // attached here.
            if (null != mListener) {
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes bean.getArray(), the same list handed to the nested
                        // adapter's addAll.
                        mListener.onItemClick(bean.getArray().get(position));
                    }
                });
            }
        }
    }

    /**
     * 底部显示
     */
    private class FooterHolder extends RecyclerAdapter.ViewHolder<BeanCommunityPerson.ItemsBean> {
        ProgressBar progressBar;
        TextView statusText;

        public FooterHolder(View itemView) {
            super(itemView);
            // MATCH_PARENT width, so the footer spans the full width.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            progressBar = (ProgressBar) itemView.findViewById(R.id.itemProgress);
            statusText = (TextView) itemView.findViewById(R.id.itemText);
        }

        @Override
        protected void onBind(BeanCommunityPerson.ItemsBean item) {
            // Values other than 0, 1 and 2 leave the footer views as the previous bind left them.
            switch (load_more_status) {
                case 0:
                    // Status 0 shows the idle pull-up prompt, 1 shows the spinner with loading
                    // text, and 2 shows the end-of-list text.
                    progressBar.setVisibility(View.GONE);
                    statusText.setText("上拉加载更多");
                    break;
                case 1:
                    progressBar.setVisibility(View.VISIBLE);
                    statusText.setText("正在加载……");
                    break;
                case 2:
                    progressBar.setVisibility(View.GONE);
                    statusText.setText("-- 我是有底线的 --");
                    break;
            }
        }
    }
}
