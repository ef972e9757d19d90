/*
 * Lists system notices received through the Rong IM library, showing each message's text and
 * formatted receive time. Unread messages get a red dot and a white background. Data lives in the
 * base adapter's mDataList and is appended through addAll. Clicking a row dims it and passes the
 * message's TextMessage to the listener.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torretia.library.R;
import com.torretia.library.adapter.base.IBaseAdapter;
import com.torretia.library.utils.DateUtil;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;

public class SystemMessageAdapter extends IBaseAdapter<Message> {

    private SystemItemClickListener mListener;
    public void setListener(SystemItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Null or empty input is ignored. When isAll is true, the first element of the caller's list
     * is removed before appending, so 3 messages add 2, and a single message adds none and
     * triggers no refresh.
     */
    public void addAll(List<Message> datas, boolean isAll){
        if(datas!=null&&datas.size()>0){
            if(isAll){
                datas.remove(0);
            }
            if(datas.size()>0){
                mDataList.addAll(datas);
                notifyDataSetChanged();
            }
        }
    }

    public SystemMessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemMsgHolder systemMsgHolder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_sys,null);
            systemMsgHolder = new SystemMsgHolder(convertView);
        }else{
            // Reused views carry this tag because the holder's constructor stores itself on the
            // view.
            systemMsgHolder = (SystemMsgHolder) convertView.getTag();
        }
        systemMsgHolder.binderView(position);
        return convertView;
    }

    private class SystemMsgHolder{
        View redCircle;
        TextView titleView;
        TextView timeView;
        LinearLayout layout;

        public SystemMsgHolder(View itemView){
            layout = itemView.findViewById(R.id.itemLayout);
            redCircle = itemView.findViewById(R.id.itemRedCircle);
            titleView = itemView.findViewById(R.id.itemTitle);
            timeView = itemView.findViewById(R.id.itemTime);
            itemView.setTag(this);
        }

        public void binderView(int position){
            final Message message = getItem(position);
            // Every message's content must be a TextMessage, or this cast fails.
            final TextMessage textMessage = (TextMessage) message.getContent();
            if(message.getReceivedStatus().isRead()){
                redCircle.setVisibility(View.INVISIBLE);
                layout.setBackgroundColor(mContext.getResources().getColor(R.color.themeBackground));
            }else{
                redCircle.setVisibility(View.VISIBLE);
                layout.setBackgroundColor(Color.WHITE);
            }

            titleView.setText(textMessage.getContent());
            // The receive time is shown as date and time down to the second.
            timeView.setText(DateUtil.transferLongToDate("yyyy-MM-dd HH:mm:ss", message.getReceivedTime()));
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the row's views change here. What a later bind shows still comes from
                    // the message's received status.
                    redCircle.setVisibility(View.INVISIBLE);
                    layout.setBackgroundColor(mContext.getResources().getColor(R.color.themeBackground));
                    if(mListener!=null){
                        mListener.onItemClick(textMessage);
                    }
                }
            });
        }
    }

    public interface SystemItemClickListener{
        void onItemClick(TextMessage textMessage);
    }
}
