// Stand-in for RongCloud IMKit's ConversationListFragment: the conversations of the local store (the
// types named in its address's query, e.g. rong://<pkg>/conversationlist?private=false; all when none),
// drawn by the registered conversation templates, refreshed on every store change. A tap goes to the
// app's ConversationListBehaviorListener, else opens the conversation.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConversationListFragment extends Fragment {
    private Uri uri;
    private final List<UIConversation> rows = new ArrayList<>();
    private final RongIMClient.OnStoreChangedListener storeListener = this::refresh;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override public int getCount() { return rows.size(); }
        @Override public UIConversation getItem(int position) { return rows.get(position); }
        @Override public long getItemId(int position) { return position; }
        @Override public int getViewTypeCount() { return 8; }
        @Override public int getItemViewType(int position) { return rows.get(position).getConversationType().ordinal() % 8; }

        @SuppressWarnings("unchecked")
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            UIConversation c = rows.get(position);
            IContainerItemProvider.ConversationProvider<UIConversation> p = (IContainerItemProvider.ConversationProvider<UIConversation>)
                    RongContext.getInstance().getConversationTemplate(c.getConversationType());
            View v = convertView != null ? convertView : p.newView(parent.getContext(), parent);
            p.bindView(v, position, c);
            return v;
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
        refresh();
    }

    public Uri getUri() { return uri; }

    public List<UIConversation> getConversations() { return rows; }

    private Conversation.ConversationType[] types() {
        List<Conversation.ConversationType> list = new ArrayList<>();
        if (uri != null)
            for (Conversation.ConversationType t : Conversation.ConversationType.values())
                if (uri.getQueryParameter(t.getName()) != null) list.add(t);
        return list.toArray(new Conversation.ConversationType[0]);
    }

    @SuppressWarnings("unchecked")
    private void refresh() {
        rows.clear();
        for (Conversation c : RongIMClient.getInstance().getConversationList(types())) {
            IContainerItemProvider.ConversationProvider<UIConversation> p = (IContainerItemProvider.ConversationProvider<UIConversation>)
                    RongContext.getInstance().getConversationTemplate(c.getConversationType());
            rows.add(new UIConversation(c, p.getTitle(c.getTargetId()), p.getPortraitUri(c.getTargetId()),
                    RongContext.getInstance().getSummary(c.getLatestMessageContent())));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            UIConversation c = rows.get(position);
            RongIM.ConversationListBehaviorListener l = RongIM.getInstance().getConversationListBehaviorListener();
            if (l == null || !l.onConversationClick(view.getContext(), view, c))
                RongIM.getInstance().startConversation(view.getContext(), c.getConversationType(), c.getConversationTargetId(), c.getUIConversationTitle());
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationListBehaviorListener l = RongIM.getInstance().getConversationListBehaviorListener();
            return l != null && l.onConversationLongClick(view.getContext(), view, rows.get(position));
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addStoreListener(storeListener);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.getInstance().removeStoreListener(storeListener);
    }
}
