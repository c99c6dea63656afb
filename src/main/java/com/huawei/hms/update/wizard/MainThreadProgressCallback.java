/*
 * Adapts a DownloadCallback so reports are not delivered on the calling thread: each call builds a
 * Handler on the main looper and queues a ProgressPoster holding this wrapper and the three
 * values.
 */
package com.huawei.hms.update.wizard;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.update.ota.api.DownloadCallback;

class MainThreadProgressCallback implements DownloadCallback {
    final DownloadCallback callback;

    MainThreadProgressCallback(DownloadCallback paramDownloadCallback) {
        this.callback = paramDownloadCallback;
    }

    @Override
    public void onDownloading(int status, int paramInt2, int paramInt3) {
        new Handler(Looper.getMainLooper()).post(new ProgressPoster(this, status, paramInt2, paramInt3));
    }
}
