// Stand-in for RongCloud IMKit's PrivateConversationProvider: the conversation-list row of a private
// chat (title from the user info, last message, time, unread badge).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.UserInfo;

@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {
    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        int p = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(p, p, p, p);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setTextSize(16);
        texts.addView(title);
        TextView content = new TextView(context);
        content.setSingleLine(true);
        texts.addView(content);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        side.setGravity(Gravity.END);
        side.addView(new TextView(context));
        TextView badge = new TextView(context);
        badge.setTextColor(0xFFFFFFFF);
        badge.setBackgroundColor(0xFFE53935);
        side.addView(badge);
        row.addView(side);
        return row;
    }

    @Override
    public void bindView(View view, int position, UIConversation data) {
        LinearLayout row = (LinearLayout) view;
        LinearLayout texts = (LinearLayout) row.getChildAt(0);
        LinearLayout side = (LinearLayout) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(data.getUIConversationTitle());
        ((TextView) texts.getChildAt(1)).setText(data.getConversationContent());
        ((TextView) side.getChildAt(0)).setText(DateFormat.format("MM-dd HH:mm", data.getUIConversationTime()));
        TextView badge = (TextView) side.getChildAt(1);
        badge.setText(String.valueOf(data.getUnReadMessageCount()));
        badge.setVisibility(data.getUnReadMessageCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getTitle(String targetId) {
        UserInfo u = RongIM.getInstance().getUserInfo(targetId);
        return u == null || u.getName() == null ? targetId : u.getName();
    }

    @Override
    public Uri getPortraitUri(String targetId) {
        UserInfo u = RongIM.getInstance().getUserInfo(targetId);
        return u == null ? null : u.getPortraitUri();
    }
}
