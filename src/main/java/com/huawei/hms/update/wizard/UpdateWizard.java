/*
 * Drives the update flow on the UI thread through a chain of dialogs. start shows the update
 * prompt; a successful check result reports 200 and starts the download, which ThreadedUpdate runs
 * on its worker thread while reports come back through onDownloading. Each status picks the next
 * screen: progress updates the download dialog, failures show a message or a retry prompt, and
 * status 0 hands the downloaded file to UpdateCallback.onComplete.
 */
package com.huawei.hms.update.wizard;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hms.common.Preconditions;
import com.huawei.hms.sdk.R;
import com.huawei.hms.update.base.BaseUpdateWizard;
import com.huawei.hms.update.base.UpdateCallback;
import com.huawei.hms.update.ota.OtaUpdater;
import com.huawei.hms.update.ota.api.CheckCallback;
import com.huawei.hms.update.ota.api.DownloadCallback;
import com.huawei.hms.update.ota.api.UpdateInfo2;
import com.huawei.hms.update.ui.prompt.DialogProgressListener;
import com.huawei.hms.update.ui.prompt.PromptBuilder;

public class UpdateWizard extends BaseUpdateWizard implements CheckCallback, DownloadCallback {
    private final Activity activity;
    private final UpdateCallback callback;
    /**
     * Each dialog field is null while that dialog is not on screen; the dismiss helpers null it
     * again so a repeated dismiss does nothing.
     */
    private PromptBuilder checkingDialog;
    private DialogProgressListener downloadDialog;
    /**
     * Update info stored by the last onCheckResult; startDownload passes it to the updater.
     */
    private UpdateInfo2 checkResult;

    /**
     * Volatile so a write from another thread is seen here. Reset to false at each download start;
     * while true, a finishing download leaves the abort dialog open.
     */
    volatile boolean cancelled;

    final ThreadedUpdate updater;
    private PromptBuilder abortDialog;

    public UpdateWizard(Activity paramActivity, UpdateCallback paramUpdateCallback) {
        this.activity = paramActivity;
        this.callback = paramUpdateCallback;
        // The OtaUpdater is wrapped so that its work is queued on the ThreadedUpdate worker thread
        // instead of the calling thread.
        this.updater = new ThreadedUpdate(paramActivity, new OtaUpdater(paramActivity));
    }

    /**
     * A new MessageDialog is built for every message, with the text set before show so buildDialog
     * can use it.
     */
    private void showMessage(String paramString) {
        PromptBuilder messageDialog = new MessageDialog(this.activity);
        messageDialog.setMessage(paramString);
        messageDialog.show();
    }

    final void showChecking() {
        this.checkingDialog = new CheckingDialog(this.activity);
        this.checkingDialog.setShowCallback(new CheckCancelListener(this));
        Preconditions.checkMainThread("must be called on ui-thread.");
        this.checkingDialog.show();
    }

    final void notifyProgress(int paramInt1, int paramInt2, int paramInt3) {
        this.callback.onProgress(paramInt1, paramInt2, paramInt3);
    }

    private void showToast(String str) {
        Preconditions.checkMainThread("must be called on ui-thread.");
        Toast.makeText(this.activity, str, Toast.LENGTH_SHORT).show();
    }

    private void dismissChecking() {
        if (this.checkingDialog != null) {
            this.checkingDialog.dismiss();
            this.checkingDialog = null;
        }
    }

    private void showUpdateDialog() {
        PromptBuilder updateDialog = new UpdateDialog(this.activity);
        updateDialog.setShowCallback(new UpdateConfirmCallback(this));
        updateDialog.setDismissCallback(new UpdateCancelCallback(this));
        Preconditions.checkMainThread("must be called on ui-thread.");
        updateDialog.show();
    }

    private void showRetryDialog() {
        PromptBuilder promptBuilder = new RetryDialog(this.activity);
        promptBuilder.setShowCallback(new RetryDismissListener(this));
        promptBuilder.setDismissCallback(new RetryCancelCallback(this));
        Preconditions.checkMainThread("must be called on ui-thread.");
        promptBuilder.show();
    }

    /**
     * The flag is cleared and the dialog shown before the request is queued, so reports from the
     * queued download find the dialog already showing.
     */
    final void startDownload() {
        this.cancelled = false;
        showDownloadDialog();
        this.updater.download(this.checkResult, null, this);
    }

    private void showDownloadDialog() {
        this.downloadDialog = new DownloadDialog(this.activity);
        this.downloadDialog.setDismissCallback(new DownloadCancelListener(this));
        Preconditions.checkMainThread("must be called on ui-thread.");
        this.downloadDialog.show();
    }

    final void dismissDownloadDialog() {
        if (this.downloadDialog == null) {
            return;
        }
        this.downloadDialog.dismiss();
        this.downloadDialog = null;
    }

    final void showAbortDialog() {
        this.abortDialog = new AbortDialog(this.activity);
        this.abortDialog.setShowCallback(new AbortConfirmCallback(this));
        this.abortDialog.setDismissCallback(new AbortCancelCallback(this));
        Preconditions.checkMainThread("must be called on ui-thread.");
        this.abortDialog.show();
    }

    private void dismissAbortDialog() {
        if (this.abortDialog != null) {
            this.abortDialog.dismiss();
            this.abortDialog = null;
        }
    }

    /**
     * Hands UpdateCallback the file that the download task stored in ThreadedUpdate.
     */
    private void reportResult() {
        this.callback.onComplete(this.updater.getLocalFile());
    }

    @Override
    public void start() {
        Preconditions.checkMainThread("must be called on ui-thread.");
        showUpdateDialog();
    }

    @Override
    public void onDownloading(int status, int paramInt2, int paramInt3) {
        Log.d("UpdateWizardImpl", "Enter onDownloading, status: " + status);

        // Every status except 201 closes the download dialog; the abort dialog is closed too
        // unless cancelled is set, in which case it is left as it is.
        if (status != 201) {
            dismissDownloadDialog();
            if (!this.cancelled) {
                dismissAbortDialog();
            }
        }

        // Statuses other than 0 are forwarded to UpdateCallback.onProgress, and only 201 carries
        // real counts, e.g. 201 with 512 of 2048 forwards those numbers and moves the dialog to
        // 25%. Status 0 instead reports the file, 1 and 202 show failure and no-space messages,
        // and 203 offers a retry.
        switch (status) {
            case 0:
                reportResult();
                break;
            case 1:
                notifyProgress(status, 0, 0);
                showMessage(this.activity.getString(R.string.hms_download_failure));
                break;
            case 201:
                notifyProgress(status, paramInt2, paramInt3);
                if (this.downloadDialog == null) {
                    break;
                }
                this.downloadDialog.updateProgress(paramInt2, paramInt3);
                break;
            case 202:
                notifyProgress(status, 0, 0);
                showMessage(this.activity.getString(R.string.hms_download_no_space));
                break;
            case 203:
                notifyProgress(status, 0, 0);
                showRetryDialog();
                break;
            default:
                notifyProgress(status, 0, 0);
        }
    }

    @Override
    public void onCheckResult(int paramInt, UpdateInfo2 paramUpdateInfo2) {
        Log.d("UpdateWizardImpl", "Enter onCheckResult, status: " + paramInt);

        dismissChecking();
        this.checkResult = paramUpdateInfo2;

        // Success is forwarded as 200, not 0, before the download starts; any other status is
        // forwarded unchanged with zero counts.
        if (paramInt != 0) {
            notifyProgress(paramInt, 0, 0);
        } else {
            notifyProgress(200, 0, 0);
            startDownload();
        }

        // Status 1 shows a failure dialog and 103 a short toast with the no-update text; other
        // statuses show nothing further.
        switch (paramInt) {
            case 1:
                showMessage(this.activity.getString(R.string.hms_check_failure));
                return;
            case 103:
                showToast(this.activity.getString(R.string.hms_check_no_update));
            case 0:
        }
    }
}
