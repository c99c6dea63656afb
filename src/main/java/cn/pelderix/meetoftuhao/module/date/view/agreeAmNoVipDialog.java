package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * Paid agree for a non-VIP: the price, an optional F-coin deduction (the radio image's tag,
 * "unselected" at the start), the amount to pay and a low-balance line. Callers compute the texts.
 */
public class agreeAmNoVipDialog extends Dialog {

	public Button leftBtn;
	public Button rightBtn;
	public TextView novipPromtTitleTx;
	public TextView deductionDescTx;
	public ImageView deductionRadioImg;
	public TextView actualPayTx;
	public TextView lowBalanceTx;

	public agreeAmNoVipDialog(Context context, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.yh_agree_am_novip_dialog, null);
		setContentView(view);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		leftBtn = (Button) view.findViewById(R.id.agree_am_novip_left_btn);
		rightBtn = (Button) view.findViewById(R.id.agree_am_novip_right_btn);
		novipPromtTitleTx = (TextView) view.findViewById(R.id.agree_am_novip_title_tx);
		deductionDescTx = (TextView) view.findViewById(R.id.agree_am_novip_deduction_desc_tx);
		deductionRadioImg = (ImageView) view.findViewById(R.id.agree_am_novip_deduction_radio_img);
		deductionRadioImg.setTag("unselected");
		actualPayTx = (TextView) view.findViewById(R.id.agree_am_novip_actual_pay_tx);
		lowBalanceTx = (TextView) view.findViewById(R.id.agree_am_novip_low_balance_tx);
	}
}
