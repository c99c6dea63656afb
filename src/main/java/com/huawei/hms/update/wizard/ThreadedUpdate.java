/*
 * Wraps another UpdateClient so check and download requests run on one dedicated HandlerThread, in
 * the order they were posted. checkUpdate and download only post tasks and return at once; the
 * download task fills localFile, which getLocalFile later hands to UpdateWizard when status 0
 * arrives. The static wrap methods build the adapters that move reports back to the main thread,
 * while cancel passes straight through on the caller's thread.
 */
package com.huawei.hms.update.wizard;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.hms.common.Preconditions;
import com.huawei.hms.common.log.HmsLog;
import com.huawei.hms.update.ota.api.CheckCallback;
import com.huawei.hms.update.ota.api.DownloadCallback;
import com.huawei.hms.update.ota.api.UpdateClient;
import com.huawei.hms.update.ota.api.UpdateInfo2;

import java.io.File;

/**
 * Runs the wrapped update client's work on a dedicated worker thread.
 */
public class ThreadedUpdate implements UpdateClient {
    final Context context;

    /**
     * Written by LocalFileDownloadTask on the worker thread; null until a download task has run,
     * and null when UpdateProvider returned no file.
     */
    File localFile;

    final UpdateClient update;
    private final Handler workHandler;

    public ThreadedUpdate(Context context, UpdateClient paramUpdate) {
        Preconditions.checkNotNull(context, "context must not be null.");
        Preconditions.checkNotNull(paramUpdate, "update must not be null.");
        this.context = context;
        this.update = paramUpdate;
        this.workHandler = createWorkHandler("Update-Thread");
    }

    private static Handler createWorkHandler(String paramString) {
        HandlerThread handlerThread = new HandlerThread(paramString);
        handlerThread.start();
        Looper localLooper = handlerThread.getLooper();
        // getLooper blocks until the started thread has a looper and returns null only if that
        // thread is no longer alive; the fallback then runs all queued work on the main thread.
        if (localLooper == null) {
            HmsLog.w("UpdateThreadWrapper",
                    "For some reason, the work thread (" + paramString + ") is the main thread.");
            localLooper = Looper.getMainLooper();
        }

        return new Handler(localLooper);
    }

    static DownloadCallback wrapProgressCallback(DownloadCallback paramDownloadCallback) {
        return new MainThreadProgressCallback(paramDownloadCallback);
    }

    static CheckCallback wrapResultCallback(CheckCallback paramCheckCallback) {
        return new MainThreadResultCallback(paramCheckCallback);
    }

    @Override
    public void cancel() {
        this.update.cancel();
    }

    @Override
    public void checkUpdate(CheckCallback callback) {
        this.workHandler.post(new CheckResultPoster(this, callback));
    }

    @Override
    public void download(UpdateInfo2 updateInfo2, File localFile, DownloadCallback downloadCallback) {
        this.workHandler.post(new LocalFileDownloadTask(this, downloadCallback, updateInfo2));
    }

    public File getLocalFile() {
        return this.localFile;
    }
}
