/*
 * Builds the abort-confirmation dialog from string resources: a fixed message, an abort button and
 * a cancel button, each listener receiving this dialog so the chosen button can be acted on
 * through it.
 */
package com.huawei.hms.update.wizard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.huawei.hms.sdk.R;

public class AbortDialog extends BaseDialog
{
    public AbortDialog(Context paramContext)
    {
        super(paramContext);
    }

    @Override
    protected Dialog buildDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(R.string.hms_abort_message);
        builder.setPositiveButton(R.string.hms_abort, new AbortConfirmListener(this));
        builder.setNegativeButton(R.string.hms_cancel, new AbortCancelListener(this));
        return builder.create();
    }
}
