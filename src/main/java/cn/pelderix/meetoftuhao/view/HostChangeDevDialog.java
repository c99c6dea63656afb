package cn.pelderix.meetoftuhao.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;

/**
 * Asks for the developer password (string resource host_change_dev_password); the right one
 * calls the ConfirmListener and closes the dialog.
 */
public class HostChangeDevDialog extends Dialog {

	public interface ConfirmListener {
		void onConfirm();
	}

	private ConfirmListener confirmListener;
	final EditText passwordEt;

	public HostChangeDevDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		passwordEt = new EditText(context);
		passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button confirm = new Button(context);
		confirm.setText(android.R.string.ok);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = passwordEt.getText().toString().trim();
				if (pwd.equals(getContext().getString(R.string.host_change_dev_password))) {
					if (confirmListener != null) {
						confirmListener.onConfirm();
					}
					dismiss();
				} else {
					Toast.makeText(getContext(), "密码错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
		root.addView(passwordEt);
		root.addView(confirm);
		setContentView(root);
	}

	public void setConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
}
