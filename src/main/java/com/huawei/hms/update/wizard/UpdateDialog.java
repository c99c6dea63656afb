/*
 * Builds the update prompt, choosing its wording by whether the package named by
 * UpdateConstants.HMS_PACKAGE_NAME is present on the device.
 */
package com.huawei.hms.update.wizard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.huawei.hms.common.PackageChecker;
import com.huawei.hms.sdk.R;
import com.huawei.hms.update.UpdateConstants;

public class UpdateDialog extends BaseDialog {
    public UpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected Dialog buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View inflate = View.inflate(context, R.layout.hms_update_dialog, null);
        TextView textView = (TextView) inflate.findViewById(R.id.hms_update_message);
        int i;
        // Any install status other than NOT_INSTALLED gets the update text and update button; only
        // NOT_INSTALLED gets the install wording, so the positive button label always matches the
        // message shown.
        if (new PackageChecker(context).getInstallStatus(UpdateConstants.HMS_PACKAGE_NAME)
                != PackageChecker.InstallStatus.NOT_INSTALLED) {
            textView.setText(R.string.hms_update_message);
            i = R.string.hms_update;
        } else {
            textView.setText(R.string.hms_install_message);
            i = R.string.hms_install;
        }
        builder.setView(inflate);
        builder.setTitle(R.string.hms_update_title);
        builder.setPositiveButton(i, new UpdateConfirmListener(this));
        builder.setNegativeButton(R.string.hms_cancel, new UpdateCancelListener(this));
        return builder.create();
    }
}
