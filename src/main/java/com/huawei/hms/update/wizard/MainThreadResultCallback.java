/*
 * Adapts a CheckCallback the same way: each onCheckResult call queues a ResultPoster with this
 * wrapper, the status and the update info on the main looper, so the call itself returns at once.
 */
package com.huawei.hms.update.wizard;

import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.update.ota.api.CheckCallback;
import com.huawei.hms.update.ota.api.UpdateInfo2;

class MainThreadResultCallback implements CheckCallback {
    final CheckCallback callback;

    MainThreadResultCallback(CheckCallback paramCheckCallback) {
        this.callback = paramCheckCallback;
    }

    @Override
    public void onCheckResult(int status, UpdateInfo2 paramUpdateInfo2) {
        new Handler(Looper.getMainLooper()).post(new ResultPoster(this, status, paramUpdateInfo2));
    }
}
