/*
 * Shows download progress in an inflated layout with a message line, a progress bar and a cancel
 * image. buildDialog looks up the three views, binds the cancel image and draws 0% at once.
 * UpdateWizard then calls updateProgress for each progress report, and each call rewrites both the
 * text and the bar from a current/total pair.
 */
package com.huawei.hms.update.wizard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hms.sdk.R;
import com.huawei.hms.update.ui.prompt.DialogProgressListener;

public class DownloadDialog extends BaseDialog implements DialogProgressListener {
    private ImageView cancelButton;
    private TextView messageText;
    private ProgressBar progressBar;

    public DownloadDialog(Context paramContext) {
        super(paramContext);
    }

    private void bindCancelButton() {
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(new CancelClickListener(this));
        }
    }

    @Override
    protected Dialog buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        View inflate = View.inflate(this.context, R.layout.hms_download_dialog, null);
        builder.setView(inflate);
        this.messageText = (TextView) inflate.findViewById(R.id.hms_message_text);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.hms_progress_bar);
        this.cancelButton = (ImageView) inflate.findViewById(R.id.hms_cancel_button);
        bindCancelButton();
        updateProgress(0, 0);
        return builder.create();
    }

    @Override
    public void updateProgress(int current, int total) {
        // The views exist only after buildDialog has run; calls that arrive earlier are ignored
        // rather than failing.
        if ((this.messageText == null) || (this.progressBar == null)) {
            return;
        }
        int i = 0;
        // A negative current or a total of zero or less gives 0%, which also avoids dividing by
        // zero. Multiplying as long keeps large byte counts from overflowing int: current 512,
        // total 2048 gives 51200 / 2048 = 25.
        if ((current >= 0) && (total > 0)) {
            i = (int) (current * 100L / total);
        }
        this.messageText.setText(this.context.getString(R.string.hms_downloading, new Object[]{Integer.valueOf(i)}));
        this.progressBar.setProgress(i);
    }
}
