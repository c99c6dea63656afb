/*
 * Shows a single-action guide prompt whose confirm area is a LinearLayout rather than a button.
 * Tapping it calls the optional OnDialogClickListener's onConfirm and then dismisses the dialog.
 * Touches outside the window do not close it.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;

public class OpenNoticeGuidePromptDialog extends Dialog implements View.OnClickListener {

    private LinearLayout confirmBtn;

    private OnDialogClickListener onDialogClickListener;

    public OpenNoticeGuidePromptDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.yh_open_notice_guide_prompt_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        confirmBtn = (LinearLayout) findViewById(R.id.yh_open_notice_guide_prompt_dialog_confirm_btn);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yh_open_notice_guide_prompt_dialog_confirm_btn:
                // The listener runs before dismiss, so it fires while the dialog is still showing.
                // With no listener set, the tap only closes the dialog.
                if (onDialogClickListener != null) {
                    onDialogClickListener.onConfirm();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public OnDialogClickListener getOnDialogClickListener() {
        return onDialogClickListener;
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * Declares only onConfirm, so closing the dialog by any other route reports nothing to the
     * listener.
     */
    public interface OnDialogClickListener {
        void onConfirm();
    }

}
