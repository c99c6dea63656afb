/*
 * Acts as a ViewPager that stops intercepting a drag while the stored boolean "xxOnScroll" is
 * true. Each ACTION_DOWN resets the flag to false before dispatch, so every gesture starts
 * interceptable, and other code can set it during the gesture to keep touches with a child.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import frame.cache.SpHelper;

public class MyViewPage extends ViewPager {

    public MyViewPage(Context context) {
        super(context);
    }

    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction()==MotionEvent.ACTION_DOWN) {
            SpHelper.putBoolean("xxOnScroll", false);
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down always reaches the pager so it records the gesture start, whatever the flag
                // holds.
                return super.onInterceptTouchEvent(event);
            default:
                // a child view is scrolling, so the pager does not intercept
                if (SpHelper.getBoolean("xxOnScroll")) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

}
