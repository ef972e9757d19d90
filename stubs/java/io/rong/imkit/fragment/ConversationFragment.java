// Stand-in for RongCloud IMKit 2.x (not served): the conversation screen (message list and text input) built in code over the local store.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageListAdapter adapter;
    private ListView listView;
    private EditText input;
    private final Runnable refresher = () -> {
        View root = getView();
        if (root != null) {
            root.post(this::refresh);
        }
    };

    /** The adapter of the message list; subclasses may supply their own. */
    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        readConversation();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(context);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = onResolveAdapter(context);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (conversationType != null) {
            RongIMClient.getInstance().getTextMessageDraft(conversationType, targetId, new RongIMClient.ResultCallback<String>() {
                @Override
                public void onSuccess(String draft) {
                    if (draft != null) {
                        input.setText(draft);
                        input.setSelection(draft.length());
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
        return root;
    }

    /** The conversation comes from the activity's data URI: .../conversation/&lt;type name&gt;?targetId=.. */
    private void readConversation() {
        Uri uri = getActivity() == null || getActivity().getIntent() == null ? null : getActivity().getIntent().getData();
        if (uri == null || uri.getLastPathSegment() == null) {
            return;
        }
        try {
            conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            conversationType = null;
        }
        targetId = uri.getQueryParameter("targetId");
    }

    private void sendText() {
        String text = input.getText().toString();
        if (conversationType == null || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        input.setText("");
        RongIMClient.getInstance().saveTextMessageDraft(conversationType, targetId, "", null);
        RongIM.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text), null);
    }

    /** Shows the conversation's messages and marks the received ones read, as the screen is on view. */
    private void refresh() {
        if (adapter == null || conversationType == null || targetId == null) {
            return;
        }
        adapter.setMessages(RongIMClient.getInstance().getMessages(conversationType, targetId));
        if (isResumed()) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addViewListener(refresher);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIM.getInstance().removeViewListener(refresher);
        if (conversationType != null && !TextUtils.isEmpty(targetId) && input != null) {
            RongIMClient.getInstance().saveTextMessageDraft(conversationType, targetId, input.getText().toString(), null);
        }
    }
}
