/*
 * Backs a ListView of feedback entries, each showing the author's avatar, nickname, comment, time
 * and an optional reply line. getView inflates item_feedback_history once per row view and caches
 * a FeedbackHistoryHolder in the view tag. bindView then fills that holder from the bean at the
 * row's position. When a FeedBackListener has been set, tapping the avatar or the nickname passes
 * the entry's user id to goPersonal.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.bean.BeanFeedback;
import com.torretia.library.view.ExpandableTextView;
import com.torretia.library.view.PortraitView;

public class FeedbackHistoryAdapter extends IBaseAdapter<BeanFeedback.ItemsBean> {

    /**
     * Checked at each bind, so rows bound before setListener get no click handler until they are
     * bound again.
     */
    private FeedBackListener mListener;

    public FeedbackHistoryAdapter(Context context) {
        super(context);
    }

    //接口回调点击事件
    public interface FeedBackListener{
        void goPersonal(String userId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackHistoryHolder holder = null;
        if (null == convertView){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_history,null);
            holder = new FeedbackHistoryHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (FeedbackHistoryHolder) convertView.getTag();
        }
        holder.bindView(position);
        return convertView;
    }

    private class FeedbackHistoryHolder{
        private PortraitView head;
        private TextView name,replay,date;
        private ExpandableTextView content;
        public FeedbackHistoryHolder(View view){
            head = (PortraitView) view.findViewById(R.id.itemHead);
            name = (TextView) view.findViewById(R.id.itemName);
            content = (ExpandableTextView) view.findViewById(R.id.itemContent);
            replay = (TextView) view.findViewById(R.id.itemReplay);
            date = (TextView) view.findViewById(R.id.itemDate);
        }

        public void bindView(int position) {
            final BeanFeedback.ItemsBean bean = getItem(position);
            head.setup(bean.getHeadImg());
            name.setText(bean.getUserNickName());
            content.setText(bean.getComment());
            date.setText(bean.getCreateTime());
            // One listener instance is shared by the avatar and the name, and both report the same
            // user id.
            if (mListener != null){
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.goPersonal(bean.getUserId());
                    }
                };
                head.setOnClickListener(listener);
                name.setOnClickListener(listener);
            }
            // A null or empty reply hides the reply line, so a recycled row never keeps the
            // previous entry's reply.
            if (TextUtils.isEmpty(bean.getReplay())){
                replay.setVisibility(View.GONE);
            }else {
                replay.setVisibility(View.VISIBLE);
                // Reply text is shown after the 回复： prefix.
                replay.setText("回复：" + bean.getReplay());
            }
        }
    }

    public void setListener(FeedBackListener listener) {
        this.mListener = listener;
    }
}
