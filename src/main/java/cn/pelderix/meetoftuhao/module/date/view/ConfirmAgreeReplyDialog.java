/*
 * Inflates a two-button confirmation layout into a full-window dialog and exposes its two buttons
 * and two text views as public fields. Callers set the texts and attach listeners after
 * construction.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * Two-button confirmation with a title and a description; callers fill texts and listeners.
 */
public class ConfirmAgreeReplyDialog extends Dialog {

	/**
	 * The constructor attaches no click listener, so tapping either button does nothing and never
	 * closes the dialog until the caller adds listeners that call dismiss().
	 */
	public Button leftBtn;
	public Button rightBtn;
	public TextView titleTx;
	public TextView descTx;

	public ConfirmAgreeReplyDialog(Context context, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.yh_confirm_reply_vip_dialog, null);
		setContentView(view);
		// Both dimensions are MATCH_PARENT, so the content covers the whole window and no gravity
		// is needed.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		leftBtn = (Button) view.findViewById(R.id.yh_confirm_reply_vip_left_btn);
		rightBtn = (Button) view.findViewById(R.id.yh_confirm_reply_vip_right_btn);
		titleTx = (TextView) view.findViewById(R.id.yh_confirm_reply_vip_title_tx);
		descTx = (TextView) view.findViewById(R.id.yh_confirm_reply_vip_desc_tx);
	}
}
