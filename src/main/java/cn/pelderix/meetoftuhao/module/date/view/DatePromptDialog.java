/*
 * Shows a full-screen confirm/cancel dialog with a prompt line and an optional cion entry row, and
 * reports confirm presses through onConfirmClickListener. The themed constructor inflates the
 * layout and calls init, which finds the prompt, both buttons and the cion row. The name, phone
 * and sex fields are not looked up and hold only what their setters store. Cancel just closes the
 * dialog.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

public class DatePromptDialog extends Dialog {

	private onConfirmClickListener confirmClickListener;
	private View view;
	private Window window = null;
	public Button cancelBtn;
	public Button confirmBtn;
	private TextView promptTx;
	private EditText nameEt;
	private EditText phoneEt;
	public EditText cionEt;
	public RadioGroup sexRg;
	public RadioButton manRb;
	public RadioButton womanRb;
	private LinearLayout nameLy;
	private LinearLayout phoneLy;
	private LinearLayout cionLy;

	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.date_prompt_cancel_btn:
				dismiss();
				break;
			case R.id.date_prompt_confirm_btn:
				// a confirm button tagged "123" keeps the dialog open
				if(!"123".equals(confirmBtn.getTag())){
					dismiss();
				}
				// The listener runs on every confirm press, whether or not the dialog closed. With
				// the tag set, the listener decides when the dialog goes away.
				confirmClickListener.onClickListener();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Declared after the inner class but assigned in the constructor before init, which attaches
	 * it to both buttons.
	 */
	private MyOnClickListener clickListener;

	public interface onConfirmClickListener {
		public void onClickListener();
	}

	/**
	 * Leaves view null and skips init, so setPromptTx, showCionEt and the button fields need the
	 * themed constructor.
	 */
	public DatePromptDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}

	public DatePromptDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		view = ((LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.yh_date_promptdialog, null);
		setContentView(view);
		window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		clickListener = new MyOnClickListener();
		init();
	}

	void init() {
		promptTx = (TextView) view.findViewById(R.id.date_top_prompt_tx);
		cancelBtn = (Button) view.findViewById(R.id.date_prompt_cancel_btn);
		cancelBtn.setOnClickListener(clickListener);
		confirmBtn = (Button) view.findViewById(R.id.date_prompt_confirm_btn);
		confirmBtn.setOnClickListener(clickListener);
		cionLy = (LinearLayout) view.findViewById(R.id.date_prompt_cion_ly);
		// cionEt is found here whether or not the row is shown, so getCionEt works either way.
		cionEt = (EditText) view.findViewById(R.id.date_prompt_cion_et);
	}

	public void setPromptTx(String promptString) {
		promptTx.setText(promptString);
	}
	
	/**
	 * Only changes the row's visibility. It does not clear or focus cionEt.
	 */
	public void showCionEt(){
		cionLy.setVisibility(View.VISIBLE);
	}

	public EditText getCionEt() {
		return cionEt;
	}

	public onConfirmClickListener getConfirmClickListener() {
		return confirmClickListener;
	}

	public void setConfirmClickListener(onConfirmClickListener confirmClickListener) {
		this.confirmClickListener = confirmClickListener;
	}

	public EditText getNameEt() {
		return nameEt;
	}

	/**
	 * Stores the given view as it is. Nothing in this class adds it to the layout or reads it
	 * apart from getNameEt.
	 */
	public void setNameEt(EditText nameEt) {
		this.nameEt = nameEt;
	}

	public EditText getPhoneEt() {
		return phoneEt;
	}

	/**
	 * Like setNameEt, this only keeps a reference for getPhoneEt.
	 */
	public void setPhoneEt(EditText phoneEt) {
		this.phoneEt = phoneEt;
	}

	public RadioGroup getSexRg() {
		return sexRg;
	}

	/**
	 * Kept only for getSexRg. The public manRb and womanRb fields are never assigned here.
	 */
	public void setSexRg(RadioGroup sexRg) {
		this.sexRg = sexRg;
	}

}
