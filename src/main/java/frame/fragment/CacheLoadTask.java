/*
 * Reads the fragment's cached PageList under its cachekey and sends it as message 1313 to the
 * fragment's handler, where CacheHandler decides what to display.
 */
package frame.fragment;

import frame.base.bean.PageList;
import frame.cache.DataCache;
import frame.base.RetryThread;

final class CacheLoadTask extends RetryThread {
	final PageListfragment owner;

	CacheLoadTask(PageListfragment fragment) {
	      this.owner = fragment; 
	}

	@Override
	public void run() {
		PageList pageList = (PageList) new DataCache<>().get(owner.cachekey);
	    owner.handler.obtainMessage(1313, pageList).sendToTarget();
	}
}
