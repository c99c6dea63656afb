/*
 * Shows a message set by the caller, with a dismiss button and a bound button. Because it is not
 * cancelable, the back key and a touch outside do not close it, so the buttons are the only way
 * out. Unlike the other dialogs here, the theme comes from the caller. Each button dismisses the
 * dialog and then calls onCancel or onConfirm on the listener, if one is set.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 支付提示选择弹出Dialog
 */
public class PayTipsDialog extends Dialog implements View.OnClickListener {

    private TextView contentTv;
    private Button dismissBtn;
    private Button boundBtn;

    private PayTipsDialog.OnDialogClickListener onDialogClickListener;

    public PayTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.pay_tips_dialog);
        getWindow().setLayout(-1, -2);
        // 设置浮框不可取消
        setCancelable(false);
        initView();
        // Must run after initView, because it uses the buttons that initView found.
        initClick();
    }

    private void initView() {
        contentTv = (TextView) findViewById(R.id.pay_tips_bound_content);
        dismissBtn = (Button) findViewById(R.id.pay_tips_dismiss_btn);
        boundBtn = (Button) findViewById(R.id.pay_tips_bound_btn);
    }

    /**
     * Can be called before or after show, because the text view is looked up in the constructor.
     */
    public void setContent(String message){
        contentTv.setText(message);
    }

    private void initClick() {
        dismissBtn.setOnClickListener(this);
        boundBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_tips_dismiss_btn:
                // dismiss does not fire Dialog's own cancel listener, so the interface's onCancel
                // comes only from this button.
                dismiss();
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancel();
                }
                break;

            case R.id.pay_tips_bound_btn:
                dismiss();
                if (onDialogClickListener != null) {
                    onDialogClickListener.onConfirm();
                }
                break;
        }
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    /**
     * 功能：退出支付、立即支付回调
     */
    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }
}
