/*
 * Shows a six-entry slice of MyApplication.temperament as options and maps the picked position
 * back to its index in the full array.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

import java.util.Arrays;

import cn.pelderix.meetoftuhao.utils.MyApplication;

/** A man's temperament: entries 7..12 of MyApplication.temperament, reported with their index. */
public class PersonalDetailsEditor_ManpiontDialog extends OptionDialog {

	public interface manpiontClickListener {
		void onmanpiont(String status, Integer item);
	}

	private manpiontClickListener listener;

	public PersonalDetailsEditor_ManpiontDialog(Context context, int theme) {
		// copyOfRange excludes its end index, so positions 0 to 5 show entries 7 to 12.
		super(context, theme, Arrays.copyOfRange(MyApplication.temperament, 7, 13));
	}

	public void setmanpiontClickListener(manpiontClickListener listener) {
		this.listener = listener;
	}

	@Override
	void onPick(int item) {
		if (listener != null) {
			// Adding 7 undoes the slice offset: the first option reports temperament[7] with item
			// 7.
			listener.onmanpiont(MyApplication.temperament[item + 7], item + 7);
		}
	}
}
