/*
 * A ViewPager that ignores touch while slide is false, so pages change only from code until
 * setScrollable(true) is called.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description : 自定义禁止横向滑动的Viewpager以滑动布局
 */
public class NoSlidingViewPager extends ViewPager {


    /**
     * False by default, so swiping is off until enabled.
     */
    private boolean slide = false;

    public NoSlidingViewPager(@NonNull Context context) {
        super(context);
    }

    public NoSlidingViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     *@desp 设置是否可滑动
     */
    public void setScrollable(boolean b) {
        slide = b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short circuit means that, while disabled, the pager never intercepts or handles the
        // gesture and it passes on.
        return slide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slide && super.onTouchEvent(ev);
    }
}
