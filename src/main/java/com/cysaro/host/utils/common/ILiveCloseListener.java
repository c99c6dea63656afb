package com.cysaro.host.utils.common;

/** Told when the live room closes. */
public interface ILiveCloseListener {
	void liveClosed();
}
