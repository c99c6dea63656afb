/*
 * Shows a credit-rating dialog in which two star bars act as one signed scale, and keeps the
 * result in the public score field. bar1 covers the negative side and bar2 the positive side.
 * Touching one bar resets the other, and the syncing flag keeps that programmatic reset from
 * re-entering the other bar's listener. The cancel button closes the dialog through
 * MyOnClickListener. Callers read score and use the public buttons and bars directly.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import frame.cache.Logger;

public class DateCreditDialog extends Dialog {
	/**
	 * Null until a bar first changes. After that it is derived from whichever bar the user last
	 * moved.
	 */
	public Integer score;
	private View view;
	private Window window = null;
	public Button cancelBtn;
	public Button confirmBtn;
	private TextView noTx;
	private TextView bpTx;
	public RatingBar bar1;
	public RatingBar bar2;

	private onCreditConfirmClickListener confirmClickListener;
	private MyOnClickListener clickListener;
	/**
	 * True only while one listener is setting the other bar, so that the other bar's listener
	 * returns at once.
	 */
	private boolean syncing = false;

	public class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.date_prompt_cancel_btn:
				dismiss();
				break;

			default:
				break;
			}
		}

	}

	public interface onCreditConfirmClickListener {
		public void onClickListener();
	}
	
	public DateCreditDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(false);
	}

	public DateCreditDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		view = ((LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.yh_date_creditdialog, null);
		setContentView(view);
		window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		clickListener = new MyOnClickListener();

		init();
	}

	void init() {
		cancelBtn = (Button) view.findViewById(R.id.date_prompt_cancel_btn);
		cancelBtn.setOnClickListener(clickListener);
		confirmBtn = (Button) view.findViewById(R.id.date_prompt_confirm_btn);
		noTx = (TextView) view.findViewById(R.id.date_credit_dialog_no_tx);
		// The score text stays hidden until the first rating change. At that moment it is shown
		// and the bpTx prompt is hidden.
		noTx.setVisibility(View.GONE);
		bpTx = (TextView) view.findViewById(R.id.date_credit_dialog_promptb_tx);
		bar1 =(RatingBar) view.findViewById(R.id.date_credit1_ratingbar);
		bar2 = (RatingBar) view.findViewById(R.id.date_credit2_ratingbar);
		bar1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if (syncing) return;
				syncing = true;
				// Clearing bar2 means only bar1's value counts toward score.
				bar2.setRating(0);
				syncing = false;
				bpTx.setVisibility(View.GONE);
				noTx.setVisibility(View.VISIBLE);
				// The cast binds before the subtraction. For example, bar1 at 3.5 gives 3 - 5 =
				// -2, and a full bar1 of 5 gives 0.
				score = (int) bar1.getRating()-5;
				noTx.setText(score + "星");
				Logger.error("111", bar1.getRating() + "");
			}
		});
		
		bar2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if (syncing) return;
				bpTx.setVisibility(View.GONE);
				noTx.setVisibility(View.VISIBLE);
				syncing = true;
				// bar1 at 5 would score 0 under its own formula, so filling it leaves bar2 as the
				// only value that counts.
				bar1.setRating(5);
				syncing = false;
				// Truncated toward zero. For example, bar2 at 4.5 gives 4.
				score = (int) bar2.getRating();
				noTx.setText(score + "星");
				Logger.error("222", bar2.getRating() + "");
			}
		});



	}

	public onCreditConfirmClickListener getConfirmClickListener() {
		return confirmClickListener;
	}

	public void setConfirmClickListener(
			onCreditConfirmClickListener confirmClickListener) {
		this.confirmClickListener = confirmClickListener;
	}
}
