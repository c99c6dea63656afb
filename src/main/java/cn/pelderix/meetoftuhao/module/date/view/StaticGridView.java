/*
 * A GridView that swallows move events so it cannot be scrolled by dragging, while taps still get
 * through.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class StaticGridView extends GridView {

    public StaticGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public StaticGridView(Context context, AttributeSet attrs) {
        super(context, attrs);    
    }
    public StaticGridView(Context context) {
        super(context);
    }

    /** 
     * 设置不滚动 
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Reporting the move as handled stops scrolling, while down and up still reach the grid
        // and keep item clicks working.
        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            return true;//禁止grideview滑动 
        }
        return super.dispatchTouchEvent(ev);
    }
}
