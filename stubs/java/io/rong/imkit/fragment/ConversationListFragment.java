// Stand-in for RongCloud IMKit 2.x (not served): the conversation list built in code over the local store.
package io.rong.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {

    private Uri uri;
    private final List<Conversation> items = new ArrayList<>();
    private ConversationAdapter adapter;
    private final Runnable refresher = () -> {
        View root = getView();
        if (root != null) {
            root.post(this::refresh);
        }
    };

    public Uri getUri() {
        return uri;
    }

    /** rong://&lt;package&gt;/conversationlist?&lt;type name&gt;=false&amp;...: the types listed are shown; none listed shows all. */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(requireContext());
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Conversation conversation = items.get(position);
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            if (listener == null || !listener.onConversationClick(view.getContext(), view, UIConversation.obtain(conversation))) {
                RongIM.getInstance().startConversation(view.getContext(), conversation.getConversationType(),
                        conversation.getTargetId(), title(conversation));
            }
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
            return listener != null && listener.onConversationLongClick(view.getContext(), view, UIConversation.obtain(items.get(position)));
        });
        return listView;
    }

    private boolean shows(Conversation.ConversationType type) {
        if (uri == null || uri.getQueryParameterNames().isEmpty()) {
            return true;
        }
        return uri.getQueryParameter(type.getName()) != null;
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        items.clear();
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            if (shows(conversation.getConversationType())) {
                items.add(conversation);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private static String title(Conversation conversation) {
        String name = null;
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo user = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            name = user == null ? null : user.getName();
        } else if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongUserInfoManager.getInstance().getGroupInfo(conversation.getTargetId());
            name = group == null ? null : group.getName();
        } else if (conversation.getConversationType() == Conversation.ConversationType.SYSTEM) {
            name = "系统消息";
        }
        return TextUtils.isEmpty(name) ? conversation.getTargetId() : name;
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
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Conversation getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout row;
            TextView titleView;
            TextView contentView;
            if (convertView == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                titleView = new TextView(context);
                titleView.setTextColor(Color.BLACK);
                contentView = new TextView(context);
                contentView.setTextColor(Color.GRAY);
                contentView.setSingleLine(true);
                row.addView(titleView);
                row.addView(contentView);
            } else {
                row = (LinearLayout) convertView;
                titleView = (TextView) row.getChildAt(0);
                contentView = (TextView) row.getChildAt(1);
            }
            final Conversation conversation = getItem(position);
            int unread = conversation.getUnreadMessageCount();
            titleView.setText(unread > 0 ? title(conversation) + " (" + unread + ")" : title(conversation));
            if (!TextUtils.isEmpty(conversation.getDraft())) {
                contentView.setText("[草稿] " + conversation.getDraft());
            } else {
                contentView.setText(conversation.getLatestMessage() == null ? ""
                        : MessageListAdapter.describe(conversation.getLatestMessage().getContent()));
            }
            return row;
        }
    }
}
