package cn.pelderix.meetoftuhao.module.find.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * The reward shown after a daily sign-in: coins (added_ll with addedTx and cionImg) or a gift
 * (goodsImg), its name and an optional banner (tipsTv). The callers fill the views; a tap on the
 * button or outside closes it.
 */
public class SignDialog extends Dialog {
	public LinearLayout added_ll;
	public TextView addedTx, nameTx, tipsTv;
	public ImageView cionImg, goodsImg;

	public SignDialog(int theme, Context context) {
		super(context, theme);
		setContentView(R.layout.yh_find_sign_dialog);
		setCanceledOnTouchOutside(true);
		added_ll = (LinearLayout) findViewById(R.id.find_sign_dialog_added_ll);
		addedTx = (TextView) findViewById(R.id.find_sign_dialog_added_tx);
		nameTx = (TextView) findViewById(R.id.find_sign_dialog_name_tx);
		tipsTv = (TextView) findViewById(R.id.find_sign_dialog_tips_tv);
		cionImg = (ImageView) findViewById(R.id.find_sign_dialog_cion_img);
		goodsImg = (ImageView) findViewById(R.id.find_sign_dialog_goods_img);
		findViewById(R.id.find_sign_dialog_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
