/*
 * Shows a full-screen confirm/cancel prompt whose message is set with setPromptTx. Both buttons
 * dismiss it, and only the confirm button then runs the registered onConfirmClickListener. Its
 * views are inflated and wired only by the two-argument constructor, which calls init after
 * setting the content view.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

public class DeleteVideoPromptDialog extends Dialog {
	private Window window = null;

	private MyOnClickListener clickListener;
	private View view;
	private TextView promptTx;
	private Button cancelBtn;
	private Button confirmBtn;
	private onConfirmClickListener confirmClickListener;

	public DeleteVideoPromptDialog(Context context) {
		super(context);
		this.setCanceledOnTouchOutside(false);
	}

	public DeleteVideoPromptDialog(Context context, int theme) {
		super(context, theme);
		this.setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.yh_base_deletevideo, null);
		setContentView(view);


		// FLAG_FULLSCREEN hides the status bar for this window, and the MATCH_PARENT layout below
		// stretches the dialog over the whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		clickListener = new MyOnClickListener();
		init();
	}
	
	/**
	 * Looks up views inside the inflated view, so it depends on the two-argument constructor
	 * having set view first.
	 */
	void init(){
		promptTx = (TextView) view.findViewById(R.id.date_prompt_prompt_tx);
		cancelBtn = (Button) view.findViewById(R.id.date_prompt_cancel_btn);
		cancelBtn.setOnClickListener(clickListener);
		confirmBtn = (Button) view.findViewById(R.id.date_prompt_confirm_btn);
		confirmBtn.setOnClickListener(clickListener);
	}
	
	public void setPromptTx(String s){
		promptTx.setText(s);
	}

	public onConfirmClickListener getConfirmClickListener() {
		return confirmClickListener;
	}

	public void setConfirmClickListener(onConfirmClickListener confirmClickListener) {
		this.confirmClickListener = confirmClickListener;
	}

	public interface onConfirmClickListener {
		void onClickListener();
	}

	public class MyOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Dismisses first, then calls confirmClickListener with no null check, so a listener
			// must be set before the user can tap confirm.
			case R.id.date_prompt_confirm_btn:
				dismiss();
				confirmClickListener.onClickListener();
				break;
			case R.id.date_prompt_cancel_btn:
				dismiss();
				break;
			default:
				break;
			}
		}
	}
}
