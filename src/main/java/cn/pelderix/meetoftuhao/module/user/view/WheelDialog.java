/*
 * Inflates one shared layout with three WheelView slots and a confirm button, hides the slots
 * beyond wheelCount, and docks the dialog at the bottom at full width. Subclasses fill the wheels
 * and read them in onConfirm, which runs after the dialog is dismissed.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.view.wheel.WheelView;

/**
 * Up to three wheels side by side and a confirm button (layout yh_user_wheel_dialog); the
 * birthday and city dialogs fill the wheels and read them on confirm.
 */
abstract class WheelDialog extends Dialog {

	/**
	 * Always holds three entries, even when fewer wheels are visible; hidden wheels stay in the
	 * array.
	 */
	final WheelView[] wheels = new WheelView[3];

	WheelDialog(Context context, int theme, int wheelCount) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.yh_user_wheel_dialog, null);
		wheels[0] = (WheelView) view.findViewById(R.id.user_wheel_dialog_wheel1);
		wheels[1] = (WheelView) view.findViewById(R.id.user_wheel_dialog_wheel2);
		wheels[2] = (WheelView) view.findViewById(R.id.user_wheel_dialog_wheel3);
		// With wheelCount 2, only wheels[2] is hidden.
		for (int i = wheelCount; i < 3; i++) {
			wheels[i].setVisibility(View.GONE);
		}
		// Only the visible wheels are made non-cyclic, so scrolling stops at the first and last
		// item.
		for (int i = 0; i < wheelCount; i++) {
			wheels[i].setCyclic(false);
		}
		((Button) view.findViewById(R.id.user_wheel_dialog_confirm)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onConfirm();
			}
		});
		setContentView(view);
		if (getWindow() != null) {
			getWindow().setGravity(Gravity.BOTTOM);
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	abstract void onConfirm();

	/**
	 * Linear search by equals that returns 0 when the value is absent, so an unknown value selects
	 * the first item instead of failing.
	 */
	static int indexOf(String[] items, String value) {
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(value)) {
				return i;
			}
		}
		return 0;
	}
}
