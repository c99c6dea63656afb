package cn.pelderix.meetoftuhao.module.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * The scrolling body of another user's profile: a header (the first child of its content) above
 * the tabs and pages. Reports every scroll, and reports "stuck" once half the header has scrolled
 * away (and "unstuck" when it comes back), so the screen can swap its title bars.
 */
public class StickLayout extends ScrollView {

	public interface OnScrollChangeListener {
		void onScrollChange(StickLayout view, View top_view, int l, int t, int oldl, int oldt, int dis_y);

		void onStickChange(boolean stuckBottom);
	}

	private OnScrollChangeListener listener;
	private boolean stuck;

	public StickLayout(Context context) {
		super(context);
	}

	public StickLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		this.listener = listener;
	}

	private View topView() {
		View content = getChildAt(0);
		if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
			return ((ViewGroup) content).getChildAt(0);
		}
		return content;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener == null) return;
		View top = topView();
		listener.onScrollChange(this, top, l, t, oldl, oldt, t - oldt);
		boolean nowStuck = top != null && t > 0 && t >= top.getHeight() / 2;
		if (nowStuck != stuck) {
			stuck = nowStuck;
			listener.onStickChange(stuck);
		}
	}
}
