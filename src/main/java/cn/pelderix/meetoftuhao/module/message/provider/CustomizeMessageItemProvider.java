/*
 * An IM kit item provider for the video-call-end message. newView builds a plain centred TextView,
 * and bindView fills it with the message's text. getContentSummary gives the same text for the
 * conversation-list preview, and taps do nothing.
 */
package cn.pelderix.meetoftuhao.module.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.bean.VideoCallEndMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/** Draws the end of a live video call as a grey line in the middle of the chat. */
@ProviderTag(messageContent = VideoCallEndMessage.class, showPortrait = false, centerInHorizontal = true)
public class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider<VideoCallEndMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        // A bare TextView is enough because bindView casts the recycled view straight back to
        // TextView.
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        // Opaque grey (alpha FF, RGB 999999); the size 12 is in sp, the TextView default unit.
        tv.setTextColor(0xFF999999);
        tv.setTextSize(12);
        return tv;
    }

    @Override
    public void bindView(View view, int position, VideoCallEndMessage content, UIMessage message) {
        ((TextView) view).setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(VideoCallEndMessage data) {
        // Falls back to an empty string when the message or its text is null, so the summary is
        // never built from null.
        return new SpannableString(data == null || data.getContent() == null ? "" : data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, VideoCallEndMessage content, UIMessage message) {
    }
}
