package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A full-screen overlay layout; a tap on it closes it through its CloseListener. */
public class StageGetLayout extends FrameLayout {

	public interface CloseListener {
		void onClose();
	}

	private CloseListener closeListener;

	public StageGetLayout(Context context) {
		this(context, null);
	}

	public StageGetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (closeListener != null) {
					closeListener.onClose();
				}
			}
		});
	}

	public void setCloseListener(CloseListener closeListener) {
		this.closeListener = closeListener;
	}
}
