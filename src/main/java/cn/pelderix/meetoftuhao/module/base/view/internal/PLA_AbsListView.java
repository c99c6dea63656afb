/*
 * Registers itself as the ListView's own scroll listener and passes each callback on to the public
 * listener field, with itself as the view. Subclasses override onScroll to react as well.
 */
package cn.pelderix.meetoftuhao.module.base.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The list base of HomeListView: a ListView that reports its scrolling to {@link #listener}.
 */
public class PLA_AbsListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public OnScrollListener listener;

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered through super; calling setOnScrollListener on this view later would replace
		// it and stop the forwarding, so other code sets listener instead.
		super.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (listener != null) {
			listener.onScrollStateChanged(this, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listener != null) {
			listener.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
