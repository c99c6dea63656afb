/*
 * Fetches the server clock on a background thread and stores it, together with the device time it
 * was read at, so TimerReceiver can advance it tick by tick. When the reply fails, again(3) from
 * RetryThread is consulted.
 */
package frame.receiver;

import cn.pelderix.meetoftuhao.commom.Constants;

import frame.net.ApiRequest;
import frame.base.RetryThread;
import frame.cache.Logger;
import frame.cache.SpHelper;
import frame.net.request.HttpResponse2;

import org.json.JSONException;
import org.json.JSONObject;

final class GetSysTimeTask extends RetryThread {
final TimerReceiver owner;
	GetSysTimeTask(TimerReceiver timerReceiver) {
		owner = timerReceiver;
	}

	@Override
	public void run() {
		long t1 = System.currentTimeMillis(), t2;
		ApiRequest api = new ApiRequest();
		JSONObject object = new JSONObject();
		try {
			object.put("method", "GetSysTime");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		HttpResponse2 response = api
				.requestJson(Constants.sysTimeUrl(), object);
		t2 = System.currentTimeMillis();
		// A reply counts only if it has result true and the round trip took under 5000 ms. A
		// slower reply would make the half-trip correction below unreliable.
		if (response.toJsonObject() != null
				&& response.toJsonObject().optBoolean("result") && t2 - t1 < 5000) {
			// The flag is raised around the two writes so TimerReceiver skips its own update of
			// servicetime meanwhile.
			SpHelper.putBoolean(owner.context, "isSetServicetime", true);
			// Time arrives in seconds. For example, time 100 with a 400 ms round trip stores
			// 100000 + 200 = 100200 ms.
			long serverTime = response.toJsonObject().optLong("time") * 1000;
			Logger.error("返回时间","返回时间:" + serverTime);
			// 加上一半的请求耗时，补偿网络延迟
			long adjustTime = serverTime + (t2 - t1) / 2;
			SpHelper.putLong(owner.context, "servicetime", adjustTime);
			SpHelper.putLong(owner.context, "servicetime_at", t2);
			SpHelper.putBoolean(owner.context, "isSetServicetime", false);
		} else {
			if (!this.again(3)) {
				Logger.error("result", "result:" + String.valueOf(response.toJsonObject()));
			}
		}
	}
}
