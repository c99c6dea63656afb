/*
 * Shows a full-width notice about a recharge limit with a single confirm button that closes it.
 * The constructor inflates the layout and looks up the text view and button, so callers can change
 * the message, its size and the button label at any point after construction.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 功能：充值限额提示弹框
 */

public class LimitMoneyPromptDialog extends Dialog implements View.OnClickListener {
    private TextView contentTv;
    private Button confirmBtn;

    public LimitMoneyPromptDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.yh_limit_money_prompt_dialog);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the screen width and
        // its height fits the content.
        getWindow().setLayout(-1, -2);
        // Must come after setContentView, because findViewById searches the content view and finds
        // nothing before it is set.
        initView();
    }

    private void initView() {
        contentTv = (TextView) findViewById(R.id.yh_limit_money_prompt_dialog_content_tv);
        confirmBtn = (Button) findViewById(R.id.yh_limit_money_prompt_dialog_confirm_btn);
        confirmBtn.setOnClickListener(this);
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    public void setContent(String content, int size) {
        contentTv.setText(content);
        // The int is read as scaled pixels, which is the unit TextView.setTextSize(float) uses.
        contentTv.setTextSize(size);
    }

    public void setConfirmText(String confirmBtnStr) {
        confirmBtn.setText(confirmBtnStr);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yh_limit_money_prompt_dialog_confirm_btn:
                dismiss();
                break;
        }
    }

}
