package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

/** Avatar source: camera ("photograph") or album ("album"). */
public class PersonalDetailsEditor_HeadDialog extends OptionDialog {

	public interface headClickListener {
		void onHead(String string);
	}

	private headClickListener listener;

	public PersonalDetailsEditor_HeadDialog(Context context, int theme) {
		super(context, theme, new String[] { "拍照", "从相册选择" });
	}

	public void setHeadClickListener(headClickListener listener) {
		this.listener = listener;
	}

	@Override
	void onPick(int item) {
		if (listener != null) {
			listener.onHead(item == 0 ? "photograph" : "album");
		}
	}
}
