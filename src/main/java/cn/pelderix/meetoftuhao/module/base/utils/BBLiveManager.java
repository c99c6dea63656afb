/*
 * Holds one process-wide instance that relays plugin results and progress to a single registered
 * BBLiveListener. Callers register with setListener. After that, onSuccess, onFail and
 * onUpdateProgress forward to the listener, and each event is dropped while no listener is set.
 */
package cn.pelderix.meetoftuhao.module.base.utils;

public class BBLiveManager {

    private static BBLiveManager bbLiveManager;

    private BBLiveListener listener;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BBLiveManager getInstance() {
        if (bbLiveManager == null) {
            bbLiveManager = new BBLiveManager();
        }
        return bbLiveManager;
    }

    /**
     * Replaces any earlier listener. Passing null turns every later event into a no-op.
     */
    public void setListener(BBLiveListener listener) {
        this.listener = listener;
    }

    public void onSuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void onFail() {
        if (listener != null) {
            listener.onFail();
        }
    }

    public void onUpdateProgress(int progress) {
        if (listener != null) {
            listener.updateProgress(progress);
        }
    }

}
