/*
 * Offers the two labels in SEXES and passes the chosen label itself, not its index, to the
 * listener when one is set.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

/** Sex choice; reports the label 男 or 女. */
public class PersonalDetailsEditor_SexDialog extends OptionDialog {

	public interface sexClickListener {
		void onSex(String string);
	}

	/**
	 * The position in this array is the index OptionDialog hands to onPick.
	 */
	private static final String[] SEXES = { "男", "女" };
	private sexClickListener listener;

	public PersonalDetailsEditor_SexDialog(Context context, int theme) {
		super(context, theme, SEXES);
	}

	public void setSexClickListener(sexClickListener listener) {
		this.listener = listener;
	}

	@Override
	void onPick(int item) {
		if (listener != null) {
			listener.onSex(SEXES[item]);
		}
	}
}
