// Stand-in for RongCloud IMKit's ConversationFragment: the chat screen's body. Its address
// (rong://<pkg>/conversation/<type>?targetId=..&title=..) names the conversation; it lists the stored
// messages through the adapter of onResolveAdapter, refreshes on every store change, marks them read
// while shown, and has an input bar (layout rc_fr_conversation) whose text the app's subclass sends.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ConversationFragment extends Fragment implements AbsListView.OnScrollListener {
    private Uri uri;
    private MessageListAdapter adapter;
    private ListView listView;
    private boolean resumed;
    private final RongIMClient.OnStoreChangedListener storeListener = () -> { if (resumed) refresh(); };

    public MessageListAdapter onResolveAdapter(Context context) { return new MessageListAdapter(context); }

    public MessageListAdapter getMessageAdapter() { return adapter; }

    public Uri getUri() { return uri; }

    public void setUri(Uri uri) {
        this.uri = uri;
        if (resumed) open();
    }

    public Conversation.ConversationType getConversationType() {
        return uri == null ? null : Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
    }

    public String getTargetId() { return uri == null ? null : uri.getQueryParameter("targetId"); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RongContext.res(inflater.getContext(), "layout", "rc_fr_conversation"), container, false);
        listView = view.findViewById(RongContext.res(inflater.getContext(), "id", "rc_list"));
        adapter = onResolveAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        View edit = view.findViewById(RongContext.res(inflater.getContext(), "id", "rc_edit_text"));
        if (edit instanceof EditText) ((EditText) edit).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                ConversationFragment.this.onTextChanged(s, start, before, count);
            }
            @Override public void afterTextChanged(Editable s) {}
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        RongIMClient.getInstance().addStoreListener(storeListener);
        open();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        RongIMClient.getInstance().removeStoreListener(storeListener);
        RongIM.getInstance().setOpenConversation(null, null);
    }

    private void open() {
        if (uri == null || getView() == null) return;
        View ext = getView().findViewById(RongContext.res(getView().getContext(), "id", "rc_extension"));
        if (ext instanceof RongExtension) ((RongExtension) ext).setConversation(getConversationType(), getTargetId());
        RongIM.getInstance().setOpenConversation(getConversationType(), getTargetId());
        refresh();
    }

    private void refresh() {
        if (uri == null || adapter == null) return;
        RongIMClient.getInstance().clearMessagesUnreadStatus(getConversationType(), getTargetId());
        List<Message> list = RongIMClient.getInstance().getHistory(getConversationType(), getTargetId(), -1, 100);
        adapter.clear();
        for (int i = list.size() - 1; i >= 0; i--) adapter.add(new UIMessage(list.get(i)));
        adapter.notifyDataSetChanged();
        listView.setSelection(Math.max(0, adapter.getCount() - 1));
    }

    /** True when the fragment consumed the back key; the plain kit has no open board to close. */
    public boolean onBackPressed() { return false; }

    /** Sends each chosen picture as an image message of this conversation. */
    public void onImageResult(List<Uri> uris, boolean origin) {
        if (uris == null || uri == null) return;
        for (Uri u : uris)
            RongIM.getInstance().sendMessage(Message.obtain(getTargetId(), getConversationType(), ImageMessage.obtain(u, u, origin)),
                    null, null, (IRongCallback.ISendMessageCallback) null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ImagePlugin.REQUEST_CODE && resultCode == 1 && data != null)
            onImageResult(data.<Uri>getParcelableArrayListExtra("android.intent.extra.RETURN_RESULT"), data.getBooleanExtra("sendOrigin", false));
        else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    public void onSwitchToggleClick(View v, ViewGroup rootView) {}

    /** Voice input needs a microphone; the stand-in records nothing. */
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {}
}
