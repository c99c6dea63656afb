// Stand-in for RongCloud IMKit's MessageListAdapter: the chat's message rows. Each row holds a portrait
// on the sender's side and the content drawn by the message type's registered template (a plain
// summary line for types without one, centred for notices). Taps go to the app's
// ConversationBehaviorListener first, then to the template.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageTag;
import io.rong.imlib.model.UserInfo;

public class MessageListAdapter extends BaseAdapter {
    private final Context context;
    private final List<UIMessage> items = new ArrayList<>();

    private static class Holder {
        ImageView left, right;
        FrameLayout content;
        View contentView;
        Object provider;
    }

    public MessageListAdapter(Context context) { this.context = context; }

    public void add(UIMessage element) { items.add(element); }

    public void add(UIMessage element, int position) { items.add(position, element); }

    public void remove(int position) { items.remove(position); }

    public void clear() { items.clear(); }

    public List<UIMessage> getItems() { return items; }

    @Override public int getCount() { return items.size(); }

    @Override public UIMessage getItem(int position) { return items.get(position); }

    @Override public long getItemId(int position) { return items.get(position).getMessageId(); }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : newView(context, position, parent);
        bindView(v, position, getItem(position));
        return v;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        int p = (int) (8 * context.getResources().getDisplayMetrics().density);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        row.setPadding(p, p, p, p);
        Holder h = new Holder();
        h.left = portrait(context);
        h.right = portrait(context);
        h.content = new FrameLayout(context);
        row.addView(h.left, new LinearLayout.LayoutParams(size, size));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = lp.rightMargin = p;
        row.addView(h.content, lp);
        row.addView(h.right, new LinearLayout.LayoutParams(size, size));
        row.setTag(h);
        return row;
    }

    private static ImageView portrait(Context c) {
        ImageView iv = new ImageView(c);
        iv.setBackgroundColor(0xFFB0BEC5);
        return iv;
    }

    protected void bindView(final View v, final int position, final UIMessage data) {
        Holder h = (Holder) v.getTag();
        final MessageContent content = data.getContent();
        final IContainerItemProvider.MessageProvider<MessageContent> provider =
                content == null ? null : RongContext.getInstance().getMessageTemplate(content.getClass());
        Object kind = provider != null ? provider : (content == null ? "none" : content.getClass());
        if (h.provider != kind) {
            h.content.removeAllViews();
            h.contentView = provider != null ? provider.newView(context, h.content) : new TextView(context);
            h.content.addView(h.contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            h.provider = kind;
        }
        boolean notice = provider == null && (MessageContent.flagOf(content) & MessageTag.ISCOUNTED) != MessageTag.ISCOUNTED;
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        boolean showPortrait = !notice && (tag == null || tag.showPortrait());
        boolean send = data.getMessageDirection() == Message.MessageDirection.SEND;
        h.left.setVisibility(showPortrait && !send ? View.VISIBLE : View.INVISIBLE);
        h.right.setVisibility(showPortrait && send ? View.VISIBLE : View.INVISIBLE);
        ((FrameLayout.LayoutParams) h.contentView.getLayoutParams()).gravity =
                notice || (tag != null && tag.centerInHorizontal()) ? Gravity.CENTER_HORIZONTAL : send ? Gravity.END : Gravity.START;
        if (provider != null) provider.bindView(h.contentView, position, content, data);
        else ((TextView) h.contentView).setText(RongContext.getInstance().getSummary(content));

        final RongIM.ConversationBehaviorListener l = RongIM.getInstance().getConversationBehaviorListener();
        h.contentView.setOnClickListener(view -> {
            if ((l == null || !l.onMessageClick(view.getContext(), view, data.getMessage())) && provider != null)
                provider.onItemClick(view, position, content, data);
        });
        h.contentView.setOnLongClickListener(view -> {
            if ((l == null || !l.onMessageLongClick(view.getContext(), view, data.getMessage())) && provider != null)
                provider.onItemLongClick(view, position, content, data);
            return true;
        });
        View.OnClickListener portraitClick = view -> {
            UserInfo u = RongIM.getInstance().getUserInfo(data.getSenderUserId());
            if (l != null) l.onUserPortraitClick(view.getContext(), data.getConversationType(),
                    u != null ? u : new UserInfo(data.getSenderUserId(), data.getSenderUserId(), null));
        };
        h.left.setOnClickListener(portraitClick);
        h.right.setOnClickListener(portraitClick);
    }
}
