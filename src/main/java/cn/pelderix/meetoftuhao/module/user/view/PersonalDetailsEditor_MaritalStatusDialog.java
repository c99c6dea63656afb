/*
 * Lists five fixed marital-status labels and reports the chosen label together with a one-based
 * code.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

/** Marital status; reports the label and its code 1..5, as the editor shows them. */
public class PersonalDetailsEditor_MaritalStatusDialog extends OptionDialog {

	public interface maritalstatusClickListener {
		void onMaritalstatus(String status, int item);
	}

	/**
	 * Order matters: a label's position plus one is the code sent to the listener, so reordering
	 * changes the codes.
	 */
	private static final String[] STATES = { "单身", "恋爱", "已婚", "离异", "保密" };
	private maritalstatusClickListener listener;

	public PersonalDetailsEditor_MaritalStatusDialog(Context context, int theme) {
		super(context, theme, STATES);
	}

	public void setMaritalstatusClickListener(maritalstatusClickListener listener) {
		this.listener = listener;
	}

	@Override
	void onPick(int item) {
		if (listener != null) {
			// The second option, for example, reports STATES[1] with code 2.
			listener.onMaritalstatus(STATES[item], item + 1);
		}
	}
}
