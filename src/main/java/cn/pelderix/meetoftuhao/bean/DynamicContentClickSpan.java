/*
 * Makes a stretch of post text clickable and draws it in a given color with no underline. On click
 * it opens the topic screen, or a detail screen for type 5 posts, writing ids to SpHelper before
 * it starts the activity.
 */
package cn.pelderix.meetoftuhao.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicTopicActivity;

import frame.cache.SpHelper;

/**
 * function: 动态内容跳转点击
 */
public class DynamicContentClickSpan extends ClickableSpan {
    private Context context;
    private Dynamic dynamic;
    private Topics topics;
    private int color;
    /**
     * Set by whichever constructor is used: it is true for the color-only form, whose clicks do
     * nothing.
     */
    private boolean isDynamicPreMsg;
    /**
     * Static, so it holds the time of the last handled click across all spans; the color-only form
     * never updates it.
     */
    public static long clickTime;

    public DynamicContentClickSpan(Context context, Dynamic dynamic, int color, Topics topics) {
        this.dynamic = dynamic;
        this.context = context;
        this.color = color;
        this.topics = topics;
        isDynamicPreMsg = false;
    }

    public DynamicContentClickSpan(Context context, int color) {
        this.context = context;
        this.color = color;
        isDynamicPreMsg = true;
    }

    @Override
    public void onClick(View widget) {
        if (isDynamicPreMsg) {
            return;
        }
        clickTime = System.currentTimeMillis();
        Intent intent = new Intent();
        // Topics takes priority over the post: when both are present, the post type is never
        // checked.
        if (null != topics) {
            intent.setClass(context, DynamicTopicActivity.class);
            SpHelper.putLong("newhome_topicsId", topics.getTopic_id());
            SpHelper.putString("newhome_topic_content", topics.getTopic_context());
            context.startActivity(intent);
        } else {
            // Reached only when topics is null, so the first constructor needs a non-null dynamic
            // with dynamicType set; any type other than 5 starts nothing.
            switch (dynamic.getDynamicType()) {
                case 5:
                    SpHelper.putLong("appointmentID", Long.valueOf(dynamic.getTag_id()));
                    SpHelper.putString("pageTag", "dynamic");
                    intent.setClass(context, DetailTestActivitiy.class);
                    context.startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
