/*
 * Builds its whole layout in code: a vertical white panel holding a centred title, the notes text
 * and a row of two buttons with fixed labels. The caller fills the two texts and sets the buttons'
 * click actions through the public fields.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * New-version prompt: a title (promptTx), the release notes (contTx), and two buttons whose
 * actions the caller sets (leftBtn: later/close, rightBtn: download).
 */
public class UpdateAppViewDialog extends Dialog {

	public TextView promptTx;
	public TextView contTx;
	public Button leftBtn;
	public Button rightBtn;

	public UpdateAppViewDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		// Padding values are raw pixels, not dp.
		root.setPadding(40, 40, 40, 40);
		promptTx = new TextView(context);
		promptTx.setGravity(Gravity.CENTER);
		// setTextSize(float) takes sp.
		promptTx.setTextSize(18);
		contTx = new TextView(context);
		contTx.setPadding(0, 24, 0, 24);
		root.addView(promptTx);
		root.addView(contTx);
		LinearLayout buttons = new LinearLayout(context);
		leftBtn = new Button(context);
		leftBtn.setText("以后再说");
		rightBtn = new Button(context);
		rightBtn.setText("立即更新");
		// Width 0 with weight 1 for both buttons splits the row evenly between them.
		buttons.addView(leftBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(rightBtn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}
}
