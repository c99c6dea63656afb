package cn.pelderix.meetoftuhao.module.agoracall.replugin;

/** One file download: where from, where to, how far it got and how it ended. */
public class DownloadInfo {
    public static final int STATUS_PENDING = 0, STATUS_RUNNING = 1, STATUS_COMPLETED = 2, STATUS_ERROR = 3, STATUS_PAUSED = 4;
    public String url;
    public String path;
    public long soFarBytes;
    public long totalBytes;
    public int status;
    public String reason;
}
