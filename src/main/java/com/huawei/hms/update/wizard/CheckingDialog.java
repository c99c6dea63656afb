/*
 * Supplies a button-less ProgressDialog carrying the checking text; UpdateWizard shows it through
 * showChecking and closes it in dismissChecking once a check result arrives.
 */
package com.huawei.hms.update.wizard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.huawei.hms.sdk.R;

public class CheckingDialog extends BaseDialog {
    public CheckingDialog(Context paramContext) {
        super(paramContext);
    }

    @Override
    protected Dialog buildDialog() {
        ProgressDialog progressDialog = new ProgressDialog(this.context);
        progressDialog.setMessage(context.getString(R.string.hms_checking));
        return progressDialog;
    }
}
