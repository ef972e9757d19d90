/*
 * Replaces the conversation screen's message list adapter with the app's ConversationAdapter,
 * built from the context that the base fragment passes in when it resolves its adapter.
 */
package com.torretia.app.frags.message;

import android.content.Context;

import com.torretia.library.adapter.main.ConversationAdapter;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

public class FragmentConversation extends ConversationFragment {

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        MessageListAdapter mMessageListAdapter = new ConversationAdapter(context);
        return mMessageListAdapter;
    }
}
