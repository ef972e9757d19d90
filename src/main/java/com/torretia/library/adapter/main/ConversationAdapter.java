/*
 * Extends the IM kit's message list adapter. After the base class binds a row, it looks up the
 * provider tag for the message content and hides the read-receipt view for messages not sent by
 * this user. Rows with no holder or no tag keep the base binding unchanged, and so do rows with
 * missing content in the non-evaluation branch.
 */
package com.torretia.library.adapter.main;

import android.content.Context;
import android.view.View;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UnknownMessage;

/**
 * 重写MessageListAdapter
 * 隐藏已读UI
 */

public class ConversationAdapter extends MessageListAdapter {
    private Context mContext;
    public ConversationAdapter(Context context) {
        super(context);
        this.mContext = context;
    }
    @Override
    protected void bindView(View v, int position, final UIMessage data) {
        super.bindView(v, position, data);
        if (data != null) {
            ViewHolder holder = (ViewHolder) v.getTag();
            if (holder == null) {
                return;
            }
            ProviderTag tag;
            if (getNeedEvaluate(data)) {
                tag = RongContext.getInstance().getMessageProviderTag(data.getContent().getClass());
            } else {
                if (RongContext.getInstance() == null || data == null || data.getContent() == null) {
                    RLog.e("MessageListAdapter", "Message is null !");
                    return;
                }
                // A content class without a registered template falls back to the UnknownMessage
                // tag.
                if (RongContext.getInstance().getMessageTemplate(data.getContent().getClass()) == null) {
                    tag = RongContext.getInstance().getMessageProviderTag(UnknownMessage.class);
                } else {
                    tag = RongContext.getInstance().getMessageProviderTag(data.getContent().getClass());
                }
            }
            if (tag == null) {
                return;
            }
            //隐藏已读回执
            if (data.getMessageDirection() != Message.MessageDirection.SEND) {
                holder.readReceipt.setVisibility(View.GONE);
            }
        }
    }
}
