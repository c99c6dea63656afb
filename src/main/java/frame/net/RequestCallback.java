package frame.net;

import frame.base.RetryThread;

/** Runs a request thread for its owner; the tag lets the owner stop it again. */
public interface RequestCallback {
	void runThread(RetryThread thread, String tag);
}
