/*
 * Shows a six-entry slice of MyApplication.temperament as options and maps the picked position
 * back to its index in the full array.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

import java.util.Arrays;

import cn.pelderix.meetoftuhao.utils.MyApplication;

/** A woman's temperament: entries 1..6 of MyApplication.temperament, reported with their index. */
public class PersonalDetailsEditor_WomanpiontDialog extends OptionDialog {

	public interface womanpiontClickListener {
		void onwomanpiont(String status, Integer item);
	}

	private womanpiontClickListener listener;

	public PersonalDetailsEditor_WomanpiontDialog(Context context, int theme) {
		// End index 7 is exclusive, so the options are entries 1 through 6; entry 0 is not
		// offered.
		super(context, theme, Arrays.copyOfRange(MyApplication.temperament, 1, 7));
	}

	public void setwomanpiontClickListener(womanpiontClickListener listener) {
		this.listener = listener;
	}

	@Override
	void onPick(int item) {
		if (listener != null) {
			// Adding 1 maps the option back to the full array: the last option, position 5,
			// reports temperament[6] with item 6.
			listener.onwomanpiont(MyApplication.temperament[item + 1], item + 1);
		}
	}
}
