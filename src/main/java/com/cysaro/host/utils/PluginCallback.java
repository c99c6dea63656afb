package com.cysaro.host.utils;

import com.cysaro.host.utils.mode.CommonParams;

/** Calls from the host into the live plug-in. */
public interface PluginCallback {
	void sendGift(CommonParams params);

	void callRefuse(String sessionId, String hostAmKey);
}
