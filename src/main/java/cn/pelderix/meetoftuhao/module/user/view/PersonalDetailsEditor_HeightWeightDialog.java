/*
 * Builds a centred dialog in code with two numeric fields and a confirm button. Confirm closes the
 * dialog first and then hands the trimmed text of both fields to the listener, height first and
 * weight second.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/** Height (cm) and weight (kg) entry; reports both texts on confirm. */
public class PersonalDetailsEditor_HeightWeightDialog extends Dialog {

	public interface heightweightClickListener {
		void onHeightweight(String heightText, String weightText);
	}

	/**
	 * Public so callers can prefill or read the fields directly; field adds them to the layout in
	 * the order they are created, so height sits above weight.
	 */
	public EditText heightdialog_edt;
	public EditText weightdialog_edt;
	private heightweightClickListener listener;

	public PersonalDetailsEditor_HeightWeightDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(40, 40, 40, 40);
		heightdialog_edt = field(context, root, "身高(cm)");
		weightdialog_edt = field(context, root, "体重(kg)");
		Button confirm = new Button(context);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the listener check means the dialog closes even when no
				// listener is set.
				dismiss();
				if (listener != null) {
					listener.onHeightweight(heightdialog_edt.getText().toString().trim(), weightdialog_edt.getText().toString().trim());
				}
			}
		});
		root.addView(confirm);
		setContentView(root);
		if (getWindow() != null) {
			getWindow().setGravity(Gravity.CENTER);
		}
	}

	private static EditText field(Context context, LinearLayout root, String hint) {
		EditText edt = new EditText(context);
		edt.setHint(hint);
		// The decimal flag lets the keyboard accept values such as 172.5, but nothing is parsed
		// here, so an empty field reaches the listener as an empty string.
		edt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		root.addView(edt, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return edt;
	}

	public void setHeightweightClickListener(heightweightClickListener listener) {
		this.listener = listener;
	}
}
