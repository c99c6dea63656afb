package cn.pelderix.meetoftuhao.module.freshfeel.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-to-refresh frame of the nearby and date lists: a SwipeRefreshLayout whose spinner the
 * lists stop with {@link #onComplete()} when a load has answered.
 */
public class ISwipeRefreshLayout extends SwipeRefreshLayout {

	public ISwipeRefreshLayout(Context context) {
		super(context);
	}

	public ISwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The load is over: the spinner stops. */
	public void onComplete() {
		setRefreshing(false);
	}
}
