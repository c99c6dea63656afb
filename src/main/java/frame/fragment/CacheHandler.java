/*
 * Receives the cached PageList sent by CacheLoadTask and decides the first load. A non-empty cache
 * is shown at once and then refreshed from the network with request code 1; otherwise the handler
 * follows the same no-cache path that init takes.
 */
package frame.fragment;

import android.os.Handler;
import android.os.Message;

import cn.pelderix.meetoftuhao.net.NetUtil;

import frame.base.bean.PageList;
import frame.cache.Logger;

final class CacheHandler extends Handler {
	final PageListfragment owner;
	CacheHandler(PageListfragment fragment) {
	      this.owner = fragment; 
	}

	@Override
	public void handleMessage(Message message) {
	      // The message's what field is not checked, so any message on this handler is read as a
	      // cache result.
	      PageList pageList = (PageList) message.obj;
	      if ((pageList != null) && (pageList.getItems() != null) && (pageList.getItems().size() > 0)) {
	        // 先显示缓存数据，再请求刷新
	        Logger.error("取缓存", "取缓存");
	        owner.adapter.getPageList().replaceWith(pageList);
	        owner.adapter.notifyDataSetChanged();
	        String str = owner.adapter.getDefaulePageFlag();
	        owner.startThread(str, "refresh", 1);
	        return;
	      }
	      owner.doBeforeFirstLoading();
	      if (NetUtil.checkNetworkState(owner.getActivity())) {
	        String str = owner.adapter.getDefaulePageFlag();
	        owner.startThread(str, "refresh", 1);
	      } else {
	        // When offline, the retry is scheduled 200 ms later on a Handler bound to the current
	        // thread's looper.
	        new Handler().postDelayed(new CacheNetRetryTask(this), 200L);
	        owner.showCenterToast("无网络连接");
	      }
	}
}
