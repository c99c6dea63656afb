package frame.fragment;

import android.os.Handler;

import cn.pelderix.meetoftuhao.net.NetUtil;

/** Without network: asks for the first page once the network is back, looking again every 2 s while the fragment is shown. */
final class PageNetRetryTask implements Runnable {
	final PageListfragment owner;

	PageNetRetryTask(PageListfragment fragment) {
		owner = fragment;
	}

	@Override
	public void run() {
		if (!owner.isAdded()) {
			return;
		}
		if (NetUtil.checkNetworkState(owner.getActivity())) {
			owner.startThread(owner.adapter.getDefaulePageFlag(), "refresh", 1);
		} else {
			new Handler().postDelayed(this, 2000);
		}
	}
}
