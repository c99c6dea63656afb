/*
 * Shows three picture-source options through OptionDialog with the third hidden until addVideo is
 * called, and turns the picked index into a keyword for the listener.
 */
package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;

/** Picture source: camera ("photograph") or album ("album"); publishing a dynamic may also offer a video ("video"). */
public class PersonalDetailsEditor_HeadDialog extends OptionDialog {

	public interface headClickListener {
		void onHead(String string);
	}

	private headClickListener listener;

	public PersonalDetailsEditor_HeadDialog(Context context, int theme) {
		super(context, theme, new String[] { "拍照", "从相册选择", "小视频" });
		removeVideo();
	}

	public void addVideo() {
		setOptionVisible(2, true);
	}

	public void removeVideo() {
		setOptionVisible(2, false);
	}

	public void setHeadClickListener(headClickListener listener) {
		this.listener = listener;
	}

	@Override
	void onPick(int item) {
		if (listener != null) {
			// Index 0 gives photograph, 1 gives album, and any other index gives video.
			listener.onHead(item == 0 ? "photograph" : item == 1 ? "album" : "video");
		}
	}
}
