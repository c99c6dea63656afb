/*
 * Downloads one URL per call to DownloadInfo.path on a new thread, streaming in 8 KB chunks and
 * updating the same DownloadInfo as it goes. Each state change is posted through a main-looper
 * Handler, which sets info.status and calls the matching listener method. The volatile mReleased
 * flag is shared by all downloads: release makes every running download stop at its next chunk and
 * report pause. init must clear that flag before new downloads can finish.
 */
package cn.pelderix.meetoftuhao.module.agoracall.replugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads a file over HTTP on its own thread and reports to a DownloadListener on the main thread. */
public class FileDownloadManager {
    /**
     * Bound to the main looper, so listener calls always run on the UI thread, whichever thread
     * posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile, so download threads see release() at their next chunk.
     */
    private volatile boolean mReleased;

    /**
     * Needed after release; without it, later downloads would pause as soon as they have read
     * their first chunk.
     */
    public void init(Context context) {
        mReleased = false;
    }

    public void release(Context context) {
        mReleased = true;
    }

    public void startDownload(final DownloadInfo info, final DownloadListener listener) {
        info.status = DownloadInfo.STATUS_PENDING;
        post(listener, info, DownloadInfo.STATUS_PENDING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection c = null;
                try {
                    c = (HttpURLConnection) new URL(info.url).openConnection();
                    // A non-2xx answer goes to the catch block, so the listener gets error with a
                    // reason such as "HTTP 404".
                    if (c.getResponseCode() / 100 != 2) throw new java.io.IOException("HTTP " + c.getResponseCode());
                    // Becomes -1 when the server sends no length.
                    info.totalBytes = c.getContentLength();
                    File f = new File(info.path);
                    if (f.getParentFile() != null) f.getParentFile().mkdirs();
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(f)) {
                        byte[] buf = new byte[8192];
                        // read returns -1 at the end of the stream, which ends the loop.
                        for (int n; (n = in.read(buf)) > 0; ) {
                            // The partly written file stays on disk, and pause is reported instead
                            // of completed.
                            if (mReleased) {
                                post(listener, info, DownloadInfo.STATUS_PAUSED);
                                return;
                            }
                            out.write(buf, 0, n);
                            info.soFarBytes += n;
                            // One progress callback is posted for each chunk written.
                            post(listener, info, DownloadInfo.STATUS_RUNNING);
                        }
                    }
                    post(listener, info, DownloadInfo.STATUS_COMPLETED);
                } catch (Exception e) {
                    // valueOf turns a null message into the text "null".
                    info.reason = String.valueOf(e.getMessage());
                    post(listener, info, DownloadInfo.STATUS_ERROR);
                } finally {
                    if (c != null) c.disconnect();
                }
            }
        }).start();
    }

    private void post(final DownloadListener l, final DownloadInfo info, final int status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Status is written on the main thread, just before the callback, so listeners
                // always see the state they are told about.
                info.status = status;
                switch (status) {
                    case DownloadInfo.STATUS_PENDING: l.pending(info); break;
                    case DownloadInfo.STATUS_RUNNING: l.progress(info); break;
                    case DownloadInfo.STATUS_COMPLETED: l.completed(info); break;
                    case DownloadInfo.STATUS_PAUSED: l.pause(info); break;
                    default: l.error(info);
                }
            }
        });
    }
}
