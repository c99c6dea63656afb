package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * The list of a detail screen: loads more when scrolled to its end (a spinner shows meanwhile);
 * scroll events are passed on to {@link #listener}.
 */
public class DetailListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** Gets every scroll event of this list. */
	public AbsListView.OnScrollListener listener;
	private OnLoadMoreListener loadListener;
	private OnRefreshListener refreshListener;
	private boolean canLoadMore;
	private boolean canRefresh;
	private boolean loading;
	private final ProgressBar footer;

	public DetailListView(Context context) {
		this(context, null);
	}

	public DetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new ProgressBar(context);
		footer.setVisibility(View.GONE);
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadMoreListener loadListener) {
		this.loadListener = loadListener;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/** Asks for a refresh when refreshing is on. */
	public void refresh() {
		if (canRefresh && refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** Shows the row at position with its top y pixels below the list's top (e.g. above the keyboard). */
	public void scrollP(int position, int y) {
		setSelectionFromTop(position, y);
	}

	/** The page asked for by onLoadMore has arrived (or failed). */
	public void onLoadMoreComplete() {
		loading = false;
		footer.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (listener != null) {
			listener.onScrollStateChanged(view, scrollState);
		}
		if (scrollState == SCROLL_STATE_IDLE && canLoadMore && !loading && loadListener != null
				&& getLastVisiblePosition() >= getCount() - 1) {
			loading = true;
			footer.setVisibility(View.VISIBLE);
			loadListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listener != null) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
