/*
 * Callback passed a list's scroll position and visible item counts.
 */
package frame.view;

import android.widget.AbsListView;

public interface OnMyScrollListener {
	void onMyScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
