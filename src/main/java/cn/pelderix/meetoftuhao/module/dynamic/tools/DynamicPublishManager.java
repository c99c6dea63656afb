package cn.pelderix.meetoftuhao.module.dynamic.tools;

import android.os.Handler;
import android.os.HandlerThread;

import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the posts being published (shown by the upload-status bar) and publishes each on one
 * background Looper thread, where DynamicPublishRunnable's handler lives.
 */
public class DynamicPublishManager {
	public static List<PublishStateBean> list = new CopyOnWriteArrayList<PublishStateBean>();
	private static Handler handler;

	public static synchronized void doPublish(final PublishStateBean bean) {
		bean.setState(0);
		if (!list.contains(bean)) list.add(0, bean);
		if (handler == null) {
			HandlerThread thread = new HandlerThread("dynamic_publish");
			thread.start();
			handler = new Handler(thread.getLooper());
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				new DynamicPublishRunnable(bean).run();
			}
		});
	}
}
