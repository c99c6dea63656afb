package cn.pelderix.meetoftuhao.module.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The call screen's background video: a VideoView that fills its whole box, whatever the video's ratio. */
public class CVideoView extends VideoView {
    public CVideoView(Context context) {
        super(context);
    }

    public CVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
