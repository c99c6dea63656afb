/*
 * Bottom sheet that turns a tap on one of three payment rows into a label and an int code handed
 * to one registered listener. Every view click goes through onClick, which switches on the view
 * id. Only the cancel row, or any other id, dismisses the dialog here.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cn.pelderix.meetoftuhao.R;

/**
 * Bottom sheet for who pays a date: AA gives 2, "I pay" 0, "you pay" 1 (the codes the create
 * screen's radio group uses). The caller's listener closes the dialog.
 */
public class CreateDatePayTypeDialog extends Dialog implements View.OnClickListener {

	/**
	 * Set through setTypeClickListener. onClick calls it without a null check, so it has to be set
	 * before any of the three choice rows can be tapped.
	 */
	private onIssueDailogTypeClickListener typeClickListener;

	public CreateDatePayTypeDialog(Context context, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.yh_date_createdate_paytype, null);
		setContentView(view);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// All four rows share this dialog as their listener, so onClick tells them apart only by
		// view id.
		view.findViewById(R.id.createdate_paytype_dialog_aa_tx).setOnClickListener(this);
		view.findViewById(R.id.createdate_paytype_dialog_my_tx).setOnClickListener(this);
		view.findViewById(R.id.createdate_paytype_dialog_you_tx).setOnClickListener(this);
		view.findViewById(R.id.createdate_paytype_dialog_cancel_tx).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.createdate_paytype_dialog_aa_tx:
			// The label and the code are sent together, so the caller can show the label and store
			// the number.
			typeClickListener.onDailogType("AA制", 2);
			break;
		case R.id.createdate_paytype_dialog_my_tx:
			typeClickListener.onDailogType("我买单", 0);
			break;
		case R.id.createdate_paytype_dialog_you_tx:
			typeClickListener.onDailogType("你买单", 1);
			break;
		// Only the cancel row reaches this branch, because it is the only other view given this
		// listener.
		default:
			dismiss();
			break;
		}
	}

	public void setTypeClickListener(onIssueDailogTypeClickListener typeClickListener) {
		this.typeClickListener = typeClickListener;
	}

	public interface onIssueDailogTypeClickListener {
		public void onDailogType(String typeName, int ids);
	}
}
