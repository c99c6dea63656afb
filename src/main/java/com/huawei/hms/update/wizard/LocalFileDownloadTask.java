/*
 * Download step queued on ThreadedUpdate's worker thread: it requires mounted external storage,
 * asks UpdateProvider for the target file, stores it in the owner's localFile and hands the
 * download to the wrapped client with a callback that reposts progress to the main thread.
 */
package com.huawei.hms.update.wizard;

import android.os.Environment;

import com.huawei.hms.update.UpdateConstants;
import com.huawei.hms.update.ota.api.DownloadCallback;
import com.huawei.hms.update.ota.api.UpdateInfo2;
import com.huawei.hms.update.provider.UpdateProvider;

class LocalFileDownloadTask implements Runnable {

    final ThreadedUpdate owner;
    final DownloadCallback callback;

    final UpdateInfo2 request;

    LocalFileDownloadTask(ThreadedUpdate owner, DownloadCallback callback, UpdateInfo2 updateInfo2) {
        this.owner = owner;
        this.callback = callback;
        this.request = updateInfo2;
    }

    @Override
    public void run() {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            owner.localFile = UpdateProvider.getLocalFile(owner.context, UpdateConstants.UPDATE_FILE);
            // Storage that is not mounted and a missing file both end as status 202 with zero
            // counts, which UpdateWizard shows as the no-space message.
            if (owner.localFile == null) {
                callback.onDownloading(202, 0, 0);
                return;
            }
            owner.update.download(request, owner.localFile, ThreadedUpdate.wrapProgressCallback(callback));
            return;
        }
        callback.onDownloading(202, 0, 0);
    }
}
