/*
 * Shows a two-button prompt with a main text, an optional tip line and configurable button labels.
 * Callers fill it with setPromptText and setButtonText and register an OnDialogClickListener. Each
 * button reports its choice to that listener before dismissing, and touches outside the window do
 * not close the dialog.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

public class OpenNoticePromptDialog extends Dialog implements View.OnClickListener {

    private ImageView titleIv;
    private TextView contentTv;
    private TextView contentTipTv;
    private Button cancelBtn;
    private Button confirmBtn;

    private OnDialogClickListener onDialogClickListener;

    public OpenNoticePromptDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.yh_open_notice_prompt_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        titleIv = (ImageView) findViewById(R.id.yh_open_notice_prompt_dialog_title_iv);
        contentTv = (TextView) findViewById(R.id.yh_open_notice_prompt_dialog_content_tv);
        contentTipTv = (TextView) findViewById(R.id.yh_open_notice_prompt_dialog_content_tip_tv);
        cancelBtn = (Button) findViewById(R.id.yh_open_notice_prompt_dialog_cancel_btn);
        confirmBtn = (Button) findViewById(R.id.yh_open_notice_prompt_dialog_confirm_btn);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    /**
     * Each text view is shown only when its argument is non-empty. TextUtils.isEmpty treats null
     * like an empty string, so passing null hides that line. openNoticeType is stored unchanged as
     * the confirm button's tag, including when null.
     */
    public void setPromptText(Spanned s, String s1, Object openNoticeType) {
        if (!TextUtils.isEmpty(s)) {
            contentTv.setText(s);
            contentTv.setVisibility(View.VISIBLE);
        } else {
            contentTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(s1)) {
            contentTipTv.setText(s1);
            contentTipTv.setVisibility(View.VISIBLE);
        } else {
            contentTipTv.setVisibility(View.GONE);
        }
        confirmBtn.setTag(openNoticeType);
    }

    /**
     * An empty or null label leaves the layout's existing text in place rather than clearing it.
     */
    public void setButtonText(String s, String s1) {
        if (!TextUtils.isEmpty(s)) {
            cancelBtn.setText(s);
        }
        if (!TextUtils.isEmpty(s1)) {
            confirmBtn.setText(s1);
            // Long confirm labels get a smaller font: a 5-character label is drawn at 14sp, while
            // one of 4 or fewer characters stays at 16sp.
            confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, s1.length() > 4 ? 14 : 16);
        }
    }

    @Override
    public void onClick(View v) {
        // Both branches call the listener first and then dismiss, so without a listener each
        // button just closes the dialog.
        switch (v.getId()) {
            case R.id.yh_open_notice_prompt_dialog_cancel_btn:
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancel();
                }
                dismiss();
                break;
            case R.id.yh_open_notice_prompt_dialog_confirm_btn:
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
     * Implementers must supply both methods; dismissal by any route other than the two buttons
     * calls neither.
     */
    public interface OnDialogClickListener {
        void onCancel();

        void onConfirm();
    }

}
