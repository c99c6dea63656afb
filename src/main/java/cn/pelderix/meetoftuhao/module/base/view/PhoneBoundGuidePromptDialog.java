/*
 * Shows a guide prompt with an image, optional text and a confirm area, and tracks in a static
 * flag whether such a dialog is on screen. show and dismiss are overridden to keep isShow current.
 * Tapping confirm calls the optional listener's onConfirm before dismissing.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

public class PhoneBoundGuidePromptDialog extends Dialog implements View.OnClickListener {

    private ImageView mImg;
    private TextView mContentTv;
    private LinearLayout mConfirmBtn;

    private OnDialogClickListener onDialogClickListener;
    /**
     * Static, so every instance shares it: showing any one sets it true, and dismissing any one
     * sets it false, whichever instance was shown.
     */
    public static boolean isShow=false;
    public PhoneBoundGuidePromptDialog(@NonNull Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.yh_phone_bound_guide_prompt_dialog);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        mImg = (ImageView) findViewById(R.id.yh_phone_bound_guide_prompt_dialog_img);
        mContentTv = (TextView) findViewById(R.id.yh_phone_bound_guide_prompt_dialog_content_tv);
        mConfirmBtn = (LinearLayout) findViewById(R.id.yh_phone_bound_guide_prompt_dialog_confirm_btn);
        mConfirmBtn.setOnClickListener(this);
    }

    /**
     * An empty or null string hides the content text instead of setting it.
     */
    public void setPromptText(String s) {
        if (!TextUtils.isEmpty(s)) {
            mContentTv.setText(s);
            mContentTv.setVisibility(View.VISIBLE);
        } else {
            mContentTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // onConfirm runs before dismiss, so isShow is still true while the listener executes.
            case R.id.yh_phone_bound_guide_prompt_dialog_confirm_btn:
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


    @Override
    public void show() {
        isShow=true;
        super.show();
    }

    /**
     * Clears the shared flag before the framework removes the window.
     */
    @Override
    public void dismiss() {
        isShow=false;
        super.dismiss();
    }

    public interface OnDialogClickListener {
        void onConfirm();
    }

}
