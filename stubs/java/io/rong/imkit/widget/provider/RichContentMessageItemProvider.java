// Stand-in for RongCloud IMKit's RichContentMessageItemProvider: a card with title and text; a tap on
// a card with a link opens it in the kit's web screen.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.tools.RongWebviewActivity;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

@ProviderTag(messageContent = RichContentMessage.class)
public class RichContentMessageItemProvider extends IContainerItemProvider.MessageProvider<RichContentMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout l = new LinearLayout(context);
        l.setOrientation(LinearLayout.VERTICAL);
        int p = (int) (10 * context.getResources().getDisplayMetrics().density);
        l.setPadding(p, p, p, p);
        TextView title = new TextView(context);
        title.setTextSize(16);
        l.addView(title);
        l.addView(new TextView(context));
        return l;
    }

    @Override
    public void bindView(View v, int position, RichContentMessage content, UIMessage message) {
        LinearLayout l = (LinearLayout) v;
        ((TextView) l.getChildAt(0)).setText(content.getTitle());
        ((TextView) l.getChildAt(1)).setText(content.getContent());
        int bg = RongContext.res(v.getContext(), "drawable",
                message.getMessageDirection() == Message.MessageDirection.SEND ? "rc_ic_bubble_right" : "rc_ic_bubble_left");
        if (bg != 0) l.setBackgroundResource(bg);
    }

    @Override
    public Spannable getContentSummary(RichContentMessage data) {
        return new SpannableString(data == null || data.getTitle() == null ? "" : data.getTitle());
    }

    @Override
    public void onItemClick(View view, int position, RichContentMessage content, UIMessage message) {
        if (!TextUtils.isEmpty(content.getUrl()))
            view.getContext().startActivity(new Intent(view.getContext(), RongWebviewActivity.class).putExtra("url", content.getUrl()));
    }
}
