/*
 * Builds a full-width dialog at the bottom of the window. It has one centred text row per option
 * and a final grey cancel row. The subclass's onPick receives the index of the tapped option, and
 * a tap outside cancels.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog that lists options, one a row, and reports the chosen row; the editor's choice dialogs
 * are built on it.
 */
abstract class OptionDialog extends Dialog {

	private final LinearLayout root;

	OptionDialog(Context context, int theme, String[] options) {
		super(context, theme);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// The loop runs one past the last option to add the cancel row. With three options, rows 0
		// to 2 report 0 to 2, and row 3 only dismisses.
		for (int i = 0; i <= options.length; i++) {
			final int item = i;
			TextView row = new TextView(context);
			row.setText(i < options.length ? options[i] : "取消");
			row.setGravity(Gravity.CENTER);
			row.setTextSize(17);
			row.setTextColor(i < options.length ? Color.parseColor("#1D2023") : Color.GRAY);
			row.setPadding(0, 36, 0, 36);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every row dismisses the dialog first; only option rows go on to call onPick.
					dismiss();
					if (item < options.length) {
						onPick(item);
					}
				}
			});
			root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		setContentView(root);
		setCanceledOnTouchOutside(true);
		if (getWindow() != null) {
			getWindow().setGravity(Gravity.BOTTOM);
			getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
	}

	/** Shows or hides the row of an option. */
	void setOptionVisible(int item, boolean visible) {
		// item counts rows in the order of options, and the cancel row sits at options.length.
		root.getChildAt(item).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	abstract void onPick(int item);
}
