/*
 * Dialog that shows one gift's picture, name and value. The caller fills the three public views. A
 * tap on the content or outside it closes the dialog.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.pelderix.meetoftuhao.R;

/**
 * Shows one gift: picture, name and value. A tap anywhere closes it.
 */
public class GiftDetailDialog extends Dialog {

	public SimpleDraweeView giftImg;
	public TextView giftName;
	public TextView moneyNumTx;

	public GiftDetailDialog(Context context, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.yh_gift_detail_dialog, null);
		setContentView(view);
		// Touches outside the content cancel the dialog. The click listener below covers taps on
		// the content itself.
		setCanceledOnTouchOutside(true);
		giftImg = (SimpleDraweeView) view.findViewById(R.id.gift_detail_img);
		giftName = (TextView) view.findViewById(R.id.gift_detail_name_tx);
		moneyNumTx = (TextView) view.findViewById(R.id.gift_detail_money_tx);
		// The listener is on the root view, so a tap anywhere on the card closes it. That includes
		// the image and the texts, unless one of them consumes clicks.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
