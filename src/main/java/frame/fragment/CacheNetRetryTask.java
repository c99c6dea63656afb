package frame.fragment;

/** The cache path's network retry: the same as PageNetRetryTask for the handler's fragment. */
final class CacheNetRetryTask implements Runnable {
	final CacheHandler handler;

	CacheNetRetryTask(CacheHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		new PageNetRetryTask(handler.owner).run();
	}
}
