package cn.pelderix.meetoftuhao.module.base.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

/**
 * The home feed's list (FindFragment): a refresh on request or when the list, at its top, is pulled
 * down, and a load of the next page when the last row comes into view, each reported once until its
 * complete call.
 */
public class HomeListView extends PLA_AbsListView {

	public static int DEFAULT_COLUMN_NUMBER = 2;
	public int mColumnNumber = DEFAULT_COLUMN_NUMBER;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadListener;
	private boolean canRefresh;
	private boolean canLoadMore;
	private boolean refreshing;
	private boolean loading;
	private float downY = -1;

	public HomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		refreshListener = l;
	}

	public void setOnLoadListener(OnLoadMoreListener l) {
		loadListener = l;
	}

	/** Scrolls to the top and starts a refresh. */
	public void showHeadAndRefresh() {
		setSelection(0);
		if (canRefresh && !refreshing && refreshListener != null) {
			refreshing = true;
			refreshListener.onRefresh();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = atTop ? ev.getY() : -1;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY >= 0 && atTop
				&& ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
			downY = -1;
			showHeadAndRefresh();
		}
		return super.dispatchTouchEvent(ev);
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	public void onLoadMoreComplete() {
		loading = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (canLoadMore && !loading && !refreshing && loadListener != null && totalItemCount > visibleItemCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			loadListener.onLoadMore();
		}
	}
}
