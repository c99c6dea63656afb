package cn.pelderix.meetoftuhao.module.base.utils;

/** Progress and result of installing the BBLive video plug-in (see BBLiveManager). */
public interface BBLiveListener {
    void onSuccess();

    void onFail();

    void updateProgress(int progress);
}
