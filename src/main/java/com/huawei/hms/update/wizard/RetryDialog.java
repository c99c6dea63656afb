/*
 * Builds the dialog offered after a download ends in status 203: a fixed retry message with a
 * retry button and a cancel button, each listener given this dialog so the choice can be acted on.
 */
package com.huawei.hms.update.wizard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.huawei.hms.sdk.R;

public class RetryDialog extends BaseDialog
{
    public RetryDialog(Context paramContext)
    {
        super(paramContext);
    }

    @Override
    protected Dialog buildDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(R.string.hms_download_retry);
        builder.setPositiveButton(R.string.hms_retry, new RetryConfirmListener(this));
        builder.setNegativeButton(R.string.hms_cancel, new RetryCancelListener(this));
        return builder.create();
    }
}
