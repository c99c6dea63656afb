/*
 * Shows a full-screen dialog with a prompt, a text field and two buttons, and passes each button
 * press to its own callback after closing. The themed constructor inflates the layout and calls
 * init, which finds the views and attaches MyOnClickListener to both buttons. Callers set the
 * prompt with setPromptTx, read the entry through getPassEt, and can reach the pass button through
 * getPassButton.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

public class DatePasswordDialog extends Dialog {
	private View view;
	private Window window = null;
	private TextView promptTx;
	private Button confirmBtn;
	private Button passBtn;
	private EditText passEt;

	private onDatePasswordPassClickListener passClickListener;
	private onDatePasswordConfirmClickListener confirmClickListener;
	private MyOnClickListener clickListener;

	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.date_password_pass_btn:
				// The pass callback is optional. With none set, the button only closes the dialog.
				dismiss();
				if (passClickListener != null) {
					passClickListener.onClickListener();
				}
				break;
			case R.id.date_password_confirm_btn:
				dismiss();
				// There is no null check on this branch, so setDatePasswordConfirmClickListener
				// must be called before the confirm button can be pressed.
				confirmClickListener.onClickListener();
				break;
			default:
				break;
			}
		}

	}

	public interface onDatePasswordConfirmClickListener {
		public void onClickListener();
	}

	public interface onDatePasswordPassClickListener {
		public void onClickListener();
	}

	/**
	 * Leaves view null and skips init. setPromptTx and the getters need the themed constructor.
	 */
	public DatePasswordDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}

	public DatePasswordDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		view = ((LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.yh_date_passworddialog, null);
		setContentView(view);
		window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		clickListener = new MyOnClickListener();
		init();
	}

	void init() {
		promptTx = (TextView) view.findViewById(R.id.date_password_prompt_tx);
		passBtn = (Button) view.findViewById(R.id.date_password_pass_btn);
		passBtn.setOnClickListener(clickListener);

		confirmBtn = (Button) view.findViewById(R.id.date_password_confirm_btn);
		confirmBtn.setOnClickListener(clickListener);
		// The field has no listener of its own. Its text is read only by callers through
		// getPassEt.
		passEt = (EditText) view.findViewById(R.id.date_password_pass_et);
	}
	
	public void setPromptTx(String promptString){
		promptTx.setText(promptString);
	}

	public Button getPassButton() {
		return passBtn;
	}


	public EditText getPassEt() {
		return passEt;
	}

	public void setDatePasswordPassClickListener(
			onDatePasswordPassClickListener passClickListener) {
		this.passClickListener = passClickListener;
	}

	public void setDatePasswordConfirmClickListener(
			onDatePasswordConfirmClickListener confirmClickListener) {
		this.confirmClickListener = confirmClickListener;
	}
}
