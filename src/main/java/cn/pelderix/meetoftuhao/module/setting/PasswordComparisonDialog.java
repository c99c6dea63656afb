/*
 * A dialog built entirely in code: a vertical layout holding two masked text fields, a compare
 * button and a result line. Each tap compares the current texts and writes 一致 when they match or
 * 不一致 when they do not; nothing is stored or sent.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Hidden settings tool: two password fields and a check that tells whether they are the same.
 */
public class PasswordComparisonDialog extends Dialog {

	public PasswordComparisonDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		// Padding is given in pixels, not dp.
		root.setPadding(40, 40, 40, 40);
		final EditText first = field(context, root);
		final EditText second = field(context, root);
		final TextView result = new TextView(context);
		Button check = new Button(context);
		check.setText("比较");
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.equals compares the characters, so two empty fields count as equal.
				result.setText(TextUtils.equals(first.getText(), second.getText()) ? "一致" : "不一致");
			}
		});
		root.addView(check);
		root.addView(result);
		setContentView(root);
	}

	private static EditText field(Context context, LinearLayout root) {
		EditText edt = new EditText(context);
		// Both flags are needed: the class sets text input and the variation masks the characters.
		edt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		root.addView(edt);
		return edt;
	}
}
