/*
 * Callback passed a list view's new scroll state value.
 */
package frame.view;

import android.widget.AbsListView;

public interface OnMyScrollStateListener {
	void onMyScrollStateChanged(AbsListView view, int scrollState);
}
