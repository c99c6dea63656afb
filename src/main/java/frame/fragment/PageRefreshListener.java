package frame.fragment;

import frame.view.OnRefreshListener;

/** Pull to refresh: asks for the first page again with the fragment's refresh code. */
final class PageRefreshListener implements OnRefreshListener {
	final PageListfragment owner;

	PageRefreshListener(PageListfragment fragment) {
		owner = fragment;
	}

	@Override
	public void onRefresh() {
		owner.startThread(owner.adapter.getDefaulePageFlag(), "refresh", owner.refreshCode);
	}
}
