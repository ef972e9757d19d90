// Stand-in for RongCloud IMKit 2.x (not served): the message list of the conversation screen, rows built in code.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Rows here are plain text views built in code, and the sender name takes the clicks the real kit
 * gives the portrait; the real adapter inflates its own message layouts and draws each content
 * type through the message provider registered for it.
 */
public class MessageListAdapter extends BaseAdapter {

    /** The views of one row; the row's tag holds it. */
    public static class ViewHolder {
        public TextView nameView;
        public TextView contentView;
        public TextView readReceipt;
    }

    private final Context mContext;
    private final List<UIMessage> items = new ArrayList<>();

    public MessageListAdapter(Context context) {
        mContext = context;
    }

    /** Replaces the rows, oldest message first. */
    public void setMessages(List<Message> messages) {
        items.clear();
        for (Message message : messages) {
            items.add(UIMessage.obtain(message));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getMessage().getMessageId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(parent.getContext());
        bindView(view, position, getItem(position));
        return view;
    }

    private View newView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        ViewHolder holder = new ViewHolder();
        holder.nameView = new TextView(context);
        holder.nameView.setTextColor(Color.GRAY);
        holder.contentView = new TextView(context);
        holder.contentView.setTextColor(Color.BLACK);
        holder.readReceipt = new TextView(context);
        holder.readReceipt.setTextColor(Color.GRAY);
        // The label stays at this fixed unread text; the real kit switches a sent message's
        // receipt to read once a read receipt arrives.
        holder.readReceipt.setText("未读");
        row.addView(holder.nameView);
        row.addView(holder.contentView);
        row.addView(holder.readReceipt);
        row.setTag(holder);
        return row;
    }

    protected void bindView(View v, int position, final UIMessage data) {
        final ViewHolder holder = (ViewHolder) v.getTag();
        final Message message = data.getMessage();
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        int gravity = sent ? Gravity.END : Gravity.START;
        ((LinearLayout) v).setGravity(gravity);

        UserInfo sender = data.getContent().getUserInfo();
        if (sender == null) {
            sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        }
        final UserInfo userInfo = sender;
        holder.nameView.setText(userInfo != null && userInfo.getName() != null ? userInfo.getName()
                : message.getSenderUserId() == null ? "" : message.getSenderUserId());
        holder.contentView.setText(describe(data.getContent()));
        holder.readReceipt.setVisibility(sent && RongIM.getInstance().isReadReceiptConversationType(message.getConversationType())
                ? View.VISIBLE : View.GONE);

        holder.nameView.setOnClickListener(view -> {
            RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
            if (listener != null && userInfo != null) {
                listener.onUserPortraitClick(mContext, message.getConversationType(), userInfo);
            }
        });
        holder.nameView.setOnLongClickListener(view -> {
            RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
            return listener != null && userInfo != null
                    && listener.onUserPortraitLongClick(mContext, message.getConversationType(), userInfo);
        });
        v.setOnClickListener(view -> {
            RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
            if (listener != null) {
                listener.onMessageClick(mContext, view, message);
            }
        });
        v.setOnLongClickListener(view -> {
            RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
            return listener != null && listener.onMessageLongClick(mContext, view, message);
        });
    }

    /** Whether the message asks for a service evaluation; the local client has no customer service. */
    protected boolean getNeedEvaluate(UIMessage data) {
        return false;
    }

    /** The text a row or a conversation summary shows for a content. */
    public static String describe(MessageContent content) {
        if (content instanceof TextMessage) {
            String text = ((TextMessage) content).getContent();
            return text == null ? "" : text;
        } else if (content instanceof ImageMessage) {
            return "[图片]";
        } else if (content instanceof VoiceMessage) {
            return "[语音]";
        } else if (content instanceof RichContentMessage) {
            return "[图文]";
        }
        return "";
    }
}
