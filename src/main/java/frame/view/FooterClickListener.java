/*
 * Footer click handler that starts a page load when load-more is on and no load is running. If
 * pull-to-refresh is on, the header must also not be refreshing.
 */
package frame.view;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {
	 final RefreshListView listView;

	FooterClickListener(RefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		if (listView.canLoadMore) {
			if (listView.canRefresh) {
				if (listView.footerState != RefreshListView.DURING_LOADING && listView.headerState != RefreshListView.DURING_REFRESHING) {
					// Set before loadMore so that a second click during the load is ignored.
					listView.footerState = RefreshListView.DURING_LOADING;
					listView.loadMore();
				}
			} else {
				if (listView.footerState != RefreshListView.DURING_LOADING) {
					listView.footerState = RefreshListView.DURING_LOADING;
					listView.loadMore();
				}
			}
		}
	}
}
