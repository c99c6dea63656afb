package frame.fragment;

import frame.view.OnLoadListener;

/** Load more: asks for the adapter's next page with code 3. */
final class PageLoadMoreListener implements OnLoadListener {
	final PageListfragment owner;

	PageLoadMoreListener(PageListfragment fragment) {
		owner = fragment;
	}

	@Override
	public void onLoadMore() {
		owner.startThread(owner.adapter.getPageFlag(), "loadmore", 3);
	}
}
