package cn.pelderix.meetoftuhao.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import frame.cache.SpHelper;

/**
 * A user's name in a comment: a click opens that user's home page.
 */
public class UserClickSpan extends ClickableSpan {
    /** Time of the last click on any such span; the comment item ignores a click that follows it. */
    public static long clickTime;
    private final Context context;
    private final String userId;
    private final String name;

    public UserClickSpan(Context context, String userId, String name) {
        this.context = context;
        this.userId = userId;
        this.name = name;
    }

    @Override
    public void onClick(View widget) {
        clickTime = System.currentTimeMillis();
        try {
            SpHelper.putLong("othersHome_userId", Long.parseLong(userId));
        } catch (NumberFormatException e) {
            return;
        }
        context.startActivity(new Intent().setClassName(context, "cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity"));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
