/*
 * One-button message dialog whose text can be set before or after the dialog is built. setMessage
 * always stores the text, so a later buildDialog picks it up, and it also pushes the text into the
 * live AlertDialog once one exists.
 */
package com.huawei.hms.update.wizard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.huawei.hms.sdk.R;

public class MessageDialog extends BaseDialog {
    private AlertDialog dialog;
    private CharSequence message;

    public MessageDialog(Context paramContext) {
        super(paramContext);
    }

    @Override
    protected Dialog buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(this.message);
        builder.setPositiveButton(R.string.hms_confirm, new MessageConfirmListener(this));
        this.dialog = builder.create();
        return this.dialog;
    }

    @Override
    public void setMessage(CharSequence paramCharSequence) {
        this.message = paramCharSequence;
        if (this.dialog != null) {
            this.dialog.setMessage(paramCharSequence);
        }
    }
}
