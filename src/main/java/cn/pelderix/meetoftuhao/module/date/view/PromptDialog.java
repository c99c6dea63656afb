/*
 * Full-window prompt with a message text and confirm/cancel buttons, exposed as public fields. The
 * caller sets the texts and the listeners.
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
 * Plain prompt with a message and two buttons; callers set the texts and click listeners.
 */
public class PromptDialog extends Dialog {

	public TextView promptTx;
	public Button confirmBtn;
	public Button cancelBtn;

	public PromptDialog(Context context, int theme) {
		super(context, theme);
		// Touching outside does not close it. The constructor gives the buttons no listeners, so
		// the caller's listeners must call dismiss().
		setCanceledOnTouchOutside(false);
		View view = LayoutInflater.from(context).inflate(R.layout.jm_main_prompt_dialog, null);
		setContentView(view);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		promptTx = (TextView) view.findViewById(R.id.jm_main_prompt_tx);
		confirmBtn = (Button) view.findViewById(R.id.jm_main_prompt_confirm_btn);
		cancelBtn = (Button) view.findViewById(R.id.jm_main_prompt_cancle_btn);
	}
}
