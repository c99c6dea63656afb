/*
 * Shows a full-screen menu with up to two action rows and a back row, and forwards the chosen
 * action to one of two separate callbacks. The themed constructor inflates the layout and calls
 * init, which finds the rows and texts and attaches a shared MyOnClickListener. The Set* methods
 * fill in row text and colour, and Setcustom2Tx also reveals the second row. An action row runs
 * its callback and then dismisses; the back row only dismisses.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

public class DateListDialog extends Dialog {

	private View view;
	private Window window = null;
	private TextView customTx;
	private TextView custom2Tx;
	private TextView stringcustom2Tx;

	private LinearLayout customLy;
	private LinearLayout custom2Ly;
	private LinearLayout backLy;

	private MyOnClickListener clickListener;
	/**
	 * Called by onClick without a null check, so it must be set before the first row can be
	 * tapped.
	 */
	private onDateListDialogClickListener listDialogClickListener;
	/**
	 * The same requirement holds for the second row once it has been made visible.
	 */
	private onDateListDialogClickListener2 listDialogClickListener2;


	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.date_listdialog_custom_ly:
				// The callback runs while the dialog is still showing. The dialog closes only
				// after the callback returns.
				listDialogClickListener.onClickListener();
				dismiss();
				break;
			case R.id.date_listdialog_custom2_ly:
				listDialogClickListener2.onClickListener();
				dismiss();
				break;
			case R.id.date_listdialog__back_ly:
				dismiss();
				break;
			default:
				break;
			}
		}

	}

	public interface onDateListDialogClickListener {
		public void onClickListener();
	}
	public interface onDateListDialogClickListener2 {
		public void onClickListener();
	}

	/**
	 * Skips inflation and init, so every Set* method would hit a null view. Use the themed
	 * constructor.
	 */
	public DateListDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}

	public DateListDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		view = ((LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.yh_date_listdialog, null);
		setContentView(view);
		window = getWindow();
		// Both dimensions are MATCH_PARENT, so the dialog window covers the whole screen.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		clickListener = new MyOnClickListener();
		init();
	}

	void init() {
		customLy = (LinearLayout) view.findViewById(R.id.date_listdialog_custom_ly);
		customLy.setOnClickListener(clickListener);

		custom2Ly = (LinearLayout) view.findViewById(R.id.date_listdialog_custom2_ly);
		custom2Ly.setOnClickListener(clickListener);

		customTx = (TextView) view.findViewById(R.id.date_listdialog_custom_tx);
		custom2Tx = (TextView) view.findViewById(R.id.date_listdialog_custom2_tx);
		stringcustom2Tx = (TextView) view.findViewById(R.id.date_listdialog_stringcustom2_tx);

		backLy = (LinearLayout) view.findViewById(R.id.date_listdialog__back_ly);
		backLy.setOnClickListener(clickListener);
	}
	
	public void SetcustomTx(String string){
		customTx.setText(string);
	}
	/**
	 * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
	 * IllegalArgumentException on text it cannot parse. For example, "#FF0000" gives red.
	 */
	public void SetcustomTxColor(String string){
		customTx.setTextColor(Color.parseColor(string));
	}
	/**
	 * Calling this is what makes the second row and its companion text visible. Without the call
	 * they keep whatever visibility the layout gives them.
	 */
	public void Setcustom2Tx(String string){
		custom2Tx.setText(string);
		custom2Ly.setVisibility(View.VISIBLE);
		stringcustom2Tx.setVisibility(View.VISIBLE);
	}

	public onDateListDialogClickListener getListDialogClickListener() {
		return listDialogClickListener;
	}

	public void setListDialogClickListener(onDateListDialogClickListener listDialogClickListener) {
		this.listDialogClickListener = listDialogClickListener;
	}

	public onDateListDialogClickListener2 getListDialogClickListener2() {
		return listDialogClickListener2;
	}

	public void setListDialogClickListener2(onDateListDialogClickListener2 listDialogClickListener2) {
		this.listDialogClickListener2 = listDialogClickListener2;
	}

}
