/*
 * Shows an options message as a bubble with three tappable labels, and on a tap inserts a fixed
 * greeting into the private conversation. newView inflates the layout and stores a ViewHolder as
 * the view's tag; bindView reads it back to fill the labels, choose the bubble by direction, tag
 * each label and attach a throttled listener that calls onClick. onClick picks the greeting by
 * label id and inserts it only while its stored flag is true, then sets the flag to false. The
 * flag keys are fixed strings, not tied to a conversation.
 */
package cn.pelderix.meetoftuhao.module.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.message.OptionsMessage;

import frame.cache.SpHelper;
import frame.listener.ClickThrottleListener;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = OptionsMessage.class)
public class OptionsMessageItemProvider extends IContainerItemProvider.MessageProvider<OptionsMessage> implements View.OnClickListener {
    /**
     * Needs a view made by newView and at least three options, since it calls get(0) to get(2).
     */
    @Override
    public void bindView(View view, int i, OptionsMessage optionsMessage, UIMessage uiMessage) {
        // Each option view carries its own conversation's targetId as its tag. onClick reads it
        // from the clicked view.
        targetId = uiMessage.getTargetId();
        ViewHolder holder = (ViewHolder) view.getTag();
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.back.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.back.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        holder.text1.setText(optionsMessage.getOptions().get(0));
        holder.text2.setText(optionsMessage.getOptions().get(1));
        holder.text3.setText(optionsMessage.getOptions().get(2));
        holder.text1.setTag(uiMessage.getTargetId());
        holder.text2.setTag(uiMessage.getTargetId());
        holder.text3.setTag(uiMessage.getTargetId());
        // A new throttling wrapper is made on each bind, each forwarding to this provider's
        // onClick.
        holder.text1.setOnClickListener(new ClickThrottleListener(this));
        holder.text2.setOnClickListener(new ClickThrottleListener(this));
        holder.text3.setOnClickListener(new ClickThrottleListener(this));
    }

    @Override
    public Spannable getContentSummary(OptionsMessage optionsMessage) {
        // The same fixed label is shown whatever the options are.
        return new SpannableString("[选择类型]");
    }

    /**
     * Tapping the bubble itself does nothing; only the three labels react.
     */
    @Override
    public void onItemClick(View view, int i, OptionsMessage optionsMessage, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_options_message, null);

        ViewHolder holder = new ViewHolder();
        holder.back = (LinearLayout) view.findViewById(R.id.back);
        holder.text1 = (TextView) view.findViewById(R.id.text1);
        holder.text2 = (TextView) view.findViewById(R.id.text2);
        holder.text3 = (TextView) view.findViewById(R.id.text3);
        view.setTag(holder);

        return view;
    }

    /**
     * One field shared by every row this provider binds; it is overwritten on each bind and again
     * from the tag on each click.
     */
    private String targetId;
    class ViewHolder{
        private LinearLayout back;
        private TextView text1, text2, text3;
    }
    @Override
    public void onClick(View v) {
        targetId = (String) v.getTag();
        switch (v.getId()){
            case R.id.text1://年龄职业选项
                // Defaults to true, so the first tap inserts the greeting and later taps insert
                // nothing.
                boolean jobInquiry = SpHelper.getBoolean("jobInquiry", true);
                if(jobInquiry) {
                    TextMessage textMessage = new TextMessage("您好，请问您能对年龄和职业的要求是什么呢？");
                    // targetId is passed as both the conversation target and the sender id.
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, textMessage);
                    SpHelper.putBoolean("jobInquiry", false);
                }
                break;
            case R.id.text2://区域发一条消息
                boolean areaInquiry = SpHelper.getBoolean("areaInquiry", true);
                if(areaInquiry) {
                    TextMessage textMessage = new TextMessage("您好请问您对地域的要求是什么呢？");
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, textMessage);
                    SpHelper.putBoolean("areaInquiry", false);
                }
                break;
            case R.id.text3://助力
                boolean helpInquiry = SpHelper.getBoolean("helpInquiry", true);
                if(helpInquiry) {
                    TextMessage textMessage = new TextMessage("您好，我是红娘小红，您想获得什么样的帮助？");
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, textMessage);
                    SpHelper.putBoolean("helpInquiry", false);
                }
                break;
            default:
                break;
        }
    }
}
