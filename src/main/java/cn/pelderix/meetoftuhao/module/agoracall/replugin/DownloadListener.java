package cn.pelderix.meetoftuhao.module.agoracall.replugin;

/** Told on the main thread as a download moves on. */
public interface DownloadListener {
    void progress(DownloadInfo info);

    void completed(DownloadInfo info);

    void error(DownloadInfo info);

    void pause(DownloadInfo info);

    void pending(DownloadInfo info);
}
