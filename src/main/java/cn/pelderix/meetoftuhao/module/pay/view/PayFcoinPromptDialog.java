/*
 * Asks the user to confirm a paid voice call, or to top up when the balance is too low, and offers
 * two buttons. The constructor picks one of two sets of text from fcoinType. It reads the price
 * and charge period from MyApplication.dataConfig and the balance from MyApplication.user, so both
 * must be set before the dialog is built. Either button dismisses the dialog and then reports the
 * choice through OnDialogClickListener.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.text.DecimalFormat;

/**
 * 功能描述：银币支付弹框
 */
public class PayFcoinPromptDialog extends Dialog implements View.OnClickListener {
    private TextView contentTv;
    private TextView contentTipsTv;
    private TextView tipsTv;
    private Button exitBtn;
    private Button stayBtn;

    /**
     * Optional; it stays null until setOnDialogClickListener is called, and until then the buttons
     * only close the dialog.
     */
    private OnDialogClickListener onDialogClickListener;

    public PayFcoinPromptDialog(Context context, int fcoinType) {
        super(context, R.style.Dialog);
        setContentView(R.layout.yh_pay_fcoin_prompt_dialog);
        getWindow().setLayout(-1, -2);
        initView();
        initValue(fcoinType);
    }

    private void initView() {
        contentTv = (TextView) findViewById(R.id.yh_pay_fcoin_prompt_dialog_content_tv);
        contentTipsTv = (TextView) findViewById(R.id.yh_pay_fcoin_prompt_dialog_content_tips_tv);
        tipsTv = (TextView) findViewById(R.id.yh_pay_fcoin_prompt_dialog_tips_tv);
        exitBtn = (Button) findViewById(R.id.yh_pay_fcoin_prompt_dialog_exit_btn);
        stayBtn = (Button) findViewById(R.id.yh_pay_fcoin_prompt_dialog_stay_btn);

        exitBtn.setOnClickListener(this);
        stayBtn.setOnClickListener(this);
    }

    /**
     * Type 1 is the confirm-call mode and shows the price and the balance. Type 2 is the
     * low-balance mode and hides the balance line. Any other value leaves the layout's own texts.
     * Amounts use "#,##0", which groups thousands and drops decimals, so 12345 shows as 12,345.
     */
    private void initValue(int fcoinType) {
        if (fcoinType == 1) {
            tipsTv.setVisibility(View.VISIBLE);
            contentTv.setText("是否要与对方进行语音通话");
            contentTipsTv.setTextColor(getContext().getResources().getColor(R.color.font_black));
            contentTipsTv.setText(
                    "价格：" + new DecimalFormat("#,##0").format(MyApplication.dataConfig.getAudio_talk_pay_fcoin()) +
                            "银币/" + payTimeUnit()
            );
            tipsTv.setText("余额：" + new DecimalFormat("#,##0").format(MyApplication.user.getFcoin()) + "银币");
            exitBtn.setText("想想再说");
            stayBtn.setText("开始通话");
        } else if (fcoinType == 2) {
            tipsTv.setVisibility(View.GONE);
            contentTv.setText("你的银币余额不足,请充值");
            contentTipsTv.setText("语音通话" + new DecimalFormat("#,##0").format(MyApplication.dataConfig.getAudio_talk_pay_fcoin()) + "银币/" + payTimeUnit());
            exitBtn.setText("取消");
            stayBtn.setText("去充值");
        }
    }

    /**
     * Builds the period that follows the slash in the price, from the configured time unit counted
     * in seconds. Whole minutes give a count plus 分钟, except a single minute, which gives 分钟
     * alone. Any other value gives the full seconds: 120 gives 2分钟, 60 gives 分钟, and 90 or 150
     * give 90秒 or 150秒.
     */
    private String payTimeUnit() {
        String retData = "";
        if (MyApplication.dataConfig.getAudio_talk_pay_timeunit() / 60 > 1) {
            retData = retData + MyApplication.dataConfig.getAudio_talk_pay_timeunit() / 60;
        }
        if (MyApplication.dataConfig.getAudio_talk_pay_timeunit() % 60 == 0) {
            retData = retData + "分钟";
        } else {
            // This is an assignment, not an append, so it drops any minute count added above.
            retData = MyApplication.dataConfig.getAudio_talk_pay_timeunit() + "秒";
        }
        return retData;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yh_pay_fcoin_prompt_dialog_exit_btn:
                // The dialog is closed before the callback runs, so the listener always sees it
                // already dismissed.
                dismiss();
                if (onDialogClickListener != null) {
                    onDialogClickListener.onExit();
                }
                break;
            case R.id.yh_pay_fcoin_prompt_dialog_stay_btn:
                dismiss();
                if (onDialogClickListener != null) {
                    onDialogClickListener.onStay();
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
        /**
         * Fires after the exit button (想想再说 or 取消); onStay fires after the stay button (开始通话 or
         * 去充值).
         */
        void onExit();

        void onStay();
    }
}
