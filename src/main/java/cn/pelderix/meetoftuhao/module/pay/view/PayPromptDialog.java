/*
 * One dialog serves three uses, chosen by the constructor's int: a plea to stay, a reminder that
 * an unpaid order will be cancelled, and an offer to download a video component. initView caches
 * the views and wires both buttons, then initValue sets visibility and text for the chosen mode.
 * Each button dismisses the dialog and passes the choice to an optional OnDialogClickListener,
 * which leaves the real action to the caller.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.utils.BBLiveUtil;

/**
 * 功能描述：立即支付弹框
 * 立即下载弹窗
 */
public class PayPromptDialog extends Dialog implements View.OnClickListener {
    private ImageView titleIv;
    private TextView titleTv;
    private TextView contentTv;
    private TextView tipsTv;
    private Button exitBtn;
    private Button stayBtn;

    private OnDialogClickListener onDialogClickListener;

    public PayPromptDialog(Context context, int limit) {
        super(context, R.style.Dialog);
        setContentView(R.layout.yh_pay_prompt_dialog);
        getWindow().setLayout(-1, -2);
        initView();
        initValue(limit);
    }

    private void initView() {
        titleIv = (ImageView) findViewById(R.id.yh_pay_prompt_dialog_title_iv);
        titleTv = (TextView) findViewById(R.id.yh_pay_prompt_dialog_title_tv);
        contentTv = (TextView) findViewById(R.id.yh_pay_prompt_dialog_content_tv);
        tipsTv = (TextView) findViewById(R.id.yh_pay_prompt_dialog_tips_tv);
        exitBtn = (Button) findViewById(R.id.yh_pay_prompt_dialog_exit_btn);
        stayBtn = (Button) findViewById(R.id.yh_pay_prompt_dialog_stay_btn);

        exitBtn.setOnClickListener(this);
        stayBtn.setOnClickListener(this);
    }

    /**
     * Mode 1 shows the image title and mode 2 shows the layout's text title; both hide the tips
     * line. Mode 3 sets its own title text and shows tips only when there are any. Any other value
     * changes nothing, so the layout appears as inflated.
     */
    private void initValue(int paymentMethod) {
        if (paymentMethod == 1) {
            titleIv.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.GONE);
            tipsTv.setVisibility(View.GONE);
            contentTv.setText("美女不等人，请三思而行");
            exitBtn.setText("去意已决");
            stayBtn.setText("我再想想");
        } else if (paymentMethod == 2) {
            titleIv.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            tipsTv.setVisibility(View.GONE);
            contentTv.setText("您的订单在5分钟内未支付将被取消，\n请尽快完成支付");
            exitBtn.setText("确认离开");
            stayBtn.setText("继续支付");
        } else if (paymentMethod == 3) {
            titleIv.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText("确认下载视频组件");
            contentTv.setText("恭喜您已成为VIP会员，已拥有观看\n更多女生在线视频的权利。是否\n要下载组件立即看视频？");
            // TextUtils.isEmpty treats both null and an empty result as nothing to show, so in
            // either case the tips line is hidden.
            String tips = BBLiveUtil.showWifiTv(getContext());
            if (!TextUtils.isEmpty(tips)) {
                tipsTv.setVisibility(View.VISIBLE);
                tipsTv.setText(tips);
            } else {
                tipsTv.setVisibility(View.GONE);
            }
            exitBtn.setText("稍后再说");
            stayBtn.setText("立即下载");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both buttons dismiss the dialog before calling back, and with no listener set a
            // click only closes it.
            case R.id.yh_pay_prompt_dialog_exit_btn:
                dismiss();
                if(onDialogClickListener != null){
                    onDialogClickListener.onExit();
                }
                break;
            case R.id.yh_pay_prompt_dialog_stay_btn:
                // The stay button reads 我再想想, 继续支付 or 立即下载 depending on the mode, so the meaning
                // of onStay depends on which mode the caller built.
                dismiss();
                if(onDialogClickListener != null){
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
        void onExit();

        void onStay();
    }
}
